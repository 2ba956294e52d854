/*
 * Tests how MainActivity takes its remote settings from the FirebaseRemoteConfig stub, which reads
 * a JSON file named by the system property remoteconfig.file. fetchable writes that file with an
 * ad_config and a string_config, each a JSON text inside a string value. adConfig builds the ad
 * part from a first interstitial count and a spacing. interstitials asks the activity's AdManager
 * seven times whether an interstitial is due, and each call continues the count left by the one
 * before.
 */
package net.gallatia.laprimitiva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import analysis.AppState;
import viewbinding.LatestBinding;

public class RemoteConfigTest extends AppTest {

    private static void fetchable(String adConfig) throws Exception {
        JSONObject strings = new JSONObject().put("history_rewarded_prompt", "Watch for %1$s draws, %2$s h")
                .put("mainscreen_disclaimer", "Served by remote config for %1$s.").put("randomscreen_disclaimer", "Random.");
        JSONObject values = new JSONObject().put("ad_config", adConfig).put("string_config", strings.toString());
        File file = File.createTempFile("remote", ".json");
        Files.write(file.toPath(), values.toString().getBytes(StandardCharsets.UTF_8));
        // The property stays set until cleared, so a later startMain or update() reads this same
        // file.
        System.setProperty("remoteconfig.file", file.getPath());
    }

    private static String adConfig(int initCount, int every) throws Exception {
        JSONObject ids = new JSONObject();
        for (String id : new String[] {"latest_id", "history_id", "analysis_id", "charts_id", "random_id", "rewarded_id",
                "native_latest_id", "native_random_id", "interstitial_id", "open_id"}) ids.put(id, "unit-" + id);
        return new JSONObject()
                .put("interstitialAds", new JSONObject().put("initCount", "" + initCount).put("interstitial_ads", "" + every))
                .put("advanced_features", new JSONObject().put("adv_timeout_hr", "12").put("adv_bonus", "200").put("adv_history", true))
                .put("nativeAds", new JSONObject().put("latest", true).put("draw", false))
                .put("openAds", new JSONObject().put("OpenAdsEnable", false))
                .put("admob_banner_id", ids).toString();
    }

    /** The selections, from 1 to 7, at which the activity's AdManager asks for an interstitial. */
    private static List<Integer> interstitials(MainActivity activity) throws Exception {
        AdManager adManager = field(activity, "adManager");
        List<Integer> due = new ArrayList<>();
        // onTabSelected advances the AdManager's counter on every call, so these positions count
        // from wherever the counter stood at entry.
        for (int i = 1; i <= 7; i++) if (adManager.onTabSelected(activity)) due.add(i);
        return due;
    }

    @Test
    public void aFetchedConfigLandsInThePreferencesAndTheAdManager() throws Exception {
        fetchable(adConfig(1, 3));
        ActivityController<MainActivity> controller = startMain();
        MainActivity activity = controller.get();
        SharedPreferences prefs = MyApp.getInstance().getSharedPreferences();
        assertEquals("3", prefs.getString("interstitial_ads", null));
        assertEquals("unit-latest_id", prefs.getString("latest_id", null));
        // The text "12" from adv_timeout_hr is stored as a long under another key, while
        // interstitial_ads keeps its string form.
        assertEquals(12, prefs.getLong("advTimeoutHr", 0));
        assertTrue(prefs.getBoolean("advHistory", false) && AppState.menuReady);
        LatestBinding latest = field(page(activity, 0), "binding");
        // The page is read only once its progress bar is hidden, so the remote disclaimer has been
        // applied by then.
        waitFor(() -> latest.progressBar.getVisibility() != View.VISIBLE);
        assertEquals("Served by remote config for Draw Results 6/49.", latest.disclaimerText.getText().toString());
        // With initCount 1 and every 3, the first selection is due, then each third one after it:
        // 1, 4, 7.
        assertEquals(List.of(1, 4, 7), interstitials(activity));

        // A real-time update re-applies the config.
        fetchable(adConfig(2, 2));
        // The stub posts onUpdate on the main looper, so idle() must run before the new values can
        // be read.
        FirebaseRemoteConfig.getInstance().update();
        idle();
        assertEquals("2", prefs.getString("initCount", null));
        // Selections 8 to 14 go on counting: every second one is due now.
        assertEquals(List.of(1, 3, 5, 7), interstitials(activity));

        // Recreated with nothing new to fetch, the activity counts from the stored values, and
        // only it hears updates.
        System.clearProperty("remoteconfig.file");
        // With no property set, the stub fetches nothing, so the recreated activity counts from
        // the stored initCount 2 and every 2 on a fresh counter.
        controller.recreate();
        assertEquals(List.of(2, 4, 6), interstitials(controller.get()));
        // The destroyed activity's listener must be gone from the stub's list.
        assertEquals(1, ((List<?>) field(FirebaseRemoteConfig.getInstance(), "listeners")).size());
    }

    @Test
    public void aMalformedConfigStoresNothing() throws Exception {
        // The file is still valid JSON, and only the ad_config text inside it lacks its closing
        // brace, so the failure comes when that string is parsed.
        fetchable("{\"interstitialAds\": {\"initCount\": \"1\"}");
        MainActivity activity = startMain().get();
        SharedPreferences prefs = MyApp.getInstance().getSharedPreferences();
        assertFalse(prefs.contains("initCount") || prefs.contains("latest_id") || AppState.menuReady);
        // The defaults: none before the tenth selection.
        assertEquals(List.of(), interstitials(activity));
    }
}
