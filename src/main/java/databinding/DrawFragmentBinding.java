/*
 * Wraps one inflated draw_fragment layout. It holds a banner slot, a native ad slot, the draw
 * switch, the refresh container and eight ball images, all resolved once at construction. getRoot
 * returns the layout root that the binding was built from.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import net.gallatia.laprimitiva.R;

/**
 * Views of layout draw_fragment, looked up by id.
 */
public final class DrawFragmentBinding {
    private final View rootView;
    public final FrameLayout adContainer;
    public final FrameLayout nativeAdContainer;
    public final SwitchCompat drawSwitch;
    public final SwipeRefreshLayout swipeRefresh;
    /**
     * The eight ball images are separate fields, not an array. Each field maps to the view whose
     * id has the same number, so ball1 maps to imDrawBall1 and ball8 maps to imDrawBall8.
     */
    public final ImageView ball1;
    public final ImageView ball2;
    public final ImageView ball3;
    public final ImageView ball4;
    public final ImageView ball5;
    public final ImageView ball6;
    public final ImageView ball7;
    public final ImageView ball8;

    private DrawFragmentBinding(View rootView) {
        this.rootView = rootView;
        adContainer = rootView.findViewById(R.id.adContainer);
        nativeAdContainer = rootView.findViewById(R.id.nativeAdContainer);
        drawSwitch = rootView.findViewById(R.id.drawSwitch);
        swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        // The field names drop the imDrawBall prefix of the ids. If an id is renamed in the
        // layout, the matching line here must change with it.
        ball1 = rootView.findViewById(R.id.imDrawBall1);
        ball2 = rootView.findViewById(R.id.imDrawBall2);
        ball3 = rootView.findViewById(R.id.imDrawBall3);
        ball4 = rootView.findViewById(R.id.imDrawBall4);
        ball5 = rootView.findViewById(R.id.imDrawBall5);
        ball6 = rootView.findViewById(R.id.imDrawBall6);
        ball7 = rootView.findViewById(R.id.imDrawBall7);
        ball8 = rootView.findViewById(R.id.imDrawBall8);
    }

    public static DrawFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent may be null only when attachToParent is false, because attaching calls
        // parent.addView.
        return new DrawFragmentBinding(BindingInflater.inflate(inflater, R.layout.draw_fragment, parent, attachToParent));
    }

    public View getRoot() {
        return rootView;
    }
}
