/*
 * Only selection does anything here. Unselect and reselect are empty, so tapping the current tab
 * again neither changes the primary name nor counts toward an interstitial.
 */
package net.gallatia.laprimitiva;

import android.app.Activity;

import com.google.android.material.tabs.TabLayout;

import analysis.DisplayHelper;

/**
 * Records the selected tab's key and lets the ad manager count the selection.
 */
public class TabSelectionListener implements TabLayout.OnTabSelectedListener {

    private final Activity activity;
    private final AdManager adManager;

    public TabSelectionListener(Activity activity, AdManager adManager) {
        this.activity = activity;
        this.adManager = adManager;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tag is cast to String, so a tab must carry a String tag or none. A tag of any other
        // type throws ClassCastException before the ad manager is reached.
        DisplayHelper.getInstance().setPrimaryName((String) tab.getTag());
        adManager.onTabSelected(activity);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
