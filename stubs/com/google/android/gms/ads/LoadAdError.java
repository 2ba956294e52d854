// Stand-in for the Google Mobile Ads load error: ads are not served in this build, so every load
// of these stand-ins ends with this error.
package com.google.android.gms.ads;

public class LoadAdError {

    private final String message;

    public LoadAdError() {
        this("No ad to show.");
    }

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
