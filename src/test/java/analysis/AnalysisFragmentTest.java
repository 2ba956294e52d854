/*
 * Tests the analysis page, item 2 of the outer pager, and the pages of its inner pager, found by
 * the child tags "f0", "f1" and "f2". open switches to that page; stats and oddEven read a child's
 * binding by reflection and wait until its loading indicator is gone, so each assertion sees a
 * loaded table. The request log shows which sample files were fetched and with what status.
 */
package analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import net.gallatia.laprimitiva.AppTest;
import net.gallatia.laprimitiva.MainActivity;
import net.gallatia.laprimitiva.R;

import org.junit.Test;

import databinding.AnalysisBinding;
import databinding.FragmentOddEvenBinding;
import databinding.FragmentStatsBinding;

public class AnalysisFragmentTest extends AppTest {

    private MainActivity activity;

    /**
     * Switching without smooth scrolling and then idling lets the pager create page 2 before it is
     * looked up; until then its tag finds nothing.
     */
    private AnalysisFragment open() {
        activity = startMain().get();
        AppState.viewPager.setCurrentItem(2, false);
        idle();
        return page(activity, 2);
    }

    private static FragmentStatsBinding stats(AnalysisFragment analysis) throws Exception {
        FragmentStatsBinding binding = field(analysis.getChildFragmentManager().findFragmentByTag("f0"), "binding");
        waitFor(() -> binding.loadingView.getVisibility() != View.VISIBLE);
        return binding;
    }

    private static FragmentOddEvenBinding oddEven(AnalysisFragment analysis, int position) throws Exception {
        FragmentOddEvenBinding binding = field(analysis.getChildFragmentManager().findFragmentByTag("f" + position), "binding");
        // The page counts as loaded only once its progress bar is hidden and its table has at
        // least one row.
        waitFor(() -> binding.progressBar.getVisibility() != View.VISIBLE && binding.table.getChildCount() > 0);
        return binding;
    }

    @Test
    public void hotAndColdShowsFortyNineBallsWithTheirValues() throws Exception {
        FragmentStatsBinding binding = stats(open());
        // Seven rows of balls, each followed by its row of open and close values.
        assertEquals(14, binding.tableLayout.getChildCount());
        ViewGroup firstBalls = (ViewGroup) binding.tableLayout.getChildAt(0);
        assertNull(firstBalls.getChildAt(0).getBackground());
        assertNotNull(firstBalls.getChildAt(3).getBackground()); // ball 4 has a close value of 0
        assertEquals("100 draws: average open 12", ((android.widget.TextView) binding.getRoot().findViewById(R.id.tvAvgOpen)).getText().toString());
    }

    @Test
    public void oddAndEvenShowsFiveRowsAnEntry() throws Exception {
        FragmentOddEvenBinding binding = oddEven(open(), 1);
        // At five rows per entry, 35 rows means seven entries in the sample data.
        assertEquals(35, binding.table.getChildCount());
        assertTrue(texts(binding.table).contains("Not drawn yet"));
        int current = ContextCompat.getColor(activity, R.color.curBallColor);
        // Index 15 is the first row of the fourth entry (3 × 5 = 15), which is coloured as the
        // current ball; the cast needs a plain colour background.
        assertEquals(current, ((ColorDrawable) binding.table.getChildAt(15).getBackground()).getColor());
        
    }

    @Test
    public void combinationIsTheThirdPage() throws Exception {
        AnalysisFragment analysis = open();
        AnalysisBinding binding = field(analysis, "binding");
        // This moves the analysis page's own pager, not AppState.viewPager, to its third page.
        binding.viewPager.setCurrentItem(2, false);
        idle();
        assertEquals("Combination", AppState.secondaryName);
        // Fifteen rows at five per entry: three entries in the combination sample.
        assertEquals(15, oddEven(analysis, 2).table.getChildCount());
        assertEquals(1, requested("combination_100.xml 200"));
    }

    @Test
    public void refreshReloadsTheVisiblePage() throws Exception {
        // Waiting for the stats page first puts its initial download in the log before the count
        // is taken.
        stats(open());
        assertEquals("ANALYSIS", AppState.primaryName);
        long before = requested("hotcool_100.xml 200");
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        // The wait ends as soon as the count rises; the next line then checks that it rose by
        // exactly one.
        waitFor(() -> requested("hotcool_100.xml 200") > before);
        assertEquals(before + 1, requested("hotcool_100.xml 200"));
    }

    @Test
    public void aFailedDownloadShowsNoData() throws Exception {
        // With null, serve deletes the file only for this block and writes it back on close, so
        // later tests still find it.
        try (AutoCloseable removed = serve(XML + "hotcool_100.xml", null)) {
            FragmentStatsBinding binding = stats(open());
            assertEquals(0, binding.tableLayout.getChildCount());
            // The message is searched from the window's root view, so it counts wherever in the
            // activity it is shown.
            assertTrue(texts(binding.getRoot().getRootView()).contains("No data found."));
        }
    }

    @Test
    public void aFailureAfterTheViewIsGoneIsNotShown() throws Exception {
        AnalysisFragment analysis = open();
        BallStatsFragment stats = (BallStatsFragment) analysis.getChildFragmentManager().findFragmentByTag("f0");
        OddEvenFragment oddEven = (OddEvenFragment) analysis.getChildFragmentManager().findFragmentByTag("f1");
        // Waiting for the odd-even page's first download keeps that initial load away from the
        // files removed below.
        waitFor(() -> requested("oddeven_100.xml 200") == 1);
        try (AutoCloseable hotcool = serve(XML + "hotcool_100.xml", null);
             AutoCloseable oddeven = serve(XML + "oddeven_100.xml", null)) {
            // Each call reloads from a removed file, waits until the handler holds a message with
            // what 0, and detaches the fragment before it runs; the test passes if that failure is
            // handled without a view and nothing throws.
            failWithTheViewGone(stats, field(stats, "handler"), stats::loadDrawData);
            failWithTheViewGone(oddEven, field(oddEven, "uiHandler"), oddEven::loadXml);
            // One 404 each shows every reload reached the feed once after its file was removed.
            assertEquals(1, requested("hotcool_100.xml 404"));
            assertEquals(1, requested("oddeven_100.xml 404"));
        }
    }
}
