/*
 * Wraps one inflated fragment_history layout and resolves its ad slot, history table, progress
 * bar, refresh container and title text a single time, in the constructor. getRoot returns the
 * inflated root, which is what the binding holds.
 */
package s7;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import databinding.BindingInflater;
import net.gallatia.laprimitiva.R;

/**
 * Views of layout fragment_history, looked up by id.
 */
public final class FragmentHistoryBinding {
    private final View rootView;
    public final FrameLayout adContainer;
    public final TableLayout historyTable;
    public final ProgressBar progressBar;
    public final SwipeRefreshLayout swipeRefresh;
    /**
     * titleText is an extra field beside the ad, table, progress and refresh views shared with the
     * other list bindings.
     */
    public final TextView titleText;

    private FragmentHistoryBinding(View rootView) {
        this.rootView = rootView;
        adContainer = rootView.findViewById(R.id.adContainer);
        historyTable = rootView.findViewById(R.id.historyTable);
        progressBar = rootView.findViewById(R.id.progressBar);
        swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        // The ids searched here must exist in fragment_history. A missing one leaves its final
        // field null for the binding's whole life.
        titleText = rootView.findViewById(R.id.titleText);
    }

    public static FragmentHistoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated without attaching and is added to parent only when attachToParent
        // is true, so parent may be null only in the other case.
        return new FragmentHistoryBinding(BindingInflater.inflate(inflater, R.layout.fragment_history, parent, attachToParent));
    }

    public View getRoot() {
        return rootView;
    }
}
