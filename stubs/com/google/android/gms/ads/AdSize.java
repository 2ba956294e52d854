// Stand-in for the Google Mobile Ads banner size: only the standard banner is used.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
