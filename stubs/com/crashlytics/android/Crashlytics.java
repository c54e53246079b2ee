/*
 * Stand-in for this build: Crashlytics SDK, class com.crashlytics.android.Crashlytics (not served
 * by any registry). Plain: start and log report nothing anywhere.
 */
package com.crashlytics.android;

import android.content.Context;

/**
 * Crash reporting entry point.
 */
public class Crashlytics {

    private Crashlytics() {
    }

    /**
     * Does nothing.
     */
    public static void start(Context context) {
    }

    /**
     * Does nothing; the message is dropped.
     */
    public static void log(String message) {
    }
}
