package analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import net.gallatia.laprimitiva.AppTest;
import net.gallatia.laprimitiva.MainActivity;
import net.gallatia.laprimitiva.MyApp;

import org.junit.Test;

import databinding.ChartBinding;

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
        float fit = (float) DisplayHelper.getInstance().getScreenWidth() / chart.getBitmap().getWidth();
        assertEquals(fit, binding.chartImage.getCurrentZoom(), 0.001f);
        assertEquals("10", AppState.tertiaryName);
        assertEquals(1, requested("chart10_en.png 200"));
    }

    @Test
    public void theLanguagePicksTheFile() throws Exception {
        open("es_ES");
        assertEquals(1, requested("chart10_es.png 200"));
    }

    @Test
    public void aMissingChartHidesTheProgressBar() throws Exception {
        ChartBinding binding = open("zh_TW");
        assertEquals(1, requested("chart10_tw.png 404"));
        assertEquals(View.INVISIBLE, binding.progressBar.getVisibility());
        assertNull(binding.chartImage.getDrawable());
    }
}
