// Stand-in for the Google Mobile Ads request: carries nothing, as no request leaves the app.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
