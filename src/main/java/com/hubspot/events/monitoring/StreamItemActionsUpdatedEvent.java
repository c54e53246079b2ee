/*
 * Carries a stream item's id together with the list of actions now available for it, both fixed at
 * construction.
 */
package com.hubspot.events.monitoring;

import com.hubspot.mrhand.social.monitoring.StreamItemAction;

import java.util.List;

public class StreamItemActionsUpdatedEvent {
  public final String streamItemId;
  public final List<StreamItemAction> actions;

  public StreamItemActionsUpdatedEvent(String streamItemId, List<StreamItemAction> actions) {
    this.streamItemId = streamItemId;
    this.actions = actions;
  }
}
