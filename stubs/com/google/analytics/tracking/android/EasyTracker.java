/*
 * Stand-in for this build: Google Analytics v3 SDK, class
 * com.google.analytics.tracking.android.EasyTracker (not served by any registry).
 * Plain: it sends nothing; it only remembers the last hit for tests.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Analytics tracker of the app.
 */
public class EasyTracker {

    private static EasyTracker instance;

    private Map<String, String> lastHit;

    private EasyTracker() {
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    /**
     * Sends nothing; keeps a copy of the hit.
     */
    public void send(Map<String, String> params) {
        lastHit = params == null ? null : Collections.unmodifiableMap(new HashMap<String, String>(params));
    }

    /**
     * The last map given to send (not an SDK call; for tests).
     */
    public Map<String, String> getLastHit() {
        return lastHit;
    }
}
