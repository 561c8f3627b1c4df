/*
 * Stand-in for the ads SDK (stubs/, see README): no ad ever loads.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    private final int width, height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * A plain 50 dp high banner of the given width.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }

    public int getHeight() {
        return height;
    }
}
