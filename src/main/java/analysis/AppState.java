/*
 * Holds app-wide mutable state in static fields: debug, connectivity, load and menu-ready flags,
 * three names, the pager and menu, and fixed label lists for menus, analysis kinds and sizes.
 */
package analysis;

import android.view.Menu;

import androidx.viewpager2.widget.ViewPager2;

public abstract class AppState {
    public static boolean debug;
    public static boolean connected;
    public static boolean loaded;
    public static boolean menuReady = false;
    public static String primaryName;
    public static String secondaryName;
    public static String tertiaryName;

    public static final String[] menuItems = {"LATEST", "HISTORY", "ANALYSIS", "CHART", "RANDOM"};
    public static final String[] analysisTypes = {"HotCold", "OddEven", "Combination"};
    public static final String[] sizeOptions = {"10", "20", "40", "100"};

    public static ViewPager2 viewPager = null;
    public static Menu menu = null;

}
