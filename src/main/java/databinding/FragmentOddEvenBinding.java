/*
 * Wraps one inflated fragment_odd_even layout and resolves its ad slot, progress bar, refresh
 * container and table a single time, in the constructor. getRoot gives back the inflated root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import net.gallatia.laprimitiva.R;

/**
 * Views of layout fragment_odd_even, looked up by id.
 */
public final class FragmentOddEvenBinding {
    private final View rootView;
    public final FrameLayout adContainer;
    public final ProgressBar progressBar;
    public final SwipeRefreshLayout swipeRefresh;
    /**
     * The binding only holds the TableLayout and adds no rows to it. Any rows come from code that
     * uses this field.
     */
    public final TableLayout table;

    private FragmentOddEvenBinding(View rootView) {
        this.rootView = rootView;
        adContainer = rootView.findViewById(R.id.adContainer);
        progressBar = rootView.findViewById(R.id.progressBar);
        swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        // A missing id leaves the field null. Nothing is checked here, so the failure appears only
        // when the field is used.
        table = rootView.findViewById(R.id.table);
    }

    public static FragmentOddEvenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // A null parent works only with attachToParent false, since attaching calls
        // parent.addView.
        return new FragmentOddEvenBinding(BindingInflater.inflate(inflater, R.layout.fragment_odd_even, parent, attachToParent));
    }

    public View getRoot() {
        return rootView;
    }
}
