/*
 * Stand-in for this build: Urban Airship push SDK, class com.urbanairship.push.PushManager.
 * The SDK is not served by any registry, so this file carries the members the app calls
 * (shared, setIntentReceiver, setNotificationBuilder, getPreferences, getAPID, getGcmId,
 * enablePush, disablePush), the intent constants a push receiver reads, and deliverPush, which
 * lets a test hand in a push the way the SDK would. It talks to no push service.
 */
package com.urbanairship.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * Push registration and delivery for this device. Made by UAirship.takeOff.
 */
public class PushManager {

    public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.PUSH_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";
    public static final String ACTION_REGISTRATION_FINISHED = "com.urbanairship.push.REGISTRATION_FINISHED";

    public static final String EXTRA_APID = "com.urbanairship.push.APID";
    public static final String EXTRA_REGISTRATION_VALID = "com.urbanairship.push.REGISTRATION_VALID";
    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "com.urbanairship.push.NOTIFICATION_ID";

    private static PushManager sharedManager;

    private final Context context;
    private final PushPreferences preferences;
    private Class<? extends BroadcastReceiver> intentReceiver;
    private PushNotificationBuilder notificationBuilder;

    private PushManager(Context context) {
        this.context = context;
        this.preferences = new PushPreferences(context);
    }

    /**
     * Called by UAirship.takeOff.
     */
    public static synchronized void init(Context context) {
        sharedManager = new PushManager(context);
    }

    /**
     * @throws IllegalStateException before UAirship.takeOff
     */
    public static PushManager shared() {
        if (sharedManager == null) {
            throw new IllegalStateException("UAirship.takeOff must be called before PushManager.shared()");
        }
        return sharedManager;
    }

    /**
     * Turns push on: the device gets its push id and registration token (made once, then kept).
     */
    public static void enablePush() {
        PushManager manager = shared();
        manager.preferences.getOrCreateApid();
        manager.preferences.getOrCreateGcmId();
        manager.preferences.setPushEnabled(true);
    }

    /**
     * Turns push off; the ids are kept. Pushes handed to deliverPush are then dropped.
     */
    public static void disablePush() {
        shared().preferences.setPushEnabled(false);
    }

    /**
     * The BroadcastReceiver class that gets the PUSH_RECEIVED and NOTIFICATION_OPENED intents.
     */
    public void setIntentReceiver(Class<? extends BroadcastReceiver> receiver) {
        this.intentReceiver = receiver;
    }

    public Class<? extends BroadcastReceiver> getIntentReceiver() {
        return intentReceiver;
    }

    public void setNotificationBuilder(PushNotificationBuilder builder) {
        this.notificationBuilder = builder;
    }

    public PushNotificationBuilder getNotificationBuilder() {
        return notificationBuilder;
    }

    public PushPreferences getPreferences() {
        return preferences;
    }

    /**
     * The device's push id, or null while push has never been enabled.
     */
    public String getAPID() {
        return preferences.getApid();
    }

    /**
     * The registration token, or null while push has never been enabled.
     */
    public String getGcmId() {
        return preferences.getGcmId();
    }

    public boolean isPushEnabled() {
        return preferences.isPushEnabled();
    }

    /**
     * Not called by the app: lets a test deliver a push as the SDK does. While push is enabled,
     * asks the notification builder for an id and a notification, posts it (when it has no
     * contentIntent, opening it broadcasts NOTIFICATION_OPENED to the intent receiver), then
     * broadcasts PUSH_RECEIVED to the intent receiver. Each extra is copied into the intents.
     *
     * @return the notification id, or -1 when push is disabled
     */
    public int deliverPush(String alert, Map<String, String> extras) {
        if (!preferences.isPushEnabled()) {
            return -1;
        }
        int id = 0;
        if (notificationBuilder != null) {
            id = notificationBuilder.getNextId(alert, extras);
            Notification notification = notificationBuilder.buildNotification(alert, extras);
            if (notification != null) {
                if (notification.contentIntent == null && intentReceiver != null) {
                    Intent opened = receiverIntent(ACTION_NOTIFICATION_OPENED, alert, extras, id);
                    notification.contentIntent = PendingIntent.getBroadcast(context, id, opened,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                }
                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(id, notification);
            }
        }
        if (intentReceiver != null) {
            context.sendBroadcast(receiverIntent(ACTION_PUSH_RECEIVED, alert, extras, id));
        }
        return id;
    }

    private Intent receiverIntent(String action, String alert, Map<String, String> extras, int id) {
        Intent intent = new Intent(context, intentReceiver);
        intent.setAction(action);
        if (extras != null) {
            for (Map.Entry<String, String> extra : extras.entrySet()) {
                intent.putExtra(extra.getKey(), extra.getValue());
            }
        }
        intent.putExtra(EXTRA_ALERT, alert);
        intent.putExtra(EXTRA_NOTIFICATION_ID, id);
        return intent;
    }
}
