/*
 * Stand-in for the ads SDK (stubs/, see README): no ad ever loads.
 */
package com.google.android.gms.ads;

public class VideoController {

    /**
     * The callbacks are dropped; the real controller calls them during playback.
     */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {

        public void onVideoEnd() {
        }
    }
}
