package com.hubspot.events.publishing;

import com.hubspot.mrhand.social.Interactions;

/**
 * Grouping of available interactions with the broadcast guid they were intended for.
 */
public class InteractionsAvailableForGuidEvent {
  public Interactions ia;
  /**
   * Lets a subscriber tell which broadcast these interactions were intended for.
   */
  public String forBroadcastGuid;

  public InteractionsAvailableForGuidEvent(Interactions ia, String forBroadcastGuid) {
    this.ia = ia;
    this.forBroadcastGuid = forBroadcastGuid;
  }
}
