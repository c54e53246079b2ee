package com.hubspot.android.api.events;

/**
 * A wrapper for when someone switches their "active" portal ("active" in this sense referring to
 * which portal should be used in all contextual API requests)
 */
public class PortalChangedEvent {

  /**
   * These are boxed Longs, so either id may be null; compare them with equals, not ==.
   */
  public final Long newPortalId;
  public final Long oldPortalId;

  public PortalChangedEvent(Long newPortalId, Long oldPortalId) {
    this.newPortalId = newPortalId;
    this.oldPortalId = oldPortalId;
  }
}
