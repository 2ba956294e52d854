// Stand-in for the Google Mobile Ads video controller of a native ad's media content.
package com.google.android.gms.ads;

public abstract class VideoController {

    /** Returns whether the media content holds a video. */
    public abstract boolean hasVideoContent();

    /** Sets the callbacks for video events. */
    public abstract void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks);

    /** Video event callbacks. */
    public abstract static class VideoLifecycleCallbacks {

        /** Called when the video has played to its end. */
        public void onVideoEnd() {
        }
    }
}
