/*
 * Runs the main screen: a five-page ViewPager2 tied to a scrollable TabLayout, an options menu,
 * and the wiring that copies ad and disclaimer settings from Firebase Remote Config into
 * SharedPreferences. onCreate sets things up in a fixed order: the theme before the layout, then
 * ad counters built from stored values, then a fetch-and-activate and a live update listener, and
 * both of those feed applyAdConfig and applyDisclaimerConfig. Those parsers write preferences and
 * set AppState flags that the menu and the rewarded dialog read back. Tab position is the shared
 * key: it indexes tabTitleRes, tabIconRes and AppState.menuItems, and it forms the "f"+index tag
 * that refreshFragment uses to find a page.
 */
package net.gallatia.laprimitiva;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.ConfigUpdateListenerRegistration;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.json.JSONObject;

import analysis.AnalysisFragment;
import analysis.AppPrefs;
import analysis.AppState;
import analysis.ChartTabsFragment;
import analysis.DisplayHelper;
import analysis.DrawFragment;
import analysis.HistoryFragment;
import analysis.LatestFragment;
import analysis.MainPagerAdapter;
import analysis.RewardManager;

import helper.ActivityHelper;

public class MainActivity extends AppCompatActivity {

    /**
     * Registered in onCreate, because an activity must register it before it starts; each launch
     * of SettingsActivity through it delivers its result to onSettingsResult.
     */
    private ActivityResultLauncher<Intent> settingsLauncher;

    /**
     * Indexed by tab position, in step with tabIconRes and AppState.menuItems. All three must have
     * as many entries as the adapter has pages.
     */
    private static final int[] tabTitleRes = {
            R.string.tab_latest,
            R.string.tab_history,
            R.string.tab_analysis,
            R.string.tab_stat,
            R.string.tab_draw
    };

    /**
     * Icon for each tab, in the same order as tabTitleRes; for example, position 4 pairs tab_draw
     * with ic_random.
     */
    private static final int[] tabIconRes = {
            R.drawable.ic_latest,
            R.drawable.ic_history,
            R.drawable.ic_analysis,
            R.drawable.ic_stat,
            R.drawable.ic_random
    };

    /**
     * True for two seconds after a first back press; a second press inside that window really
     * leaves the screen.
     */
    private boolean backPressedOnce = false;
    /**
     * Built in onCreate from the stored counters and handed to the tab listener, then updated in
     * place by applyAdConfig, so both see the same instance.
     */
    private AdManager adManager;
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Kept so onDestroy can unregister the live update listener.
     */
    private ConfigUpdateListenerRegistration configUpdates;
    private SharedPreferences prefs;
    private MyApp app;
    private RewardManager rewardManager;
    private View rootView;

    /* ---------- 生命週期 ---------- */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The font style is applied to the theme before setContentView, so the inflated views are
        // built with it; views that already exist would not pick up a later change.
        getTheme().applyStyle(AppPrefs.getInstance().getFontStyle().getStyleRes(), true);
        setContentView(R.layout.activity_main);

        rootView = findViewById(android.R.id.content);
        ActivityHelper.init(this);
        app = MyApp.getInstance();
        app.initialize();

        // 啟動網路監控
        new analysis.NetworkMonitor(app).register();
        prefs = app.getSharedPreferences();
        // The ball size from preferences is pushed into DisplayHelper before the pager and its
        // pages are created below.
        String ballSize = AppPrefs.getInstance().getBallSize();
        DisplayHelper.getInstance().setSize(ballSize);

        // Notification channels exist only from API 26; the channel id comes from the same
        // default_notification_channel_id resource that names it. High importance lets
        // notifications appear as pop-ups.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.fcm_channel_name);
            NotificationChannel ch = new NotificationChannel(
                    channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            // The pattern alternates wait and vibrate: wait 100 ms, vibrate 100 ms, then pause 200
            // ms.
            ch.setVibrationPattern(new long[]{100, 100, 200});
            ch.enableVibration(true);
            ch.setShowBadge(true);
            ch.canShowBadge();
            NotificationManager nm = getSystemService(NotificationManager.class);
            nm.createNotificationChannel(ch);
        }

