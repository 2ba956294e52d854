/*
 * Wraps one inflated latest layout and resolves its ball and prize tables, its date, draw and
 * disclaimer texts, a banner slot, a native ad slot, a progress bar and a refresh container, all
 * once at construction. getRoot returns that inflated root.
 */
package viewbinding;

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
 * Views of layout latest, looked up by id.
 */
public final class LatestBinding {
    private final View rootView;
    public final TableLayout ballTable;
    /**
     * Two separate containers are kept: bannerContainer for a banner ad and nativeAdContainer for
     * a native ad. Each maps to its own id.
     */
    public final FrameLayout bannerContainer;
    public final TextView dateText;
    public final TextView disclaimerText;
    public final TextView drawText;
    public final FrameLayout nativeAdContainer;
    public final TableLayout prizeTable;
    public final ProgressBar progressBar;
    public final SwipeRefreshLayout swipeRefresh;

    private LatestBinding(View rootView) {
        this.rootView = rootView;
        // The ball and prize tables are separate TableLayouts. The binding holds them and adds no
        // rows itself.
        ballTable = rootView.findViewById(R.id.ballTable);
        bannerContainer = rootView.findViewById(R.id.bannerContainer);
        dateText = rootView.findViewById(R.id.dateText);
        disclaimerText = rootView.findViewById(R.id.disclaimerText);
        drawText = rootView.findViewById(R.id.drawText);
        nativeAdContainer = rootView.findViewById(R.id.nativeAdContainer);
        prizeTable = rootView.findViewById(R.id.prizeTable);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Any id missing from the latest layout leaves its final field null. No check is made
        // here.
        swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
    }

    public static LatestBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // BindingInflater adds the view to parent only when attachToParent is true, so a null
        // parent works only when attachToParent is false.
        return new LatestBinding(BindingInflater.inflate(inflater, R.layout.latest, parent, attachToParent));
    }

    public View getRoot() {
        return rootView;
    }
}
