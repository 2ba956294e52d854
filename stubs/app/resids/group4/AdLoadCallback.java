// Stand-in for the Google Mobile Ads full-screen load callback, shared by the interstitial and
// rewarded stand-ins.
package app.resids.group4;

public abstract class AdLoadCallback<T> {

    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
