/*
 * Stand-in for the consent library (stubs/, see README): places the user outside the EEA unless a
 * test's own call to setUserLocationWithinEea says otherwise; its form is a plain dialog whose
 * buttons answer the callback.
 */
package com.ayoubfletcher.consentsdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.android.gms.ads.AdRequest;

public class ConsentSDK {

    private static boolean userLocationWithinEea = false;
    private final Builder builder;

    private ConsentSDK(Builder builder) {
        this.builder = builder;
    }

    public static void setUserLocationWithinEea(boolean withinEea) {
        userLocationWithinEea = withinEea;
    }

    public static boolean isUserLocationWithinEea(Context context) {
        return userLocationWithinEea;
    }

    public static AdRequest getAdRequest(Context context) {
        // Always a plain request, whatever the user chose; the real library adds the
        // non-personalised-ads extra when consent was refused.
        return new AdRequest();
    }

    public void checkConsent(final ConsentCallback callback) {
        Builder.dialog = new AlertDialog.Builder(builder.context)
                .setTitle("Consent")
                .setMessage("Personalised ads? Privacy policy: " + builder.privacyPolicy)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        callback.onResult(true);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        callback.onResult(false);
                    }
                })
                .show();
    }

    public interface ConsentCallback {
        void onResult(boolean isConsent);
    }

    public static class Builder {
        public static Dialog dialog;
        private final Context context;
        private String privacyPolicy;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addCustomLogTag(String tag) {
            return this;
        }

        public Builder addPrivacyPolicy(String privacyPolicy) {
            this.privacyPolicy = privacyPolicy;
            return this;
        }

        public Builder addPublisherId(String publisherId) {
            // The ID is dropped, whereas the real builder keeps it to ask for the user's consent
            // status.
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK(this);
        }
    }
}
