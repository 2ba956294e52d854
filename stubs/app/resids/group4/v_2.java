// Stand-in for the Google Mobile Ads video controller of a native ad's media content.
package app.resids.group4;

public abstract class v_2 {

    /** Returns whether the media content holds a video. */
    public abstract boolean a();

    /** Sets the callbacks for video events. */
    public abstract void b(a_2 callbacks);

    /** Video event callbacks. */
    public abstract static class a_2 {

        /** Called when the video has played to its end. */
        public void a() {
        }
    }
}
