/*
 * Wraps one inflated chart layout and resolves its ad slot, zoomable chart image, progress bar and
 * swipe-to-refresh container a single time, in the constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import net.gallatia.laprimitiva.R;
import zoom.ZoomImageView;

/**
 * Views of layout chart, looked up by id.
 */
public final class ChartBinding {
    private final View rootView;
    public final FrameLayout adContainer;
    public final ZoomImageView chartImage;
    public final ProgressBar progressBar;
    public final SwipeRefreshLayout swipeRefresh;

    /**
     * Each lookup searches the tree under rootView. An id that is absent leaves its field null,
     * and nothing fails at this point.
     */
    private ChartBinding(View rootView) {
        this.rootView = rootView;
        adContainer = rootView.findViewById(R.id.adContainer);
        chartImage = rootView.findViewById(R.id.chartImage);
        progressBar = rootView.findViewById(R.id.progressBar);
        swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
    }

    public static ChartBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // BindingInflater inflates without attaching and then calls parent.addView only when
        // asked. So parent must be non-null when attachToParent is true.
        return new ChartBinding(BindingInflater.inflate(inflater, R.layout.chart, parent, attachToParent));
    }

    public View getRoot() {
        return rootView;
    }
}
