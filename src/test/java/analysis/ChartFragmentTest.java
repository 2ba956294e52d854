/*
 * Tests the chart page, item 3 of the outer pager, whose inner tabs each load a PNG chart picked
 * by tab and language. open stores the language with commit, so it is saved before the activity
 * starts, then waits until the first tab's progress bar is no longer visible. The tests check the
 * file asked for, the starting zoom, a two-finger pinch, and that the inner tab position survives
 * recreation.
 */
package analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import net.gallatia.laprimitiva.AppTest;
import net.gallatia.laprimitiva.MainActivity;
import net.gallatia.laprimitiva.MyApp;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import databinding.ChartBinding;
import databinding.TabsBinding;

public class ChartFragmentTest extends AppTest {

    private ChartBinding open(String language) throws Exception {
        MyApp.getInstance().getSharedPreferences().edit().putString("LANG_SELECTED", language).commit();
        MainActivity activity = startMain().get();
        AppState.viewPager.setCurrentItem(3, false);
        idle();
        ChartTabsFragment tabs = page(activity, 3);
        ChartBinding binding = field(tabs.getChildFragmentManager().findFragmentByTag("f0"), "binding");
        waitFor(() -> binding.progressBar.getVisibility() != View.VISIBLE);
        return binding;
    }

    @Test
    public void theServedChartStartsAtTheFitWidthZoom() throws Exception {
        ChartBinding binding = open("en_US");
        BitmapDrawable chart = (BitmapDrawable) binding.chartImage.getDrawable();
        // The fit-width zoom is screen width over bitmap width: a 1080-pixel screen and a
        // 540-pixel chart give 2.0.
        float fit = (float) DisplayHelper.getInstance().getScreenWidth() / chart.getBitmap().getWidth();
        assertEquals(fit, binding.chartImage.getCurrentZoom(), 0.001f);
        // The first tab's name, "10", matches the number in the file it fetches, chart10_en.png.
        assertEquals("10", AppState.tertiaryName);
        assertEquals(1, requested("chart10_en.png 200"));
    }

    @Test
    public void theLanguagePicksTheFile() throws Exception {
        open("es_ES");
        // es_ES selects the _es file, as en_US selects _en.
        assertEquals(1, requested("chart10_es.png 200"));
    }

    @Test
    public void aMissingChartHidesTheProgressBar() throws Exception {
        ChartBinding binding = open("zh_TW");
        // zh_TW asks for chart10_tw.png, which the feed answers with 404; the page must still hide
        // its bar and leave the image empty.
        assertEquals(1, requested("chart10_tw.png 404"));
        assertEquals(View.INVISIBLE, binding.progressBar.getVisibility());
        assertNull(binding.chartImage.getDrawable());
    }

    /** A touch at the given x positions, one finger each, on one line. */
    private static MotionEvent touch(int action, long time, float... xs) {
        // Pointer ids run from 0 and every pointer shares y 200, so only the distance between
        // fingers along x changes.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 200;
        }
        return MotionEvent.obtain(0, time, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void twoFingersPinchTheChart() throws Exception {
        ChartBinding binding = open("en_US");
        float fit = binding.chartImage.getCurrentZoom();
        View image = binding.chartImage;
        // The first finger goes down at x 100.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 100));
        // The new pointer's index, 1, is shifted into the action's index bits; the two fingers
        // start 100 apart.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 100, 200));
        // Five moves take the second finger to 240, 280, 320, 360 and 400 while the first stays at
        // 100, so the span grows from 100 to 300.
        for (int i = 1; i <= 5; i++) image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10 + 20 * i, 100, 200 + 40 * i));
        assertTrue(binding.chartImage.getCurrentZoom() > fit);
    }

    @Test
    public void theChartsSurviveRecreationAndRefreshTheRangeShown() throws Exception {
        MyApp.getInstance().getSharedPreferences().edit().putString("LANG_SELECTED", "en_US").commit();
        ActivityController<MainActivity> controller = startMain();
        AppState.viewPager.setCurrentItem(3, false);
        idle();
        // The inner tabs are moved to their third page so that recreation has a position other
        // than the first to restore.
        TabsBinding tabs = field(page(controller.get(), 3), "binding");
        tabs.viewPager.setCurrentItem(2, false);
        idle();
        // As a rotation does: the state is saved before the views are destroyed.
        controller.recreate();
        // The recreated activity's network callbacks are told of a network, as startMain does for
        // the first activity.
        reportNetwork();
        idle();
        ChartTabsFragment recreated = page(controller.get(), 3);
        assertEquals(2, ((TabsBinding) field(recreated, "binding")).viewPager.getCurrentItem());
        // The third tab asks for chart40_en.png, which the feed answers with 404, so counting
        // those answers shows whether the refresh reached the feed.
        long before = requested("chart40_en.png 404");
        recreated.refreshCurrentChart();
        waitFor(() -> requested("chart40_en.png 404") > before);
        assertEquals(before + 1, requested("chart40_en.png 404"));
    }
}