        prefs = app.getSharedPreferences();
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // For up to an hour after the last fetch, cached values are reused and no network request
        // is made.
        FirebaseRemoteConfigSettings bp = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600).build();
        remoteConfig.setConfigSettingsAsync(bp);
        // The XML defaults make getString return bundled values until a fetch activates real ones.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // Values saved by an earlier applyAdConfig take precedence; on a first run the Remote
        // Config default is used instead.
        String ic  = prefs.getString("initCount", remoteConfig.getString("initCount"));
        String ia  = prefs.getString("interstitial_ads", remoteConfig.getString("interstitial_ads"));
        // An empty value falls back to an interstitial count of 10 and an initial count of 0,
        // because parseInt would throw on an empty string; any non-empty value has to be numeric.
        if (ia.equals("")) ia="10";
        if (ic.equals("")) ic="0";
        // The interstitial count goes in first and the initial count second, the same two values
        // applyAdConfig later sets through setInterstitialCount and setInitCount.
        adManager = AdManager.create(app, Integer.parseInt(ia), Integer.parseInt(ic));

        // Passing the activity ties the listener to its lifecycle, so the callback is removed when
        // the activity stops.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, this::applyRemoteConfig);
        configUpdates = remoteConfig.addOnConfigUpdateListener(new ConfigUpdateListener() {
            @Override
            public void onUpdate(ConfigUpdate update) {
                // On a live update, both configs are applied again, but only when activate reports
                // that new values became active.
                remoteConfig.activate().addOnCompleteListener(t -> {
                    if (t.isSuccessful() && t.getResult()) {
                        String s = remoteConfig.getString(getString(R.string.remoteConfigName));
                        applyAdConfig(s);
                        String d = remoteConfig.getString(getString(R.string.remoteConfigStringRes));
                        applyDisclaimerConfig(d);
                    }
                });
            }
            // Errors are ignored; the preferences keep whatever was stored last.
            @Override public void onError(FirebaseRemoteConfigException error) { }
        });

        // 初始化獎勵管理器
        rewardManager = RewardManager.create(this);

        ViewPager2 pager = findViewById(R.id.view_pager);
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager(), getLifecycle());
        // One page on each side of the current page is kept alive while swiping.
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(adapter);

        // Held in a static field so code outside this activity can switch pages.
        AppState.viewPager = pager;

        // Reflection reaches the pager's inner RecyclerView and doubles its touch slop, so a swipe
        // has to travel twice as far before paging starts; for example, a slop of 16 px becomes
        // 32. Any failure leaves the default value in place.
        try {
            Field recyclerViewField = ViewPager2.class.getDeclaredField("mRecyclerView");
            recyclerViewField.setAccessible(true);
            RecyclerView rv = (RecyclerView) recyclerViewField.get(pager);
            Field touchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
            touchSlopField.setAccessible(true);
            Object v = touchSlopField.get(rv);
            if (v != null) {
                touchSlopField.set(rv, ((int) v) * 2);
            }
        } catch (Exception ex) {
            // 不影響原有功能即可
        }

        TabLayout tabLayout = findViewById(R.id.main_tabs);
        // 用 setTabMode() 方法設置，參數使用程式內定義的常數 (FIXED 或 SCROLLABLE)
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // attach runs configureTab once for each adapter position, so it must come after
        // setAdapter.
        new TabLayoutMediator(
                tabLayout,
                pager,
                (tab, position) -> configureTab(tab, position)
        ).attach();
        tabLayout.addOnTabSelectedListener(new TabSelectionListener(this, adManager));

        DisplayHelper.getInstance().setPrimaryName("LATEST"); // 啟動時預設為第一頁

        ActionBar ab = getSupportActionBar();
        // The action bar can be absent, depending on the theme, so it is null-checked first.
        if (ab != null) { ab.setDisplayShowHomeEnabled(true); ab.setDisplayUseLogoEnabled(true); ab.setLogo(R.drawable.actionbar_icon); }

        // Subscribes to the FCM topic on each launch; subscribing again to the same topic is
        // harmless.
        FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.fcm_topic));

        settingsLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                (ActivityResult result) -> onSettingsResult(result)
        );

        setTitle(getString(R.string.app_name));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The update listener holds this activity; the next one registers its own.
        configUpdates.remove();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is stored in AppState, where code outside this activity can reach its items.
        AppState.menu = menu;
        getMenuInflater().inflate(R.menu.main, menu);
        // The advanced item is shown only when all three hold: applyAdConfig has run (menuReady),
        // the remote flag advHistory is true, and the user has not yet accepted the advanced
        // features. In every other case it stays hidden.
        if (AppState.menuReady) {
            if (prefs.getBoolean("advHistory", false))
                menu.findItem(R.id.action_advanced).setVisible(!AppPrefs.getInstance().isAdvancedAccepted());
            else menu.findItem(R.id.action_advanced).setVisible(false);
        } else menu.findItem(R.id.action_advanced).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_advanced:
                showRewardedDialog();
                break;
            case R.id.action_settings:
                Intent intent = new Intent(this, SettingsActivity.class);
                settingsLauncher.launch(intent);
                break;
            case R.id.action_privacy:
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://privacy.example/android/privacy/privacypolicy.php?app=" +
                                getString(R.string.app_name))
                ));
                break;
            case R.id.action_rating:
                // The market: scheme needs a store app to handle it; when none is installed,
                // ActivityNotFoundException leads to a short message instead of a crash.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    showMessage(getString(R.string.msg_playStoreNotInstalled));
                }
                break;
            case R.id.action_refresh:
                // Refreshes whichever page AppState.primaryName names, so that field must track
                // the page currently shown.
                refreshFragment(AppState.primaryName);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms of the first finishes the activity; otherwise a toast asks
        // the user to press again.
        if (backPressedOnce) { super.onBackPressed(); return; }
        backPressedOnce = true;
        Toast.makeText(this, getString(R.string.msg_backtwice), Toast.LENGTH_SHORT).show();
        // A Handler built with no arguments posts to the current thread's looper, which here is
        // the main thread.
        new Handler().postDelayed(this::resetBackPressed, 2000);
    }

    public void showMessage(String msg) {
        // From API 30 the message is a Snackbar on the content view; below that, a Toast built on
        // the application context.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            Snackbar sn = Snackbar.make(rootView, msg, Snackbar.LENGTH_SHORT);
            sn.show();
        } else {
            Toast t = Toast.makeText(app, msg, Toast.LENGTH_SHORT);
            t.show();
        }
    }

    /* ---------- 私有 ---------- */

    private void configureTab(TabLayout.Tab tab, int position) {
        // position must be below 5, the length of all three arrays, or an
        // ArrayIndexOutOfBoundsException follows.
        tab.setText(getResources().getString(tabTitleRes[position]))
                .setIcon(tabIconRes[position])
                .setTag(AppState.menuItems[position]);
    }

    private void applyRemoteConfig(Task<Boolean> task) {
        // Proceeds only when fetchAndActivate reports newly activated values; when the config is
        // cached or unchanged, the stored preferences stay as they are.
        if (task.isSuccessful() && task.getResult()) {
            remoteConfig.activate();
            String adStr = remoteConfig.getString(getString(R.string.remoteConfigName));
            applyAdConfig(adStr);
            String disclaimerStr = remoteConfig.getString(getString(R.string.remoteConfigStringRes));
            applyDisclaimerConfig(disclaimerStr);
        }
    }

    /**
     * All three keys are required. A missing key or malformed JSON throws into the empty catch
     * before anything is written, and AppState.loaded keeps its old value.
     */
    private void applyDisclaimerConfig(String disclaimerStr) {
        try {
            JSONObject json = new JSONObject(disclaimerStr);
            String g_history = json.getString("history_rewarded_prompt");
            String d_main = json.getString("mainscreen_disclaimer");
            String d_rand = json.getString("randomscreen_disclaimer");
            SharedPreferences.Editor ed = prefs.edit();
            ed.putString(getString(R.string.disclaimerPref), d_main);
            ed.putString(getString(R.string.randomDisclaimerPref), d_rand);
            ed.putString(getString(R.string.historyRewardedPromptPref), g_history);
            ed.apply();
            AppState.loaded = true;
        } catch (Throwable t) {
        }
    }

    /**
     * Expects one JSON object with the sections interstitialAds, advanced_features, nativeAds,
     * openAds and admob_banner_id. A missing key, a wrong type, or a non-numeric adv_timeout_hr
     * throws before anything is saved. The two parseInt calls run after saving, so a non-numeric
     * count is stored but never reaches adManager.
     */
    private void applyAdConfig(String adStr) {
        try {
            JSONObject json = new JSONObject(adStr);

            // The counts are read as strings; JSONObject.getString also accepts a JSON number such
            // as 10 and returns "10".
            JSONObject ads = json.getJSONObject("interstitialAds");
            String initCount     = ads.getString("initCount");
            String interAdsStr   = ads.getString("interstitial_ads");

            JSONObject advanced = json.getJSONObject("advanced_features");
            String adv_hr      = advanced.getString("adv_timeout_hr");
            String adv_bonus   = advanced.getString("adv_bonus");
            boolean adv_history = advanced.getBoolean("adv_history");

            JSONObject nativeAds = json.getJSONObject("nativeAds");
            boolean bnLatest = nativeAds.getBoolean("latest");
            boolean bnDraw   = nativeAds.getBoolean("draw");

            JSONObject openAds = json.getJSONObject("openAds");
            boolean bOpenAds = openAds.getBoolean("OpenAdsEnable");

            // 單一 JSON object key 為 admob_banner_id
            JSONObject idObj = json.getJSONObject("admob_banner_id");
            String latest_id             = idObj.getString("latest_id");
            String history_id            = idObj.getString("history_id");
            String analysis_id           = idObj.getString("analysis_id");
            String charts_id             = idObj.getString("charts_id");
            String random_id             = idObj.getString("random_id");
            String rewarded_id           = idObj.getString("rewarded_id");
            String nativeLatest_id       = idObj.getString("native_latest_id");
            String nativeRandom_id       = idObj.getString("native_random_id");
            String interstitial_id       = idObj.getString("interstitial_id");
            String open_id               = idObj.getString("open_id");

            SharedPreferences.Editor ed = prefs.edit();
            // These are the same keys onCreate reads, so the next launch builds its AdManager from
            // these values.
            ed.putString("initCount", initCount);
            ed.putString("interstitial_ads", interAdsStr);
            ed.putBoolean("latest", bnLatest);
            ed.putBoolean("draw", bnDraw);
            ed.putBoolean("openAds", bOpenAds);
            // advTimeoutHr and advBonus fill the rewarded dialog's text, and advHistory gates the
            // advanced menu item.
            ed.putLong("advTimeoutHr", Long.parseLong(adv_hr));
            ed.putString("advBonus", adv_bonus);
            ed.putBoolean("advHistory", adv_history);
            ed.putString(getString(R.string.latest_id), latest_id);
            ed.putString(getString(R.string.history_id), history_id);
            ed.putString(getString(R.string.analysis_id), analysis_id);
            ed.putString(getString(R.string.charts_id), charts_id);
            ed.putString(getString(R.string.random_id), random_id);
            ed.putString(getString(R.string.rewarded_id), rewarded_id);
            ed.putString(getString(R.string.nativeLatest_id), nativeLatest_id);
            ed.putString(getString(R.string.nativeRandom_id), nativeRandom_id);
            ed.putString(getString(R.string.interstitial_id), interstitial_id);
            ed.putString(getString(R.string.open_id), open_id);
            ed.apply();
            ed.commit();
            // The flag takes effect the next time onCreateOptionsMenu builds the menu; the menu
            // already on screen is not rebuilt here.
            AppState.menuReady = true;

            adManager.setInterstitialCount(Integer.parseInt(interAdsStr));
            adManager.setInitCount(Integer.parseInt(initCount));
        } catch (Throwable t) { }
    }

    private void refreshFragment(String page) {
        // 使用 f + index 作為 Fragment 標籤，index 由 AppState.menuItems 取得
        String tag = "f" + Arrays.asList(AppState.menuItems).indexOf(AppState.primaryName);
        Fragment frag = getSupportFragmentManager().findFragmentByTag(tag);
        if (frag == null) return;

        // Each cast assumes the fragment found under the tag has the type that page name maps to;
        // names outside these five do nothing.
        switch (page) {
            case "LATEST":
                ((LatestFragment) frag).loadData();
                break;
            case "HISTORY":
                ((HistoryFragment) frag).loadData();
                break;
            case "ANALYSIS":
                ((AnalysisFragment) frag).refreshCurrentFragment();
                break;
            case "CHART":
                ((ChartTabsFragment) frag).refreshCurrentChart();
                break;
            case "RANDOM":
                ((DrawFragment) frag).drawNumbers();
                break;
        }
    }

    private void resetBackPressed() { backPressedOnce = false; }

    /* ---------- 獎勵廣告相關 ---------- */

    private void showRewardedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.ads_history_rewarded, null);
        TextView textView = dialogView.findViewById(R.id.tvRewardedDesc);

        // With no config applied yet, the dialog falls back to 24 hours and a bonus of "200".
        String interval = Long.toString(prefs.getLong("advTimeoutHr", 24));
        String defaultBonus = "200";
        String bonus = prefs.getString("advBonus", defaultBonus);

        String rewarded_prompt = prefs.getString(getString(R.string.historyRewardedPromptPref), getString(R.string.hist_adv_prompt));
        // The prompt is a format string; the first placeholder gets the bonus and the second the
        // interval, for example "200" and "24". A prompt with more placeholders than that throws
        // at format time.
        textView.setText(String.format(rewarded_prompt, bonus, interval));

        builder.setView(dialogView);
        builder.setTitle(getString(R.string.hist_adv_title))
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton(getString(R.string.hist_adv_positive),
                        (DialogInterface dialog, int id) -> onRewardedConfirm(dialog, id))
                .setNegativeButton(getString(R.string.hist_adv_negative), (dialog, id) -> onRewardedCancel(dialog, id))
                .show();
    }

    private void onRewardedConfirm(DialogInterface dialog, int id) {
        // Hands off to the RewardManager created in onCreate, which shows the ad for this
        // activity.
        rewardManager.showRewarded(this);
    }

    /**
     * Does nothing extra; the dialog closes itself when the button is pressed.
     */
    private static void onRewardedCancel(DialogInterface dialog, int id) { }

    /* ---------- 設定頁回傳處理 ---------- */

    private void onSettingsResult(ActivityResult result) {
        // When the settings screen reports PrefChanged, the activity restarts with its own launch
        // intent, so onCreate reapplies the font style, ball size and the other values it reads at
        // startup. onDestroy of the old instance removes its update listener.
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            boolean changed = result.getData().getBooleanExtra("PrefChanged", false);
            if (changed) {
                Intent intent = getIntent();
                finish();
                System.gc();
                startActivity(intent);
            }
        }
    }
}
