/*
 * Hosts a ViewPager2 of analysis pages under a TabLayout, keeps the selected tab's tag in
 * currentTag and passes it to DisplayHelper. newInstance seeds the tag "HotCold" through the
 * arguments, which onAttach reads back. onCreate calls saveTimestamp, and onResume checks
 * appStartedOverMinutes on the same slot to decide whether refreshCurrentFragment reloads the
 * visible child page. onViewCreated wires the pager, tab strip and tab listener, and installs a
 * touch listener that switches AppState.viewPager input on and off so a drag goes either to this
 * inner pager or to the outer one. onDestroyView removes the child fragments and drops the
 * binding, and onDestroy clears the remaining references.
 */
package analysis;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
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

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import databinding.AnalysisBinding;
import net.gallatia.laprimitiva.R;

public class AnalysisFragment extends Fragment {

  public static final String TAG = AnalysisFragment.class.getName();

  private static final int[] tabTitles = new int[] {
      R.string.analysis_tab1, R.string.analysis_tab2, R.string.analysis_tab3};

  /**
   * The timestamp slot that onCreate and onResume pass to saveTimestamp and appStartedOverMinutes.
   */
  private final int timestampSlot = 2;
  /**
   * Copied from AppState.debug when the instance is constructed; it gates every Log.d call here.
   */
  private final boolean DEBUG = AppState.debug;
  private AnalysisBinding binding;
  private FragmentManager fragmentManager;
  private View rootView;
  /**
   * Null until onAttach finds arguments or a tab is selected; refreshCurrentFragment maps it to a
   * page position.
   */
  private String currentTag;
  private AppPrefs preferences;

  /**
   * Removes every child of the child fragment manager in one transaction.
   */
  private void removeChildFragments() {

    // Does nothing once onDestroy has cleared the manager, or when there are no children.
    if (fragmentManager != null) {
      List < Fragment > childFragments = fragmentManager.getFragments();

      if (!childFragments.isEmpty()) {

        if (DEBUG)
          Log.d(TAG, "NOT childFragments.isEmpty");

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        for (Fragment childFragment: childFragments) {
          if (DEBUG)
            Log.d(TAG, "remove childFragments:" + childFragment.toString());
          transaction.remove(childFragment);
        }
        // Unlike commit, this does not throw when the state has already been saved, which can be
        // the case once the view is being destroyed.
        transaction.commitAllowingStateLoss();
      }
    }
  }

  private void configureTab(TabLayout.Tab tab, int position) {
    // position indexes both tabTitles (three entries) and AppState.analysisTypes, so the pager must
    // never have more pages than either array.
    tab.setText(getResources().getString(tabTitles[position]))
        .setTag(AppState.analysisTypes[position]);
  }

