package net.gallatia.laprimitiva;

import android.app.Activity;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Counts tab selections and shows an interstitial when one is due.
 */
public class AdManager {

    private final MyApp app;
    private int interstitialCount;
    private int initCount;
    private int selections = 0;

    private AdManager(MyApp app, int interstitialCount, int initCount) {
        this.app = app;
        this.interstitialCount = interstitialCount;
        this.initCount = initCount;
    }

    public static AdManager create(MyApp app, int interstitialCount, int initCount) {
        return new AdManager(app, interstitialCount, initCount);
    }

    public void setInterstitialCount(int interstitialCount) {
        this.interstitialCount = interstitialCount;
    }

    public void setInitCount(int initCount) {
        this.initCount = initCount;
    }

    /**
     * Counts one selection and, when an interstitial is due, loads one and shows it over the
     * activity. Returns whether an interstitial was requested.
     */
    public boolean onTabSelected(Activity activity) {
        selections++;
        if (!isDue(selections)) return false;
        // Uses the id stored under the interstitial_id key, falling back to the built-in resource.
        String unitId = app.getSharedPreferences().getString(
                app.getString(R.string.interstitial_id), app.getString(R.string.AdMob_interstitial_ID));
        InterstitialAd.load(activity, unitId, new AdRequest.Builder().build(),
                new AdLoadCallback<InterstitialAd>() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        ad.show(activity);
                    }
                });
        return true;
    }

    /**
     * Due at selection initCount and then every interstitialCount selections; never when
     * interstitialCount is 0 or less. Example: initCount 0 and interstitialCount 10 give 10, 20,
     * 30; initCount 3 gives 3, 13, 23.
     */
    private boolean isDue(int selection) {
        if (interstitialCount <= 0 || selection < initCount) return false;
        return (selection - initCount) % interstitialCount == 0;
    }
}
