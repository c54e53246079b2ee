package com.hubspot.events.dashboard;

import com.hubspot.mrhand.katamari.Timeframe;

/**
 *
 * An event that signals a timeframe has been selected.
 *
 */

public class TimeframeSelectedEvent {

  /**
   * Private with only a getter, so the selection cannot be reassigned after construction.
   */
  private Timeframe selection;

  public TimeframeSelectedEvent(Timeframe selection) {
    this.selection = selection;
  }

  public Timeframe getSelection() {
    return selection;
  }
}
