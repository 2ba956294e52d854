// Stand-in for the Google Mobile Ads app-open ad: a load answers with no ad through the callback's
// a(..), posted on the main looper, so no instance is ever made.
package a2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.resids.group4.AdRequest;
import app.resids.group4.LoadAdError;
import app.resids.group4.k_2;

public abstract class a_2 {

    /** Loads an app-open ad. */
    public static void c(Context context, String adUnitId, AdRequest request, a_3 callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.a(new LoadAdError()));
    }

    /** Sets the callback for the shown ad. */
    public abstract void d(k_2 callback);

    /** Shows the ad over the activity. */
    public abstract void e(Activity activity);

    /** Load callback. */
    public abstract static class a_3 {

        /** Called when the load failed. */
        public void a(LoadAdError error) {
        }

        /** Called with the loaded ad. */
        public void b(a_2 ad) {
        }
    }
}
