/*
 * Hosts a tab strip and an inner ViewPager2 of ChartFragment pages, one for each range in
 * AppState.sizeOptions, and coordinates touch with the outer pager held in AppState.viewPager.
 * onViewCreated builds the adapter, doubles the inner pager's touch slop and adds a touch listener
 * through reflection, styles the tab dividers and links the tabs to the pages with
 * TabLayoutMediator. A tab selection stores the range tag in currentTag and DisplayHelper, and
 * both the touch listener and refreshCurrentChart depend on that tag. A timestamp saved in
 * onCreate and checked in onResume decides when the visible chart is reloaded.
 */
package analysis;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import databinding.TabsBinding;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import net.gallatia.laprimitiva.R;

public class ChartTabsFragment extends Fragment {

    /**
     * Holds one of the AppState.sizeOptions values; it is read from the arguments and updated on
     * each tab selection.
     */
    private String currentTag;

    private TabsBinding binding;

    /**
     * The same slot number must be passed to saveTimestamp and appStartedOverMinutes so both read
     * and write the same stored time.
     */
    private final int timestampSlot = 3;
    private FragmentManager fragmentManager;
    private AppPrefs appPrefs;
    private View rootView;
    /**
     * These labels are looked up by page position, so their order must match the ranges
     * ChartPagerAdapter creates.
     */
    private static final String[] TAB_TAGS = { "10", "20", "40", "100" };

    public ChartTabsFragment() {
    }

    /**
     * Removes every child fragment in one transaction; empty or missing managers return early.
     */
    private void removeChildFragments() {
        if (fragmentManager == null) return;

        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments.isEmpty()) return;

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // 使用增强for循环遍历
        for (Fragment fragment : fragments) {
            transaction.remove(fragment);
        }

