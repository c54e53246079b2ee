/*
 * A plain bean with one field, so the settings pass through its getter and setter.
 */
package com.hubspot.mrhand.katamari;

/**
 * The settings response, {"settings":{...}}.
 */
public class KatamariSettingsWrapper {

  private KatamariSettings settings;

  public KatamariSettings getSettings() {
    return settings;
  }

  public void setSettings(KatamariSettings settings) {
    this.settings = settings;
  }
}
