/*
 * Stand-in for this build: Urban Airship push SDK, class com.urbanairship.AirshipConfigOptions.
 * The SDK is not served by any registry, so this file carries only what the app uses: the
 * inProduction flag and loadDefaultOptions(Context). No airshipconfig.properties is read.
 */
package com.urbanairship;

import android.content.Context;

/**
 * Options handed to UAirship.takeOff.
 */
public class AirshipConfigOptions {

    /**
     * true for the production push configuration, false for the development one.
     */
    public boolean inProduction = false;

    /**
     * Returns fresh default options. The stand-in has no properties file to read.
     */
    public static AirshipConfigOptions loadDefaultOptions(Context context) {
        return new AirshipConfigOptions();
    }
}
