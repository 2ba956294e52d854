package net.gallatia.laprimitiva;

import static org.junit.Assert.assertEquals;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import analysis.AppState;

public class MainActivityTest extends AppTest {

    @Test
    public void startsWithFiveTabs() {
        MainActivity activity = startMain().get();
        TabLayout tabs = activity.findViewById(R.id.main_tabs);
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < 5; i++) assertEquals(AppState.menuItems[i], tabs.getTabAt(i).getTag());
        assertEquals("Latest", tabs.getTabAt(0).getText().toString());
        assertEquals("LATEST", AppState.primaryName);
    }
}
