/*
 * Loads an app open ad, keeps one reference to it, and shows it when the whole app process comes
 * to the foreground. The constructor hooks the object into the activity callbacks, which track the
 * activity to show on, and into the process lifecycle, whose onStart calls showAdIfAvailable. A
 * loaded ad counts as usable for four hours after it loads. When a shown ad is dismissed, the
 * reference is cleared and a replacement is fetched at once, and a show attempt that finds no
 * usable ad also starts a fetch. The load callback, the show path and the lifecycle hooks share
 * the ad, its load time and the current activity as instance state.
 */
package net.gallatia.laprimitiva;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.Date;

import analysis.AppState;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class AppOpenManager
        implements 
        Application.ActivityLifecycleCallbacks,
        DefaultLifecycleObserver {

    private static final String TAG = AppOpenManager.class.getName();
    /**
     * Copied once when the class initializes, so later changes to AppState.debug do not affect
     * logging here.
     */
    private static final boolean DEBUG = AppState.debug;

    /**
     * Static, so every instance shares it; it is set just before show and cleared only in the
     * dismiss callback, which blocks a second show in between.
     */
    private static boolean isShowingAd = false;

    /**
     * Null until a load succeeds and again after the shown ad is dismissed; isAdAvailable checks
     * it together with loadTime.
     */
    private AppOpenAd appOpenAd = null;
    /**
     * The activity the ad is shown on; start and resume set it, and destroy clears it.
     */
    private Activity currentActivity;

    private final MyApp myApp;
    private final SharedPreferences sharedPreferences;

    /**
     * Wall-clock milliseconds at which the current ad finished loading; zero before the first
     * load.
     */
    private long loadTime = 0;

    public AppOpenManager(MyApp myApp) {
        this.myApp = myApp;
        this.myApp.registerActivityLifecycleCallbacks(this);
        sharedPreferences = myApp.getSharedPreferences();
        // The preferences field must be set before this call: if the process is already started,
        // the lifecycle replays onStart during addObserver, which reaches fetchAd and reads
        // sharedPreferences.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /** LifecycleObserver method that shows the app open ad when the app moves to foreground.
    */
    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);

        if (DEBUG) Log.d(TAG, "onStart");
        // Fires each time the whole app returns to the foreground, not on every activity start.
        showAdIfAvailable();
    }

    public void fetchAd() {
        // The ad unit id is read from preferences under the open_id key and falls back to the
        // bundled AdMob_Open_ID string when unset.
        String sOpenId = sharedPreferences.getString(myApp.
                getString(R.string.open_id), myApp.getString(R.string.AdMob_Open_ID));

        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) {
            return;
        }

        if (DEBUG) Log.d(TAG, "fetchAd()");
        AppOpenAd.AppOpenAdLoadCallback loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // A failed load leaves appOpenAd unchanged and schedules no retry; the
                        // next onStart or missed show starts the next attempt.
                        if (DEBUG) Log.d(TAG, "onAdFailedToLoad:" + loadAdError.getMessage());
                    }
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        appOpenAd = ad;
                        // Setting the time when the load completes starts the four-hour validity
                        // window.
                        loadTime = (new Date()).getTime();
                    }
                };
        AppOpenAd.load(myApp, sOpenId, createAdRequest(), loadCallback);
    }

    /**
     * Shows the ad if one isn't already showing.
     */
    public void showAdIfAvailable() {
        if (!isShowingAd && isAdAvailable()) {
            if (DEBUG) Log.d(TAG, "OpenAds: Will show ad.");

            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                // Set the reference to null so isAdAvailable() returns false.
                                appOpenAd = null;
                                isShowingAd = false;

                                fetchAd();
                            }
                        };
            // The callback is attached before show so the dismissal event is caught.
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // Set before show so a lifecycle event during showing cannot start a second show.
            isShowingAd = true;
            appOpenAd.show(currentActivity);
        } else {
            if (DEBUG) Log.d(TAG, "Can not show ad.");
            // Safe to call on every miss: fetchAd returns early while a fresh ad is held.
            fetchAd();
        }
    }

    static String getTag() {
        return TAG;
    }

    /** Creates and returns ad request.*/
    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /** Utility method to check if ad was loaded less than 4 hours ago.*/
    private boolean wasLoadTimeLessThanFourHoursAgo() {
        // Example: an ad loaded at 1,000,000 ms and checked at 15,000,000 gives 14,000,000, which
        // is under 14,400,000 (four hours), so the result is true; checked at 15,400,001 it is
        // false.
        long dateDifference = (new Date()).getTime() - loadTime;
        return (dateDifference < (DateUtils.HOUR_IN_MILLIS * 4));
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Both started and resumed update the reference, so it points to the activity most
        // recently brought to the front.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the reference whichever activity is destroyed; a later start or resume sets it
        // again.
        currentActivity = null;

    }

    /** Check if ad exists and can be shown.*/
    public boolean isAdAvailable() {
        // An ad older than four hours stays referenced but is reported unavailable, so fetchAd
        // loads a replacement over it.
        return appOpenAd != null && wasLoadTimeLessThanFourHoursAgo();
    }
}
