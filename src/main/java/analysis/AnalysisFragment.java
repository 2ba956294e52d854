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

  public static final String TAG = "r7.b0";

  private static final int[] tabTitles = new int[] {
      R.string.analysis_tab1, R.string.analysis_tab2, R.string.analysis_tab3};

  /**
   * Passed to saveTimestamp in v0; Q0 passes the literal 2 to the same methods, so both must stay
   * equal.
   */
  private final int maxTabs = 2;
  private final boolean DEBUG = AppState.debug;
  private AnalysisBinding binding;
  private FragmentManager fragmentManager;
  private View rootView;
  private String currentTag;
  private AppPrefs preferences;

  private void removeChildFragments() {

    // Does nothing once A0 has cleared the manager, or when there are no children.
    if (fragmentManager != null) {
      List < Fragment > childFragments = fragmentManager.r0();

      if (!childFragments.isEmpty()) {

        if (DEBUG)
          Log.d(TAG, "NOT childFragments.isEmpty");

        FragmentTransaction transaction = fragmentManager.l();

        for (Fragment childFragment: childFragments) {
          if (DEBUG)
            Log.d(TAG, "remove childFragments:" + childFragment.toString());
          transaction.n(childFragment);
        }
        transaction.h();
      }
    }
  }

  private void configureTab(TabLayout.Tab tab, int position) {
    // position indexes both tabTitles (three entries) and AppState.tabTags, so the pager must
    // never have more pages than either array.
    tab.r(S().getString(tabTitles[position]))
        .q(AppState.tabTags[position]);
  }

  static AnalysisFragment newInstance() {
    AnalysisFragment fragment = new AnalysisFragment();
    Bundle args = new Bundle();
    // The default after boot.
    String currentTab = "HotCold";
    // onAttach reads this key back, so both names must match.
    args.putString("currentTag", currentTab);
    DisplayHelper.getInstance().setCurrentTab(currentTab);
    fragment.E1(args);
    return fragment;
  }

  @Override
  public void A0() {
    super.A0();
    if (DEBUG)
      Log.d(TAG, "onDestroy");

    if (fragmentManager != null)
      fragmentManager = null;

    if (rootView != null)
      rootView = null;

  }

  @Override
  public void C0() {
    super.C0();
    if (DEBUG)
      Log.d(TAG, "onDestroyView");

    // Runs before binding is cleared, while the fragment manager reference is still set.
    removeChildFragments();

    if (binding != null) {
      binding = null;
    }
  }

  @Override
  public void Q0() {
    super.Q0();
    // Refreshes only when appStartedOverMinutes(2) holds, and stores a new timestamp before
    // refreshing.
    if (preferences.appStartedOverMinutes(2)) {
      if (DEBUG)
        Log.d(TAG, "appStartedOverMinutes:loadData");

      preferences.saveTimestamp(2);
      refreshCurrentFragment();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (DEBUG)
      Log.d(TAG, "onViewCreated");

    fragmentManager = x();
    // Viewpager adapter.
    ViewPager2 viewPager = binding.viewPager;
    TabPagerAdapter tpa = new TabPagerAdapter(this);
    // Keeps one page on each side alive, so with three tabs the middle tab keeps all pages.
    viewPager.setOffscreenPageLimit(1);
    viewPager.setAdapter(tpa);
    // Reflection on the fields "v" and "i0"; any failure, such as a missing field, is swallowed
    // and the pager keeps its default touch handling.
    try {
      Field fieldRecyclerView = ViewPager2.class.getDeclaredField("v");
      fieldRecyclerView.setAccessible(true);
      RecyclerView recyclerView = (RecyclerView) fieldRecyclerView.get(viewPager);
      if (recyclerView != null) {
        Field fieldTouchSlop = RecyclerView.class.getDeclaredField("i0");
        fieldTouchSlop.setAccessible(true);
        Object oldTouchSlop = fieldTouchSlop.get(recyclerView);
        if (oldTouchSlop != null)
          fieldTouchSlop.set(recyclerView, ((int) oldTouchSlop) * 2);
        recyclerView.k(new RecyclerView.s_2() {
          int startX = 0;
          int startY = 0;

          @Override
          public boolean a(RecyclerView rv, MotionEvent e) {

            if (AppState.viewPager != null) {
              switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                  startX = (int) e.getX();
                  startY = (int) e.getY();
                  AppState.viewPager.setUserInputEnabled(false);
                  break;
                }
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

                    // Vertical movement wins only when strictly larger; for example deltaY 30 and
                    // deltaX 10 blocks the outer pager, while a tie counts as horizontal.
                    if ((deltaY - deltaX) > 0) {
                      if (DEBUG)
                        Log.d(TAG, "isScrollingUpOrDown");
                      AppState.viewPager.setUserInputEnabled(false);
                    } else {
                      if (isScrollingLeft) {
                        // Moving left, only the last tab, or any tab not listed here, releases the
                        // swipe to the outer pager.
                        switch (AppState.currentTab) {
                          case "HotCold":
                          case "OddEven":
                            AppState.viewPager.setUserInputEnabled(false);
                            break;
                          default:
                            AppState.viewPager.setUserInputEnabled(true);
                        }
                      } else {
                        // Moving right, only "HotCold" and tabs not listed here release the swipe.
                        switch (AppState.currentTab) {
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
          public void b(RecyclerView rv, MotionEvent e) {
          }

          @Override
          public void c(boolean disallowIntercept) {
          }
        });
      }
    } catch (Exception ignore) {
    }

    // Tab divider.
    LinearLayout linearLayout = (LinearLayout) binding.tabLayout.getChildAt(0);
    linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    GradientDrawable divider = new GradientDrawable();
    divider.setColor(S().getColor(R.color.analysisGrey));
    // A 1 by 1 drawable, so the divider is one pixel wide.
    divider.setSize(1, 1);
    linearLayout.setDividerDrawable(divider);
    linearLayout.setDividerPadding((int) S().getDimension(R.dimen.AllMargin));

    // TabLayout.
    new TabLayoutMediator(binding.tabLayout, viewPager,
        (tab, position) -> configureTab(tab, position)
    )
        .a();
    binding.tabLayout.setTabMode(TabLayout.MODE_FIXED);

    // Tab listener.
    binding.tabLayout.h(new TabLayout.c_2() {
      @Override
      public void a(TabLayout.Tab tab) {
      }

      @Override
      public void b(TabLayout.Tab tab) {
      }

      @Override
      public void c(TabLayout.Tab tab) {
        if (tab != null) {
          // The tag was set from AppState.tabTags in configureTab, so the cast holds only if that
          // array contains Strings.
          currentTag = (String) tab.i();
          DisplayHelper.getInstance().setCurrentTab(currentTag);
          if (DEBUG)
            Log.d(TAG, "onTabSelected:" + currentTag);
        }
      }
    });
  }

  public void refreshCurrentFragment() {
    // Pager fragments are tagged "f" plus their position.
    final String currentTag = "f" + Arrays.asList(AppState.tabTags).indexOf(this.currentTag);
    if (DEBUG)
      Log.d(TAG, "currentTag:" + currentTag);

    Fragment currentFragment = x().g0(currentTag);
    if (currentFragment != null) {
      // currentTag must not be null here, because a switch on a null String throws
      // NullPointerException.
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

    if (w() != null) {
      currentTag = w().getString("currentTag");
      if (DEBUG)
        Log.d(TAG, "onAttach:mCurrentTag:" + currentTag);
    }
  }

  @Override
  public void v0(Bundle savedInstanceState) {
    super.v0(savedInstanceState);
    if (DEBUG)
      Log.d(TAG, "onCreate");

    // Must be set before Q0, which calls it without a null check.
    preferences = AppPrefs.getInstance();
    preferences.saveTimestamp(maxTabs);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState
  ) {
    if (DEBUG)
      Log.d(TAG, "onCreateView");

    // onViewCreated uses the binding, and C0 sets it to null again.
    binding = AnalysisBinding.inflate(inflater, container, false);
    rootView = binding.getRoot();
    return rootView;
  }

}
