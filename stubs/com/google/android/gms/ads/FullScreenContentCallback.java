// Stand-in for the Google Mobile Ads full-screen content callback: callers override what they need.
package com.google.android.gms.ads;

public class FullScreenContentCallback {

    /** Called when the full-screen ad is dismissed. */
    public void onAdDismissedFullScreenContent() {
    }
}
