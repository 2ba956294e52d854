package zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Stand-in for the zoomable image view library: an ImageView drawn through its image matrix, where
 * the zoom is the scale from bitmap pixels to view pixels, kept within [min, max] (min wins if the
 * two cross). setScrollPosition scrolls a point of the image, given as fractions of its size, to
 * the top-left corner; pinching scales the current zoom. Defaults: min 1, max 3, zoom 1.
 */
public class ZoomImageView extends ImageView {
    private final ScaleGestureDetector scaleDetector;
    private float minZoom = 1f, maxZoom = 3f, zoom = 1f;
    private float focusX, focusY;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setZoom(zoom * detector.getScaleFactor());
                return true;
            }
        });
    }

    public float getCurrentZoom() { return zoom; }
    public float getMinZoom() { return minZoom; }
    public void setMinZoom(float minZoom) { this.minZoom = minZoom; }
    public float getMaxZoom() { return maxZoom; }
    public void setMaxZoom(float maxZoom) { this.maxZoom = maxZoom; }

    public void setZoom(float zoom) {
        this.zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
        applyMatrix();
    }

    /** Puts the image point at fractions (x, y) of its width and height at the view's top-left. */
    public void setScrollPosition(float x, float y) {
        focusX = x;
        focusY = y;
        applyMatrix();
    }

    private void applyMatrix() {
        Drawable image = getDrawable();
        Matrix matrix = new Matrix();
        matrix.setScale(zoom, zoom);
        if (image != null) {
            matrix.postTranslate(-focusX * image.getIntrinsicWidth() * zoom, -focusY * image.getIntrinsicHeight() * zoom);
        }
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return true;
    }
}
