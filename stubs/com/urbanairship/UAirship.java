/*
 * Stand-in for this build: Urban Airship push SDK, class com.urbanairship.UAirship.
 * The SDK is not served by any registry, so this file carries only what the app uses:
 * takeOff(Application, AirshipConfigOptions), shared() and getApplicationContext(). It talks to
 * no push service; it keeps the Application given to takeOff so the app can build Intents from it.
 */
package com.urbanairship;

import android.app.Application;
import android.content.Context;

import com.urbanairship.push.PushManager;

/**
 * Process-wide entry point of the push SDK.
 */
public class UAirship {

    private static UAirship sharedAirship;

    private final Application application;
    private final AirshipConfigOptions options;

    private UAirship(Application application, AirshipConfigOptions options) {
        this.application = application;
        this.options = options;
    }

    /**
     * Keeps the application and options and readies PushManager. A later call replaces the
     * earlier one (a test may build a new Application per run).
     */
    public static synchronized void takeOff(Application application, AirshipConfigOptions options) {
        if (application == null) {
            throw new IllegalArgumentException("Application must not be null");
        }
        sharedAirship = new UAirship(application, options == null ? new AirshipConfigOptions() : options);
        PushManager.init(application);
    }

    /**
     * The instance made by takeOff.
     *
     * @throws IllegalStateException before takeOff
     */
    public static UAirship shared() {
        if (sharedAirship == null) {
            throw new IllegalStateException("UAirship.takeOff must be called before UAirship.shared()");
        }
        return sharedAirship;
    }

    /**
     * The Application given to takeOff.
     */
    public Context getApplicationContext() {
        return application;
    }

    /**
     * The options given to takeOff (not called by the app; kept for tests).
     */
    public AirshipConfigOptions getAirshipConfigOptions() {
        return options;
    }
}
