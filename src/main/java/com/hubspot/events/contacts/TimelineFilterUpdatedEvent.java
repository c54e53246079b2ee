package com.hubspot.events.contacts;

import java.util.Set;

/**
 *
 * An event that should be fired any time the user commits an update to the contact timeline
 * filters.
 *
 */
public class TimelineFilterUpdatedEvent {
  /**
   * Stored by reference, not copied, so the sender should not change it after posting.
   */
  public Set<String> unselectedEtypes;

  public TimelineFilterUpdatedEvent(Set<String> unselectedEtypes) {
    super();
    this.unselectedEtypes = unselectedEtypes;
  }
}
