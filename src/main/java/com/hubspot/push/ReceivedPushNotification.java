/*
 * Pairs a push's raw extras map with the type label buildNotification assigns.
 */
package com.hubspot.push;

import java.util.Map;

public class ReceivedPushNotification {
  public final String pushType;
  public final Map<String, String> pushExtras;

  public ReceivedPushNotification(Map<String, String> extras, String type) {
    this.pushExtras = extras;
    this.pushType = type;
  }
}
