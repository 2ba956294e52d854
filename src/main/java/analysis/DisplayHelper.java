/*
 * Provides screen-based sizing for ball images and a few text and name helpers through one lazily
 * created shared instance. Ball width comes from the default display width, the BallSpacing
 * dimension and a ball count. adjustScale shifts that count by the stored size setting, so setSize
 * must run before adjustScale is called. The name setters write straight into AppState rather than
 * into this object.
 */
package analysis;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import net.gallatia.laprimitiva.MyApp;
import net.gallatia.laprimitiva.R;

public class DisplayHelper {
    private static final String TAG = DisplayHelper.class.getName();
    /**
     * Copied once when the class initializes, so later changes to AppState.debug do not affect
     * this class's logging.
     */
    private static final boolean debug = AppState.debug;
    private static DisplayHelper instance;
    private String size;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static DisplayHelper getInstance() {
        if (instance == null) {
            instance = new DisplayHelper();
            if (debug) {
                Log.d(TAG, "Create new instance");
            }
        }
        return instance;
    }

    /**
     * Returns the default display's width in pixels, read through the application context.
     */
    public int getScreenWidth() {
        MyApp app = MyApp.getInstance();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point.x;
    }

    public int calculateBallWidth(int scaleFactor, boolean greaterThanTen) {
        MyApp app = MyApp.getInstance();
        int spacing = (int) (app.getResources().getDimension(R.dimen.BallSpacing));
        int width = getScreenWidth();
        int ballCount = greaterThanTen ? scaleFactor + 1 : scaleFactor;
        // Uses integer division. Screen 1080, spacing 10 and factor 7 give ballCount = 8, so
        // (1080 - 80) / 8 = 125.
        return (width - (spacing * ballCount)) / ballCount;
    }

    public void setHtmlText(TextView view, String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            view.setText(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT));
        } else {
            view.setText(Html.fromHtml(text));
        }
    }

    public String getSize() {
        return this.size;
    }

    /**
     * A null size throws in the switch. Example: factor 7 gives 8 for "small", 6 for "large", and
     * 7 for "medium" or any other value.
     */
    public int adjustScale(int factor) {
        int value = factor;
        switch (this.getSize()) {
            case "small":
                ++value;
                break;
            case "large":
                --value;
                break;
            case "medium":
            default:
                break;
        }
        return value;
    }

    public void setSize(String view) {
        this.size = view;
    }

    public void setPrimaryName(String view) {
        AppState.primaryName = view;
    }

    public void setSecondaryName(String view) {
        AppState.secondaryName = view;
    }

    public void setTertiaryName(String view) {
        AppState.tertiaryName = view;
    }

}
