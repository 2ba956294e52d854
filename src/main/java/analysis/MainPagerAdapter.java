/*
 * Supplies the five top-level pages of the main ViewPager2, creating a new fragment for each
 * position it is asked for, with the page count taken from AppState.menuItems.
 */
package analysis;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class MainPagerAdapter extends FragmentStateAdapter {

    /**
     * The count comes from AppState.menuItems and must cover the five cases below.
     */
    final int pageCount = AppState.menuItems.length;

    /**
     * The lifecycle lets FragmentStateAdapter add and remove page fragments only in valid states.
     */
    public MainPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @Override
    public Fragment createFragment(int position) {
        // Return a NEW fragment instance in createFragment(int)
        switch (position) {
            case 1 :
                return HistoryFragment.newInstance();
            case 2 :
                return AnalysisFragment.newInstance();
            case 3 :
                // The chart tabs open on the "10" range, and newInstance also records it in
                // DisplayHelper.
                return ChartTabsFragment.newInstance("10");
            case 4 :
                return DrawFragment.newInstance();
            case 0 :
            default :
                return LatestFragment.newInstance();
        }
    }

    @Override
    public int getItemCount() {
        return pageCount;
    }
}
