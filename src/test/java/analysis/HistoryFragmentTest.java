/*
 * Tests the history page, item 1 of the outer pager: the file it downloads, its title and row
 * count, the sort order kept in the default preferences, and that a failed reload arriving after
 * the view is gone is not shown. open waits for the progress bar to go; firstDate reads the first
 * text of the first row.
 */
package analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.preference.PreferenceManager;

import net.gallatia.laprimitiva.AppTest;
import net.gallatia.laprimitiva.MyApp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import s7.FragmentHistoryBinding;

public class HistoryFragmentTest extends AppTest {

    static FragmentHistoryBinding open() throws Exception {
        FragmentHistoryBinding binding = field(page(startMain().get(), 1), "binding");
        waitFor(() -> binding.progressBar.getVisibility() != View.VISIBLE);
        return binding;
    }

    static String firstDate(FragmentHistoryBinding binding) {
        return texts(binding.historyTable.getChildAt(0)).get(0);
    }

    @Test
    public void listsTheServedDrawsInAscendingOrder() throws Exception {
        FragmentHistoryBinding binding = open();
        assertEquals("Last 3 draws", binding.titleText.getText().toString());
        assertEquals(3, binding.historyTable.getChildCount());
        // With no sort flag stored, the first row holds the earliest of the three served draws.
        assertEquals("2025-03-08 Sat", firstDate(binding));
        assertEquals(1, requested("history100.xml 200"));
    }

    @Test
    public void descendingOrderReversesTheList() throws Exception {
        // The sort flag lives in the default shared preferences, not in MyApp's preferences that
        // the other tests write.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("SORTED_BY_ASCENDING", false).commit();
        assertEquals("2025-03-13 Thu", firstDate(open()));
    }

    @Test
    public void theAdvancedStateRequestsTheAdvancedFile() throws Exception {
        // Both the stored flag and the accepted state are set; the advanced file holds four draws
        // where history100.xml holds three.
        MyApp.getInstance().getSharedPreferences().edit().putBoolean("advHistory", true).commit();
        AppPrefs.getInstance().setAdvancedAccepted(true);
        FragmentHistoryBinding binding = open();
        assertEquals("Last 4 draws", binding.titleText.getText().toString());
        assertEquals(1, requested("history200.xml 200"));
    }

    @Test
    public void aFailureAfterTheViewIsGoneIsNotShown() throws Exception {
        HistoryFragment history = page(startMain().get(), 1);
        // Waiting for the first download keeps it from hitting the file removed below, so the
        // single 404 comes from the reload.
        waitFor(() -> requested("history100.xml 200") == 1);
        try (AutoCloseable removed = serve(XML + "history100.xml", null)) {
            failWithTheViewGone(history, field(history, "handler"), history::loadData);
            assertEquals(1, requested("history100.xml 404"));
        }
    }
}
