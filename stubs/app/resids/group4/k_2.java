// Stand-in for the Google Mobile Ads full-screen content callback: callers override what they need.
package app.resids.group4;

public class k_2 {

    /** Called when the full-screen ad is dismissed. */
    public void b() {
    }
}
