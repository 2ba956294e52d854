/*
 * Wraps one inflated analysis layout and resolves its tab strip and pager a single time, in the
 * constructor. Later code reads the fields and does not search the view tree again.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import net.gallatia.laprimitiva.R;

/**
 * Views of layout analysis, looked up by id.
 */
public final class AnalysisBinding {
    private final View rootView;
    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;

    private AnalysisBinding(View rootView) {
        this.rootView = rootView;
        // findViewById returns null when the layout has no such id, so a missing view fails only
        // where the field is used.
        tabLayout = rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.viewPager);
    }

    public static AnalysisBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, the view is also added to parent, but the binding still
        // wraps the layout's own root.
        return new AnalysisBinding(BindingInflater.inflate(inflater, R.layout.analysis, parent, attachToParent));
    }

    public View getRoot() {
        return rootView;
    }
}
