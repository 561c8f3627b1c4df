/*
 * Created once per process, the AppOpenAdManager holds at most one loaded app-open ad. loadAd
 * fetches it with the unit id in COM_BLFOUR_SplashActivity.appopen and a request from ConsentSDK.
 * showAdIfAvailable shows it, or reports completion at once. Dismissing the ad drops it, so a
 * later loadAd can fetch a new one.
 */
package com.syvelix.archivertool.Activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Holds the app-open ad that the splash screen asks for and shows.
 */
public class MyApplication extends Application {

    public static boolean needToShow = false;
    public AppOpenAdManager appOpenAdManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenAdManager = new AppOpenAdManager();
    }

    /**
     * Shows a loaded ad and calls the listener when it is dismissed, or calls it at once when
     * there is none.
     */
    public void showAdIfAvailable(Activity activity, final OnShowAdCompleteListener onShowAdCompleteListener) {
        if (!appOpenAdManager.isAdAvailable()) {
            onShowAdCompleteListener.onShowAdComplete();
            return;
        }
        // The listener runs only on dismissal, so the caller's next step waits until the ad is
        // closed.
        appOpenAdManager.appOpenAd.show(activity, new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // The ad is cleared before the listener runs, so isAdAvailable is false by then
                // and a new loadAd is not blocked by the one already shown.
                appOpenAdManager.appOpenAd = null;
                onShowAdCompleteListener.onShowAdComplete();
            }
        });
    }

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    public class AppOpenAdManager {
        AppOpenAd appOpenAd = null;
        /**
         * isLoadingAd is true only while a request is pending, which keeps a second loadAd from
         * starting a parallel request.
         */
        boolean isLoadingAd = false;
        /**
         * Set when a load fails; this class never resets it, so it stays true even if a later load
         * succeeds.
         */
        public boolean isFaildLoadingAd = false;

        public void loadAd(Context context) {
            // Returning here keeps at most one request in flight and at most one ad held.
            if (isLoadingAd || isAdAvailable()) {
                return;
            }
            isLoadingAd = true;
            // The unit id is read when the call is made, so COM_BLFOUR_SplashActivity.appopen must
            // be filled before loadAd runs.
            AppOpenAd.load(context, COM_BLFOUR_SplashActivity.appopen, ConsentSDK.getAdRequest(context), new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAppOpenAdLoaded(AppOpenAd ad) {
                    appOpenAd = ad;
                    isLoadingAd = false;
                }

                @Override
                public void onAppOpenAdFailedToLoad(int errorCode) {
                    isLoadingAd = false;
                    isFaildLoadingAd = true;
                }
            });
        }

        public boolean isFaildLoadingAd() {
            return isFaildLoadingAd;
        }

        public boolean isAdAvailable() {
            return appOpenAd != null;
        }
    }
}
