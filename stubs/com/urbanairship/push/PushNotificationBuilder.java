/*
 * Stand-in for this build: Urban Airship push SDK, interface
 * com.urbanairship.push.PushNotificationBuilder, with the two methods the app implements.
 */
package com.urbanairship.push;

import android.app.Notification;

import java.util.Map;

/**
 * Turns a received push into a Notification. PushManager asks for the id first, then the
 * notification, and posts it under that id.
 */
public interface PushNotificationBuilder {

    Notification buildNotification(String alert, Map<String, String> extras);

    int getNextId(String alert, Map<String, String> extras);
}
