/*
 * Tests the latest-draw page, item 0 of the outer pager: date, draw number, balls, prize table,
 * disclaimer and banner from the served latest.xml, then a copy whose status marks prizes as not
 * ready, and a missing file.
 */
package analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;

import net.gallatia.laprimitiva.AppTest;
import net.gallatia.laprimitiva.MainActivity;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import com.google.android.gms.ads.AdView;
import viewbinding.LatestBinding;

public class LatestFragmentTest extends AppTest {

    private LatestBinding open() throws Exception {
        MainActivity activity = startMain().get();
        LatestBinding binding = field(page(activity, 0), "binding");
        waitFor(() -> binding.progressBar.getVisibility() != View.VISIBLE);
        return binding;
    }

    @Test
    public void showsTheServedDraw() throws Exception {
        LatestBinding binding = open();
        assertEquals("2025-03-15", binding.dateText.getText().toString());
        assertEquals("32", binding.drawText.getText().toString());
        TableRow balls = (TableRow) binding.ballTable.getChildAt(1);
        // Row 1 of the ball table holds eight ball images, and the eighth must have been given
        // one.
        assertEquals(8, balls.getChildCount());
        assertTrue(((ImageView) balls.getChildAt(7)).getDrawable() != null);
        // A header and one row per prize group: group, winners, prize per winner.
        assertEquals(8, binding.prizeTable.getChildCount());
        // Each prize row gives group, winner count and prize per winner as three separate texts.
        assertEquals(List.of("2nd (5+C)", "2", "62480.35"), texts(binding.prizeTable.getChildAt(3)));
        assertTrue(texts(binding.disclaimerText).get(0).contains("Draw Results 6/49"));
        assertTrue(binding.bannerContainer.getChildAt(0) instanceof AdView);
    }

    @Test
    public void aDrawWithoutPrizesShowsNotYetAvailable() throws Exception {
        // The sample is read from the feed folder and only its status changed from 1 to 0; if that
        // text were absent, replace would change nothing and the counts below would fail.
        String latest = new String(Files.readAllBytes(Paths.get(FEED.getPath(), XML + "latest.xml")));
        try (AutoCloseable served = serve(XML + "latest.xml", latest.replace("<status>1</status>", "<status>0</status>"))) {
            LatestBinding binding = open();
            // Two rows: the header and one row holding the notice.
            assertEquals(2, binding.prizeTable.getChildCount());
            assertEquals(List.of("Prize details are not yet available."), texts(binding.prizeTable.getChildAt(1)));
        }
    }

    @Test
    public void aFailedDownloadShowsNoData() throws Exception {
        try (AutoCloseable removed = serve(XML + "latest.xml", null)) {
            LatestBinding binding = open();
            // With no file not even a header is added, unlike the two rows for a draw without
            // prizes.
            assertEquals(0, binding.prizeTable.getChildCount());
            assertTrue(texts(binding.getRoot().getRootView()).contains("No data found."));
        }
    }
}
