// Stand-in for the Google Mobile Ads listener: callers override what they need.
package app.resids.group4;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
