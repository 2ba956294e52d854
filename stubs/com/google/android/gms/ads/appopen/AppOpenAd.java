// Stand-in for the Google Mobile Ads app-open ad: a load answers with no ad through the callback's
// onAdFailedToLoad(..), posted on the main looper, so no instance is ever made.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class AppOpenAd {

    /** Loads an app-open ad. */
    public static void load(Context context, String adUnitId, AdRequest request,
                            AppOpenAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(new LoadAdError()));
    }

    /** Sets the callback for the shown ad. */
    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    /** Shows the ad over the activity. */
    public abstract void show(Activity activity);

    /** Load callback. */
    public abstract static class AppOpenAdLoadCallback {

        /** Called when the load failed. */
        public void onAdFailedToLoad(LoadAdError error) {
        }

        /** Called with the loaded ad. */
        public void onAdLoaded(AppOpenAd ad) {
        }
    }
}
