// Stand-in for the Google Mobile Ads native ad options: no native ad is ever delivered, so nothing
// is kept.
package nativeads;

import app.resids.group4.VideoOptions;

public class NativeAdOptions {

    private NativeAdOptions() {
    }

    public static class Builder {

        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
