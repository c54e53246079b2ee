/*
 * Shared PrismEvent constant for logged-in, built once from two fixed digit strings.
 */
package com.hubspot.tracking;

public class PrismEvents {

  public static final PrismEvent PRISM_EVENT_LOGGED_IN = new PrismEvent("000000000950", "000000133215");

}
