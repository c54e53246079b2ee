/*
 * Stand-in for this build: Google Play services, class com.google.android.gms.common.ConnectionResult
 * (Play services are not served by any registry); only the SUCCESS code the app compares with.
 */
package com.google.android.gms.common;

/**
 * Result codes of the Play services availability check.
 */
public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
