/*
 * Stand-in for this build: Urban Airship push SDK, class com.urbanairship.push.PushPreferences.
 * Only the members the app uses: the sound and vibrate flags (kept in SharedPreferences), plus the
 * push-enabled flag and the ids PushManager hands out.
 */
package com.urbanairship.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Push settings of this device, persisted in the SharedPreferences file PREFERENCES_NAME.
 */
public class PushPreferences {

    static final String PREFERENCES_NAME = "com.urbanairship.push";

    private static final String SOUND_ENABLED_KEY = "sound_enabled";
    private static final String VIBRATE_ENABLED_KEY = "vibrate_enabled";
    private static final String PUSH_ENABLED_KEY = "push_enabled";
    private static final String APID_KEY = "apid";
    private static final String GCM_ID_KEY = "gcm_id";

    private final SharedPreferences preferences;

    PushPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Defaults to true.
     */
    public boolean isSoundEnabled() {
        return preferences.getBoolean(SOUND_ENABLED_KEY, true);
    }

    public void setSoundEnabled(boolean enabled) {
        preferences.edit().putBoolean(SOUND_ENABLED_KEY, enabled).commit();
    }

    /**
     * Defaults to true.
     */
    public boolean isVibrateEnabled() {
        return preferences.getBoolean(VIBRATE_ENABLED_KEY, true);
    }

    public void setVibrateEnabled(boolean enabled) {
        preferences.edit().putBoolean(VIBRATE_ENABLED_KEY, enabled).commit();
    }

    boolean isPushEnabled() {
        return preferences.getBoolean(PUSH_ENABLED_KEY, false);
    }

    void setPushEnabled(boolean enabled) {
        preferences.edit().putBoolean(PUSH_ENABLED_KEY, enabled).commit();
    }

    /**
     * The device's push id, made once and then kept.
     */
    String getOrCreateApid() {
        return getOrCreate(APID_KEY, "");
    }

    /**
     * The stand-in's registration token, made once and then kept.
     */
    String getOrCreateGcmId() {
        return getOrCreate(GCM_ID_KEY, "standin-gcm-");
    }

    /**
     * null until getOrCreateApid first runs.
     */
    String getApid() {
        return preferences.getString(APID_KEY, null);
    }

    /**
     * null until getOrCreateGcmId first runs.
     */
    String getGcmId() {
        return preferences.getString(GCM_ID_KEY, null);
    }

    private synchronized String getOrCreate(String key, String prefix) {
        String value = preferences.getString(key, null);
        if (value == null) {
            value = prefix + UUID.randomUUID().toString();
            preferences.edit().putString(key, value).commit();
        }
        return value;
    }
}
