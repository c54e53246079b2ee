/*
 * Static facade that sends app events to Mixpanel and, through the Context overloads, also to
 * Google Analytics via EasyTracker. One Mixpanel instance lives in a static field. initialize must
 * run first, and until it does, or after stopTracking clears it, every Mixpanel call here quietly
 * does nothing. The Google Analytics sends do not check that field and run either way. So does
 * trackPrismEvent, which hands a PrismEvent to HubSpotApi as a request.
 */
package com.hubspot.tracking;

import android.content.Context;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.PrismTrackingRequest;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.Iterator;
import java.util.Map;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class Tracker {
  private static final String LOG_TAG = "HubspotTracking";
  
  private static final String API_TOKEN = "YOUR_MIXPANEL_TOKEN";
  
  /**
   * Shared by all methods, and null means Mixpanel is off. initialize fills it only while it is
   * still null, so repeat calls keep the first instance.
   */
  private static MixpanelAPI mMixpanel;
  
  public static void initialize(Context context) {
    if (mMixpanel == null) {
      mMixpanel = MixpanelAPI.getInstance(context, API_TOKEN);
    }
  }

  public static void trackPrismEvent(PrismEvent event) {
    HubSpotApi.request(new PrismTrackingRequest(event));
  }

  public static void flush() {
    if (mMixpanel != null) {
      mMixpanel.flush();
    }
  }
  
  /**
   * Only drops the reference and flushes nothing. A later initialize call fetches an instance
   * through getInstance again.
   */
  public static void stopTracking() {
    mMixpanel = null;
  }
  
  public static void registerSuperProperties(JSONObject properties) {
    if (mMixpanel != null) {
      mMixpanel.registerSuperProperties(properties);
    }
  }
  
  public static void track(String event) {
    track(event, new JSONObject());
  }
  
  /**
   * When Mixpanel is active, this writes "hour" into the caller's object, replacing any existing
   * key. Callers that reuse the object will see it. At 14:30 in the default zone, hour is 14.
   */
  public static void track(String event, JSONObject properties) {
    DateTime dateTime = new DateTime();
    int hour = dateTime.getHourOfDay();
    if (mMixpanel != null) {
      try {
        properties.put("hour", hour);
      } catch (JSONException e) {
        Log.e(LOG_TAG, "Couldn't write time property");
      }
      Log.v(LOG_TAG, String.format("Tracked %s at %d", event, hour));
      mMixpanel.track(event, properties);
    }
  }
  
  public static void track(Context context, String event) {
    track(event);
    // The event name becomes a key with a null value on an app-view hit, and this send happens
    // even when Mixpanel is off.
    EasyTracker easyTracker = EasyTracker.getInstance(context);
    easyTracker.send(MapBuilder.createAppView().set(event, null).build());
  }

  public static void track(Context context, String event, JSONObject properties) {
    // The Mixpanel path runs first, so when Mixpanel is on, the "hour" key it adds is also in the
    // map sent to Google Analytics. At 09:15 that map gains hour "9". The event name itself is not
    // put in this hit.
    track(event, properties);
    EasyTracker easyTracker = EasyTracker.getInstance(context);
    easyTracker.send(jsonToMap(properties));
  }

  private static Map<String, String> jsonToMap(JSONObject properties) {
    MapBuilder builder = MapBuilder.createAppView();
    Iterator<String> keys = properties.keys();
    while (keys.hasNext()) {
      String key = keys.next();
      try {
        // getString turns non-string values into text. A key that throws is skipped after its
        // stack trace prints, and the remaining keys still go out.
        builder.set(key, properties.getString(key));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return builder.build();
  }
  
  public static void identify(String userId) {
    if (mMixpanel != null) {
      mMixpanel.identify(userId);
    }
  }
  
  public static void unregisterSuperProperty(String superPropertyName){
    if (mMixpanel != null) {
      mMixpanel.unregisterSuperProperty(superPropertyName);
    }
  }
  
  public static void clearSuperProperties() {
    if (mMixpanel != null) {
      mMixpanel.clearSuperProperties();
    }
  }
  
}
