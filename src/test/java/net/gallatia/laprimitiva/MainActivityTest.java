/*
 * Robolectric tests that drive MainActivity through helpers inherited from AppTest. startMain
 * gives an ActivityController whose activity is already set up. Each test then acts through
 * shadows: it clicks menu items, reads started intents or toasts, and presses back. The settings
 * test chains three activities by hand, because Robolectric only records started intents and never
 * launches them.
 */
package net.gallatia.laprimitiva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import analysis.AppState;
import analysis.DisplayHelper;

public class MainActivityTest extends AppTest {

    @Test
    public void startsWithFiveTabs() {
        MainActivity activity = startMain().get();
        TabLayout tabs = activity.findViewById(R.id.main_tabs);
        assertEquals(5, tabs.getTabCount());
        // Tab i must carry AppState.menuItems[i] as its tag, and after startup primaryName holds
        // the upper-case form of the first tab's label.
        for (int i = 0; i < 5; i++) assertEquals(AppState.menuItems[i], tabs.getTabAt(i).getTag());
        assertEquals("Latest", tabs.getTabAt(0).getText().toString());
        assertEquals("LATEST", AppState.primaryName);
    }

    @Test
    public void aSettingsChangeRestartsWithTheNewValues() {
        MainActivity activity = startMain().get();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), request.intent.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, request.intent).setup().get();
        // Committing the two preferences is the only action taken on the settings screen, so that
        // write alone must make it finish with RESULT_OK.
        MyApp.getInstance().getSharedPreferences().edit().putString("BALL_SIZE", "large").putString("FONT_STYLE", "Large").commit();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

        // The result is handed back by hand, and MainActivity must then finish and start a new
        // MainActivity rather than apply the values in place.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals("large", DisplayHelper.getInstance().getSize());
        TypedValue size = new TypedValue();
        restarted.getTheme().resolveAttribute(R.attr.labelTextSize, size, true);
        // complexToFloat drops the unit, so 18 is the theme's label size in whatever unit the
        // attribute declares for the "large" setting.
        assertEquals(18f, TypedValue.complexToFloat(size.data), 0f);
    }

    @Test
    public void privacyOpensThePageAndRatingWithoutAStoreSaysSo() {
        MainActivity activity = startMain().get();
        shadowOf(activity).clickMenuItem(R.id.action_privacy);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertTrue(privacy.getDataString().startsWith("https://privacy.example/"));

        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
        // activity resolves, which imitates a device with no store. idle lets posted work run
        // before the message is looked for in the view tree.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.action_rating);
        idle();
        assertTrue(texts(activity.getWindow().getDecorView()).contains("No app store is installed on this device."));
    }

    @Test
    public void backTwiceLeaves() {
        MainActivity activity = startMain().get();
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The second press follows at once, with no looper time advanced between the two presses.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
