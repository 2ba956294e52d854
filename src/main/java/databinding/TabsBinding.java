/*
 * Wraps one inflated tabs layout and resolves its tab strip and pager a single time, in the
 * constructor. getRoot returns the inflated root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import net.gallatia.laprimitiva.R;

/**
 * Views of layout tabs, looked up by id.
 */
public final class TabsBinding {
    private final View rootView;
    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;

    private TabsBinding(View rootView) {
        this.rootView = rootView;
        tabLayout = rootView.findViewById(R.id.tabLayout);
        // findViewById yields null if the tabs layout lacks this id. The field is final, so that
        // null stays.
        viewPager = rootView.findViewById(R.id.viewPager);
    }

    public static TabsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attaching calls parent.addView, so parent may be null only when attachToParent is false.
        return new TabsBinding(BindingInflater.inflate(inflater, R.layout.tabs, parent, attachToParent));
    }

    public View getRoot() {
        return rootView;
    }
}
