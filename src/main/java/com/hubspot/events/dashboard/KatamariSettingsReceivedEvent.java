/*
 * Holds the given KatamariSettings in a public field that the constructor sets as passed.
 */
package com.hubspot.events.dashboard;

import com.hubspot.mrhand.katamari.KatamariSettings;

public class KatamariSettingsReceivedEvent {
  public KatamariSettings settings;

  public KatamariSettingsReceivedEvent(KatamariSettings settings) {
    super();
    this.settings = settings;
  }

}
