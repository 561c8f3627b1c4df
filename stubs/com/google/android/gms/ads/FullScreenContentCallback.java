/*
 * Stand-in for the ads SDK (stubs/, see README): no ad ever loads.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }
}
