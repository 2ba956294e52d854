package net.gallatia.laprimitiva;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import analysis.AppPrefs;

import com.google.android.gms.ads.AdSize;

public class MyApp extends Application {

    private static MyApp instance;
    private boolean initialized = false;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * MainActivity calls this on every onCreate; the work runs once per process.
     */
    public void initialize() {
        if (initialized) return;
        initialized = true;
        if (getSharedPreferences().getBoolean("openAds", false)) {
            new AppOpenManager(this);
        }
    }

    public SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * "zh_TW" gives "tw", "zh_CN" gives "cn"; any other value gives its language, e.g. "en_US" gives
     * "en".
     */
    public String getLanguage() {
        // Fills LANG_SELECTED when it is still empty.
        AppPrefs.getInstance().setDefaultLanguage();
        String[] parts = getSharedPreferences().getString("LANG_SELECTED", "").split("_");
        if (parts[0].equals("zh") && parts.length > 1) return parts[1].toLowerCase();
        return parts[0];
    }

    /**
     * The user id sent to the registration server. Not named getUser: ContextWrapper already has
     * getUser() returning UserHandle.
     */
    public String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getAppName() {
        return getString(R.string.app_name);
    }

    public AdSize getAdSize() {
        return AdSize.BANNER;
    }

    /**
     * Notifications need a runtime grant only from API 33.
     */
    public boolean hasNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }
}
