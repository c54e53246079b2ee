/*
 * Turns push on and off for the app. start records the package's version code in buildVersion,
 * enables Urban Airship push, then registers the signed-in user and current portal with the
 * HubSpot push service through one shared PushClient. stop unregisters through the same client and
 * disables push on both success and error before running the caller's continuation. On a
 * successful registration the returned device record is parsed and handed to HubSpotApi, and
 * getCurrentDeviceToken reads a device token back from the auth information.
 */
package com.hubspot.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.auth.User;
import com.hubspot.mrhand.push.DeviceToken;
import com.hubspot.mrhand.push.PushClient;
import com.urbanairship.push.PushManager;

public class PushController {
  public static final String ACTION_VIEW_MONITORING_STREAM = "hubspot.intent.action.view.monitoringstream";
  public static final String ACTION_VIEW_CONTACT_DETAIL = "hubspot.intent.action.view.contact";
  /**
   * One client is shared by register, registerWithHSMobilePush and stop.
   */
  private static PushClient pushClient = new PushClient();
  private static BroadcastReceiver apidReceiver;

  // This is in the actual package saved as versionCode inside the manifest,
  // it is not the public facing version string
  public static int buildVersion = 0;

  public static void start(Context context) {
    try {
      // Flags 0 asks only for basic package info; if the lookup fails, buildVersion keeps its
      // previous value (0 on first use) and push is still enabled.
      PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      buildVersion = info.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    // Push is enabled before registration, and registration is only attempted for an authed
    // non-super user.
    PushManager.enablePush();
    registerWithHSMobilePush(context);
  }

  public static void stop(final Runnable afterStop) {
    // With no APID nothing is sent, push stays enabled and afterStop is never run.
    if (PushManager.shared().getAPID() != null) {
      pushClient.unregister(new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            com.hubspot.android.logging.Log.log("Unregistered from push.");
            // Both callbacks disable push and run afterStop, so the caller continues whatever the
            // server answers.
            PushManager.disablePush();
            afterStop.run();
        }
      }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            com.hubspot.android.logging.Log.log("Error unregistering for push.");
            PushManager.disablePush();
            afterStop.run();
        }
      });
    }
  }

  /**
   * Same as stop(Runnable) with a continuation that does nothing.
   */
  public static void stop() {
    stop(new Runnable() {
        @Override
        public void run() {
            // Intentionally empty
        }
    });
  }

  /**
   * Unlike registerWithHSMobilePush, this neither checks isAuthed nor skips super users, and the
   * caller's listeners receive the raw reply.
   */
  public static void register(Response.Listener<String> listener, Response.ErrorListener errorListener) {
    User currentUser = HubSpotApi.getInstance().getAuthInformation().getUser();
    pushClient.register(currentUser, HubSpotApi.getInstance().getAuthInformation().getCurrentPortal().toPortal(), listener, errorListener);
  }

  /* Registers the current user and portal with the HubSpot push service (skipped for super users) */
  public static void registerWithHSMobilePush(final Context context) {
    if (HubSpotApi.getInstance().isAuthed()) {
      User currentUser = HubSpotApi.getInstance().getAuthInformation().getUser();
      if (!currentUser.isSuperUser()) {
        // Success keeps the returned device record and failure is only logged, so a failed
        // registration is not retried here.
        pushClient.register(currentUser, HubSpotApi.getInstance().getAuthInformation().getCurrentPortal().toPortal(), new Response.Listener<String>() {
          @Override
          public void onResponse(String s) {
            // The reply is this device's record; its id is the device id stream settings refer to.
            try {
              // The JSON reply is bound to DeviceToken with a new ObjectMapper; if parsing fails
              // the error is only logged and no token is set.
              HubSpotApi.getInstance().setDeviceToken(new ObjectMapper().readValue(s, DeviceToken.class));
            } catch (Exception e) {
              com.hubspot.android.logging.Log.log("Could not read the push device record.");
            }
          }
        }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError volleyError) {
            com.hubspot.android.logging.Log.log("Could not register with HubSpot push service.");
            volleyError.printStackTrace();
          }
        });
      }
    }
  }

  public static DeviceToken getCurrentDeviceToken() {
    return HubSpotApi.getInstance().getAuthInformation().getDeviceToken();
  }
}
