/*
 * Checked exception without a message that Setting.build throws for unparseable input.
 */
package com.hubspot.mrhand.settings;

public class MalformedSettingException extends Exception {
  private static final long serialVersionUID = 1L;
}
