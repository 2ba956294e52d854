/*
 * Wraps one inflated fragment_stats layout and resolves its ad slot, loading indicator, refresh
 * container and table a single time, in the constructor. getRoot returns that inflated root.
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
 * Views of layout fragment_stats, looked up by id.
 */
public final class FragmentStatsBinding {
    private final View rootView;
    public final FrameLayout adContainer;
    /**
     * These fields use the names loadingView, refreshLayout and tableLayout, which follow this
     * layout's ids and not the progressBar, swipeRefresh and table names used by other bindings.
     */
    public final ProgressBar loadingView;
    public final SwipeRefreshLayout refreshLayout;
    public final TableLayout tableLayout;

    private FragmentStatsBinding(View rootView) {
        this.rootView = rootView;
        adContainer = rootView.findViewById(R.id.adContainer);
        loadingView = rootView.findViewById(R.id.loadingView);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        // Any id that is absent from fragment_stats leaves its field null, and no error is raised
        // here.
        tableLayout = rootView.findViewById(R.id.tableLayout);
    }

    public static FragmentStatsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent is used only when attachToParent is true. In that case it must be non-null,
        // because the view is added to it.
        return new FragmentStatsBinding(BindingInflater.inflate(inflater, R.layout.fragment_stats, parent, attachToParent));
    }

    public View getRoot() {
        return rootView;
    }
}
