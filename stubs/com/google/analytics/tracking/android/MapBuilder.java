/*
 * Stand-in for this build: Google Analytics v3 SDK, class
 * com.google.analytics.tracking.android.MapBuilder (not served by any registry).
 * Only createAppView(), set(String, String) and build().
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parameter map of one analytics hit.
 */
public class MapBuilder {

    private final Map<String, String> map = new HashMap<String, String>();

    /**
     * A builder for an app view hit ("&t" = "appview").
     */
    public static MapBuilder createAppView() {
        return new MapBuilder().set("&t", "appview");
    }

    /**
     * Puts key = value; a null value is kept as null.
     */
    public MapBuilder set(String key, String value) {
        map.put(key, value);
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(map);
    }
}
