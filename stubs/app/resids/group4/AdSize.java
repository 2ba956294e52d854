// Stand-in for the Google Mobile Ads banner size: only the standard banner is used.
package app.resids.group4;

public class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
