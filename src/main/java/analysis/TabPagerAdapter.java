package analysis;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * Positions 0 to 2 map to the analysis types; any other position also yields BallStatsFragment.
 */
public class TabPagerAdapter extends FragmentStateAdapter {

    /**
     * The page count comes from AppState.analysisTypes, so it must match the three cases below.
     */
    final int pageCount = AppState.analysisTypes.length;


    public TabPagerAdapter(Fragment f) {
        super(f);
    }

    @Override
    public Fragment createFragment(int position) {

        // Return a NEW fragment instance in createFragment(int)
        switch (position) {
            case 1 :
                return OddEvenFragment.newInstance();
            case 2 :
                return CombinationFragment.newInstance();
            case 0 :
            default :
                return BallStatsFragment.newInstance();
        }
    }

    @Override
    public int getItemCount() {
        return pageCount;
    }
}