        // commitAllowingStateLoss avoids the exception a plain commit throws once state has been
        // saved, at the price of losing this removal if state is restored.
        transaction.commitAllowingStateLoss();

    }

    private void setTabText(TabLayout.Tab tab, int position) {
        // position indexes both TAB_TAGS and AppState.sizeOptions, so the two arrays need the same
        // length and order as ChartPagerAdapter.
        final String sTabText = String.format(getString(R.string.stat_tab_nodraw),
                TAB_TAGS[position]);
        // The tag stores the sizeOptions value that onTabSelected later reads back as currentTag.
        tab.setText(sTabText).setTag(AppState.sizeOptions[position]);
    }

    public static ChartTabsFragment newInstance(String currentTag) {
        ChartTabsFragment f = new ChartTabsFragment();

        Bundle args = new Bundle();
        args.putString("currentTag", currentTag);

        // This is set while the fragment is being built, before it is attached, so tertiaryName is
        // valid for the first touch.
        DisplayHelper.getInstance().setTertiaryName(currentTag);

        f.setArguments(args);

        return f;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(fragmentManager != null) {
            fragmentManager = null;
        }
        
        if(rootView != null) {
            rootView = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Child chart pages are removed when the view goes away, so a recreated view starts with a
        // new adapter and new pages.
        removeChildFragments();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();

        // saveTimestamp also runs in onCreate; when the check passes, the timestamp is saved
        // again before the visible chart is reloaded.
        if(appPrefs.appStartedOverMinutes(timestampSlot)) {
            appPrefs.saveTimestamp(timestampSlot);
            // Reloads only the page whose tag matches currentTag; other pages keep their images.
            refreshCurrentChart();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Saved for removeChildFragments, which runs after the view is destroyed.
        fragmentManager = getChildFragmentManager();

        ChartPagerAdapter statAdapter = new ChartPagerAdapter(this);
        // Keeps one page on each side alive, so neighbouring charts load before they are swiped
        // into view.
        binding.viewPager.setOffscreenPageLimit(1);
        binding.viewPager.setAdapter(statAdapter);

        try {
            // ViewPager2 does not expose its RecyclerView, so it is read from a private field; if
            // any lookup fails, the catch skips both the slop change and the listener.
            Field recyclerViewField = ViewPager2.class.getDeclaredField("mRecyclerView");
            recyclerViewField.setAccessible(true);
            RecyclerView recyclerView = (RecyclerView) recyclerViewField.get(binding.viewPager);

            Field touchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
            touchSlopField.setAccessible(true);

            Object currentValue = touchSlopField.get(recyclerView);
            if (currentValue != null) {
                int touchSlop = (Integer) currentValue;
                // For example a slop of 8 pixels becomes 16, so a drag must go further before the
                // inner pager starts to page.
                touchSlopField.set(recyclerView, touchSlop *  2);
            }

            if(recyclerView != null) {
                // The listener runs before the pages get each event, so it can decide whether the
                // outer pager may take the gesture.
                recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                    int startX = 0, startY = 0;

                    @Override
                    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                        if(AppState.viewPager != null) {
                            // Reset on every event, so direction is judged from the DOWN position
                            // for each MOVE.
                            boolean isLeftDirection = false;
                            int action = e.getAction();

                            switch (action) {
                                case MotionEvent.ACTION_DOWN:
                                    startX = (int) e.getX();
                                    startY = (int) e.getY();
                                    // The outer pager is locked from the start of each gesture,
                                    // and MOVE decides whether to release it.
                                    AppState.viewPager.setUserInputEnabled(false);
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    if (e.getX() < startX) {
                                        isLeftDirection = true;
                                    }

                                    if(AppState.viewPager != null) {
                                        // Vertical wins when it moves further than horizontal:
                                        // start (100,100) to (40,110) gives 10 − 60 = −50, so this
                                        // branch is skipped and the drag counts as leftward.
                                        if(Math.abs(startY - e.getY()) - Math.abs(startX - e.getX()) > 0) { //上下滑动
                                            AppState.viewPager.setUserInputEnabled(false);
                                        } else if(isLeftDirection) { //向左滑动
                                            // On the first three ranges a leftward swipe still has
                                            // an inner page to move to, so the outer pager stays
                                            // locked; on "100" it is released to change the main
                                            // page.
                                            if(AppState.tertiaryName.equals("10") || AppState.tertiaryName.equals("20") || AppState.tertiaryName.equals("40")) {
                                                //禁止主viewpager滚动
                                                AppState.viewPager.setUserInputEnabled(false);
                                            } else if(AppState.tertiaryName.equals("100")) {
                                                AppState.viewPager.setUserInputEnabled(true);
                                            } else {
                                                AppState.viewPager.setUserInputEnabled(true);
                                            }
                                        } else { //向右滑动
                                            // Mirrors the leftward case: a rightward swipe only
                                            // releases the outer pager on "10", the first range.
                                            if(AppState.tertiaryName.equals("100") || AppState.tertiaryName.equals("40") || AppState.tertiaryName.equals("20")) {
                                                //禁止主viewpager滚动
                                                AppState.viewPager.setUserInputEnabled(false);
                                            } else if(AppState.tertiaryName.equals("10")) {
                                                AppState.viewPager.setUserInputEnabled(true);
                                            } else {
                                                AppState.viewPager.setUserInputEnabled(true);
                                            }
                                        }
                                    }
                                    break;
                                case MotionEvent.ACTION_CANCEL:
                                case MotionEvent.ACTION_UP:
                                    startX = 0;
                                    startY = 0;
                                    // Every gesture ends with the outer pager unlocked, whatever
                                    // MOVE set.
                                    AppState.viewPager.setUserInputEnabled(true);
                                    break;
                            }
                        }
                        // This always returns false, so the pages still receive every event; the
                        // listener only toggles viewPager.
                        return false;
                    }

                    @Override
                    public void onTouchEvent(RecyclerView rv, MotionEvent e) { }

                    @Override
                    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) { }
                });
            }
        } catch (Exception ignored) {
        }

        // The first child of the TabLayout is the strip that holds the tab views, and it gets the
        // dividers.
        LinearLayout statTabLayout = (LinearLayout) binding.tabLayout.getChildAt(0);

        statTabLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable statDrawable = new GradientDrawable();
        // A 1x1 coloured drawable draws a thin divider line between tabs, padded by AllMargin.
        statDrawable.setColor(getResources().getColor(R.color.analysisGrey));
        statDrawable.setSize(1, 1);

        statTabLayout.setDividerDrawable(statDrawable);
        statTabLayout.setDividerPadding((int)getResources().getDimension(R.dimen.AllMargin));

        // The mediator calls setTabText for each position, which fills in both the label and the
        // tag.
        new TabLayoutMediator(
                binding.tabLayout, binding.viewPager, (tab, position) -> setTabText(tab, position)).attach();
        binding.tabLayout.setTabMode(TabLayout.MODE_FIXED);

        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null) {
                    // Updates both the local tag used by refreshCurrentChart and the shared name
                    // the touch listener checks.
                    currentTag = (String) tab.getTag();
                    DisplayHelper.getInstance().setTertiaryName(currentTag);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }
        });
        // Shows the range the fragment was created with; the listener above reports the selection.
        binding.viewPager.setCurrentItem(Arrays.asList(AppState.sizeOptions).indexOf(currentTag), false);
    }

    public void refreshCurrentChart() {
        // FragmentStateAdapter tags each page "f" plus its item id, which is the position by
        // default, so "40" at index 2 gives "f2".
        final String sNewTag = "f" + Arrays.asList(AppState.sizeOptions).indexOf(currentTag);
        // Returns null when that page has not been created yet, and then nothing is reloaded.
        final ChartFragment f = (ChartFragment) getChildFragmentManager().findFragmentByTag(sNewTag);
        if (f != null)
            f.loadChart();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null)
            currentTag = getArguments().getString("currentTag");

        appPrefs = AppPrefs.getInstance();
        // Resets the stored time when the fragment is created, so the check in onResume starts
        // counting from here.
        appPrefs.saveTimestamp(timestampSlot);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        binding = TabsBinding.inflate(inflater, container, false);
        rootView = binding.getRoot();

        return rootView;
    }
}
