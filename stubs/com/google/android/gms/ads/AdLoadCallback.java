// Stand-in for the Google Mobile Ads full-screen load callback, shared by the interstitial and
// rewarded stand-ins.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<T> {

    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
