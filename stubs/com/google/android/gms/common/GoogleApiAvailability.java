/*
 * Stand-in for this build: Google Play services, class
 * com.google.android.gms.common.GoogleApiAvailability (Play services are not served by any
 * registry). The stand-in reports Play services as always available.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Availability check of Play services.
 */
public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * Always ConnectionResult.SUCCESS.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * No error code is resolvable here.
     */
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    /**
     * A plain dialog naming the error code.
     */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services error " + errorCode)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
