package com.hubspot.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hubspot.android.logging.Log;
import com.hubspot.routing.Router;
import com.urbanairship.push.PushManager;

/**
 * Receives the push SDK's broadcasts (set as its intent receiver in HubSpotApplication). The
 * notification itself is built by PushNotificationManager; this only reacts to the registration,
 * to a received push, and to a tap on a notification that has no target of its own.
 */
public class PushBroadcastReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();

    if (PushManager.ACTION_REGISTRATION_FINISHED.equals(action)) {
      Log.log("Push registration finished. APID: " + intent.getStringExtra(PushManager.EXTRA_APID));
      // The push token is only known now, so the device is (re)registered with the push service.
      if (intent.getBooleanExtra(PushManager.EXTRA_REGISTRATION_VALID, false)) {
        PushController.registerWithHSMobilePush(context);
      }
    } else if (PushManager.ACTION_PUSH_RECEIVED.equals(action)) {
      Log.log("Push received: " + intent.getStringExtra(PushManager.EXTRA_ALERT) + " (notification "
          + intent.getIntExtra(PushManager.EXTRA_NOTIFICATION_ID, 0) + ")");
    } else if (PushManager.ACTION_NOTIFICATION_OPENED.equals(action)) {
      // The push's url extra is routed like a link; without one the dashboard opens.
      String url = intent.getStringExtra("url");
      Intent launchIntent = (url == null) ? Router.createIntentFromRoute(null, null) : Router.createIntentFromRoute(url);
      launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(launchIntent);
    }
  }
}
