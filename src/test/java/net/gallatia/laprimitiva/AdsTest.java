/*
 * Tests interstitial timing and the rewarded unlock of advanced history. The first test counts
 * which tab selections make an interstitial due. The others set advHistory and menuReady before
 * the activity starts, confirm the rewarded dialog and check whether history moves to
 * history200.xml and the menu item hides; the last checks that an expired acceptance is withdrawn.
 */
package net.gallatia.laprimitiva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MenuItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import analysis.AppPrefs;
import analysis.AppState;
import com.google.android.gms.ads.rewarded.RewardedAd;

public class AdsTest extends AppTest {

    @Test
    public void theInterstitialIsDueAfterInitCountThenEveryInterstitialCount() {
        MainActivity activity = startMain().get();
        AdManager adManager = AdManager.create(MyApp.getInstance(), 3, 2);
        List<Integer> due = new ArrayList<>();
        // With 3 and 2, nine selections are due at 2, 5 and 8: first after two, then every third.
        for (int i = 1; i <= 9; i++) if (adManager.onTabSelected(activity)) due.add(i);
        assertEquals(List.of(2, 5, 8), due);
        // With both counts zero, no selection is ever due.
        AdManager never = AdManager.create(MyApp.getInstance(), 0, 0);
        for (int i = 1; i <= 3; i++) assertFalse(never.onTabSelected(activity));
    }

    private MainActivity withAdvancedHistory() {
        MyApp.getInstance().getSharedPreferences().edit().putBoolean("advHistory", true).commit();
        // startDevice resets menuReady to false before each test, so it is set here before the
        // activity is built.
        AppState.menuReady = true;
        return startMain().get();
    }

    private static MenuItem advancedItem() {
        return AppState.menu.findItem(R.id.action_advanced);
    }

    /** Confirms the rewarded dialog, then opens HISTORY, whose resume applies the advanced state. */
    private void watchAndOpenHistory(MainActivity activity) throws Exception {
        assertTrue(advancedItem().isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_advanced);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AppState.viewPager.setCurrentItem(1, false);
        idle();
        // "xml 200" matches any XML file served successfully, so this waits for three such
        // downloads in all, not three of one file.
        waitFor(() -> requested("xml 200") >= 3);
    }

    @Test
    public void aGrantedRewardSwitchesHistoryToTheAdvancedFile() throws Exception {
        // The next rewarded load grants its reward, so confirming the dialog unlocks the advanced
        // state.
        RewardedAd.setNextLoadGrants(true);
        watchAndOpenHistory(withAdvancedHistory());
        assertTrue(AppPrefs.getInstance().isAdvancedAccepted());
        assertEquals(1, requested("history200.xml 200"));
        assertFalse(advancedItem().isVisible());
    }

    @Test
    public void withoutARewardTheFileStays() throws Exception {
        // Without setNextLoadGrants no reward is granted, so the state, the file and the menu item
        // stay as they were.
        watchAndOpenHistory(withAdvancedHistory());
        assertFalse(AppPrefs.getInstance().isAdvancedAccepted());
        assertEquals(0, requested("history200.xml 200"));
        assertTrue(advancedItem().isVisible());
    }

    @Test
    public void expiryWithdrawsAcceptance() throws Exception {
        // The timeout is 24 hours and the acceptance is stamped 25 × 3,600,000 ms earlier, so it
        // expired one hour ago.
        MyApp.getInstance().getSharedPreferences().edit().putLong("advTimeoutHr", 24)
                .putBoolean("USER_ACCEPTED_ADVANCED_FEATURES", true)
                .putLong("ADV_FEATURES_ENABLED_TIMESTAMP", System.currentTimeMillis() - 25 * 3600_000L).commit();
        MainActivity activity = withAdvancedHistory();
        AppState.viewPager.setCurrentItem(1, false);
        idle();
        assertFalse(AppPrefs.getInstance().isAdvancedAccepted());
        assertTrue(advancedItem().isVisible());
        // Waiting for a second history100.xml download gives any history200.xml request time to
        // appear before it is counted.
        waitFor(() -> requested("history100.xml 200") == 2);
        assertEquals(0, requested("history200.xml 200"));
    }
}
