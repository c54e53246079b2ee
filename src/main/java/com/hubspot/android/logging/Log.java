/*
 * Deprecated static helpers that forward messages to one SLF4J logger bound to this class. Every
 * overload ends in log(int, String, String), which maps an android.util.Log level constant to the
 * matching SLF4J call. The shorter forms use INFO, and the endpoint, response and lifecycle
 * helpers only add a fixed prefix to the message.
 */
package com.hubspot.android.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A deprecated logger style class; prefer direct use of LOGGER.x()
 */
@Deprecated
public class Log {

  public static final String DEFAULT_TAG = "HubSpot-Android";

  private static final Logger LOGGER = LoggerFactory.getLogger(Log.class);

  @Deprecated
  public static void log(int logLevel, String tag, String msg) {
    // VERBOSE becomes trace, and the other listed levels keep their names; a level not listed
    // here, such as ASSERT, produces no output.
    switch (logLevel) {
      case android.util.Log.VERBOSE:
        LOGGER.trace(msg);
        break;
      case android.util.Log.INFO:
        LOGGER.info(msg);
        break;
      case android.util.Log.DEBUG:
        LOGGER.debug(msg);
        break;
      case android.util.Log.ERROR:
        LOGGER.error(msg);
        break;
      case android.util.Log.WARN:
        LOGGER.warn(msg);
        break;
    }
  }

  @Deprecated
  public static void log(String tag, String msg) {
    log(android.util.Log.INFO, tag, msg);
  }

  @Deprecated
  public static void log(String msg) {
    log(android.util.Log.INFO, DEFAULT_TAG, msg);
  }

  @Deprecated
  public static void logEndpoint(String tag, String endpointName) {
    log(android.util.Log.INFO, tag, "REQUEST MADE TO: " + endpointName);
  }

  @Deprecated
  public static void logEndpoint(String endpointName) {
    log(android.util.Log.INFO, DEFAULT_TAG, "REQUEST MADE TO: " + endpointName);
  }

  @Deprecated
  public static void logResponse(String tag, String endpointName) {
    log(android.util.Log.INFO, tag, "RESPONSE RECEIVED: " + endpointName);
  }

  @Deprecated
  public static void logResponse(String endpointName) {
    log(android.util.Log.INFO, DEFAULT_TAG, "RESPONSE RECEIVED: " + endpointName);
  }

  @Deprecated
  public static void logLifecycle(String tag, String lifecycleEvent, Class c) {
    // The event name is upper-cased and followed by the class's fully qualified name. For example,
    // "resume" with ContactDetailActivity.class gives "LIFECYCLE EVENT: RESUME
    // com.hubspot.contacts.ContactDetailActivity".
    log(android.util.Log.INFO, tag,
        "LIFECYCLE EVENT: " + lifecycleEvent.toUpperCase() + " " + c.getName());
  }

  @Deprecated
  public static void logLifecycle(String lifecycleEvent, Class c) {
    log(android.util.Log.INFO, DEFAULT_TAG,
        "LIFECYCLE EVENT: " + lifecycleEvent.toUpperCase() + " " + c.getName());
  }
}
