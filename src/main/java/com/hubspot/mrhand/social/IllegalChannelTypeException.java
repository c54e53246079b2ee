/*
 * Checked exception carrying no message or cause; callers must declare or catch it.
 */
package com.hubspot.mrhand.social;

public class IllegalChannelTypeException extends Exception {
  private static final long serialVersionUID = 1L;
}
