package analysis;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * Positions 0 to 3 map to ranges "10", "20", "40" and "100"; any other position also yields "10".
 */
public class ChartPagerAdapter extends FragmentStateAdapter {

    /**
     * The page count comes from AppState.sizeOptions, so it must match the four cases below and
     * TAB_TAGS in ChartTabsFragment.
     */
    final int pageCount = AppState.sizeOptions.length;


    public ChartPagerAdapter(Fragment f) {
        super(f);
    }

    @Override
    public Fragment createFragment(int position) {

        // Return a NEW fragment instance in createFragment(int)
        switch (position) {
            case 1 :
                return ChartFragment.newInstance("20");
            case 2 :
                return ChartFragment.newInstance("40");
            case 3 :
                return ChartFragment.newInstance("100");
            case 0 :
            default :
                return ChartFragment.newInstance("10");
        }
    }

    @Override
    public int getItemCount() {
        return pageCount;
    }
}