  static AnalysisFragment newInstance() {
    AnalysisFragment fragment = new AnalysisFragment();
    Bundle args = new Bundle();
    // The default after boot.
    String currentTab = "HotCold";
    args.putString("currentTag", currentTab);
    // Publishes the default name right away, as onTabSelected does for later selections.
    DisplayHelper.getInstance().setSecondaryName(currentTab);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (DEBUG)
      Log.d(TAG, "onDestroy");

    // onDestroyView runs before this, so removeChildFragments has already used the manager.
    if (fragmentManager != null)
      fragmentManager = null;

    if (rootView != null)
      rootView = null;

  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (DEBUG)
      Log.d(TAG, "onDestroyView");

    // Runs while fragmentManager is still set; onDestroy clears it later.
    removeChildFragments();

    if (binding != null) {
      binding = null;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Refreshes only when appStartedOverMinutes holds, and stores a new timestamp before
    // refreshing.
    if (preferences.appStartedOverMinutes(timestampSlot)) {
      if (DEBUG)
        Log.d(TAG, "appStartedOverMinutes:loadData");

      preferences.saveTimestamp(timestampSlot);
      refreshCurrentFragment();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (DEBUG)
      Log.d(TAG, "onViewCreated");

    // Set here, so removeChildFragments does nothing until a view has been created.
    fragmentManager = getChildFragmentManager();
    // Viewpager adapter.
    ViewPager2 viewPager = binding.viewPager;
    TabPagerAdapter tpa = new TabPagerAdapter(this);
    // Keeps one page on each side of the current one created, so refreshCurrentFragment can find
    // neighbouring pages by tag.
    viewPager.setOffscreenPageLimit(1);
    viewPager.setAdapter(tpa);
    // Reflection on the fields "mRecyclerView" and "mTouchSlop"; any failure, such as a missing field, is swallowed
    // and the pager keeps its default touch handling.
    try {
      Field fieldRecyclerView = ViewPager2.class.getDeclaredField("mRecyclerView");
      fieldRecyclerView.setAccessible(true);
      RecyclerView recyclerView = (RecyclerView) fieldRecyclerView.get(viewPager);
      if (recyclerView != null) {
        Field fieldTouchSlop = RecyclerView.class.getDeclaredField("mTouchSlop");
        fieldTouchSlop.setAccessible(true);
        Object oldTouchSlop = fieldTouchSlop.get(recyclerView);
        // Doubles the inner slop, e.g. 8 px becomes 16, so a drag must travel twice as far before
        // the RecyclerView starts scrolling.
        if (oldTouchSlop != null)
          fieldTouchSlop.set(recyclerView, ((int) oldTouchSlop) * 2);
        // Always returns false, so it never consumes events and only switches the outer pager's
        // input.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
          int startX = 0;
          int startY = 0;

          @Override
          public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            if (AppState.viewPager != null) {
              switch (e.getAction()) {
                // Records where the gesture began and blocks the outer pager until the move
                // direction is known.
                case MotionEvent.ACTION_DOWN: {
                  startX = (int) e.getX();
                  startY = (int) e.getY();
                  AppState.viewPager.setUserInputEnabled(false);
                  break;
                }
                case MotionEvent.ACTION_CANCEL:
                // Resets the start point and hands swipes back to the outer pager when the gesture
                // ends or is cancelled.
                case MotionEvent.ACTION_UP: {
                  startX = 0;
                  startY = 0;
                  if (DEBUG)
                    Log.d(TAG, "ACTION_UP");
                  AppState.viewPager.setUserInputEnabled(true);
                  break;
                }
                case MotionEvent.ACTION_MOVE: {
                  // Let the outer pager take swipes past the first or the last tab.
                  boolean isScrollingLeft = (e.getX() < startX);
                  if (AppState.viewPager != null) {

                    float deltaY = Math.abs(startY - e.getY());
                    float deltaX = Math.abs(startX - e.getX());

                    // Vertical drags block the outer pager: from (100,100) to (110,140), deltaY 40
                    // exceeds deltaX 10. Equal deltas fall through to the horizontal case.
                    if ((deltaY - deltaX) > 0) {
                      if (DEBUG)
                        Log.d(TAG, "isScrollingUpOrDown");
                      AppState.viewPager.setUserInputEnabled(false);
                    } else {
                      // A leftward drag passes to the outer pager except on "HotCold" and
                      // "OddEven". A rightward drag passes except on "OddEven" and "Combination".
                      // So on "Combination" a leftward drag enables the outer pager, and a
                      // rightward one keeps it blocked.
                      if (isScrollingLeft) {
                        switch (AppState.secondaryName) {
                          case "HotCold":
                          case "OddEven":
                            AppState.viewPager.setUserInputEnabled(false);
                            break;
                          default:
                            AppState.viewPager.setUserInputEnabled(true);
                        }
                      } else {
                        switch (AppState.secondaryName) {
                          case "OddEven":
                          case "Combination":
                            AppState.viewPager.setUserInputEnabled(false);
                            break;
                          default:
                            AppState.viewPager.setUserInputEnabled(true);
                        }
                      }
                    }
                  }
                  break;
                }
              }
            }
            return false;
          }

          @Override
          public void onTouchEvent(RecyclerView rv, MotionEvent e) {
          }

          @Override
          public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
          }
        });
      }
    } catch (Exception ignore) {
    }

    // Tab divider.
    LinearLayout linearLayout = (LinearLayout) binding.tabLayout.getChildAt(0);
    // The TabLayout's first child is its tab strip, so dividers are drawn only between tabs.
    linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    GradientDrawable divider = new GradientDrawable();
    divider.setColor(getResources().getColor(R.color.analysisGrey));
    // A 1 by 1 drawable gives a one-pixel-wide line; the padding on the next line shortens it at
    // top and bottom.
    divider.setSize(1, 1);
    linearLayout.setDividerDrawable(divider);
    linearLayout.setDividerPadding((int) getResources().getDimension(R.dimen.AllMargin));

    // TabLayout.
    new TabLayoutMediator(binding.tabLayout, viewPager,
        (tab, position) -> configureTab(tab, position)
    )
        .attach();
    // Fixed mode shows every tab at once without scrolling.
    binding.tabLayout.setTabMode(TabLayout.MODE_FIXED);

    // Tab listener.
    binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabReselected(TabLayout.Tab tab) {
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
      }

      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        if (tab != null) {
          // The tag was set from AppState.analysisTypes in configureTab, so the cast holds only if
          // that array contains Strings.
          currentTag = (String) tab.getTag();
          DisplayHelper.getInstance().setSecondaryName(currentTag);
          if (DEBUG)
            Log.d(TAG, "onTabSelected:" + currentTag);
        }
      }
    });
  }

  /**
   * Reloads only the page that matches currentTag, through its own load method; onResume calls it
   * after storing a new timestamp.
   */
  public void refreshCurrentFragment() {
    // Pager fragments are tagged "f" plus their position.
    final String fragmentTag = "f" + Arrays.asList(AppState.analysisTypes).indexOf(currentTag);
    if (DEBUG)
      Log.d(TAG, "fragmentTag:" + fragmentTag);

    Fragment currentFragment = getChildFragmentManager().findFragmentByTag(fragmentTag);
    if (currentFragment != null) {
      // Each case assumes the page at that position is of the cast class; a tag matching no case
      // leaves the page unchanged.
      switch (this.currentTag) {
        case "HotCold":
          ((BallStatsFragment) currentFragment).loadDrawData();
          break;
        case "OddEven":
          ((OddEvenFragment) currentFragment).loadXml();
          break;
        case "Combination":
          ((CombinationFragment) currentFragment).loadXml();
          break;
      }
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (DEBUG)
      Log.d(TAG, "===================" + TAG + "===================");

    // Without arguments currentTag stays null until a tab is selected.
    if (getArguments() != null) {
      currentTag = getArguments().getString("currentTag");
      if (DEBUG)
        Log.d(TAG, "onAttach:mCurrentTag:" + currentTag);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (DEBUG)
      Log.d(TAG, "onCreate");

    // Must be set before onResume, which calls it without a null check.
    preferences = AppPrefs.getInstance();
    // Runs once per creation, while onResume saves again each time it refreshes.
    preferences.saveTimestamp(timestampSlot);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState
  ) {
    if (DEBUG)
      Log.d(TAG, "onCreateView");

    // onViewCreated uses the binding, and onDestroyView sets it to null again.
    binding = AnalysisBinding.inflate(inflater, container, false);
    // Kept until onDestroy, although the binding is released earlier in onDestroyView.
    rootView = binding.getRoot();
    return rootView;
  }

}
