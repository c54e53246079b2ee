package com.hubspot.events.contacts;

/**
 *
 * An event that should be fired any time when a request to update a contact succeeds.
 *
 */
public class ContactUpdatedEvent {
  public long vid;
  public String property;
  public String value;

  /**
   * property and value stay null with this constructor.
   */
  public ContactUpdatedEvent(long vid) {
    this.vid = 0l;
    this.vid = vid;
  }

  public ContactUpdatedEvent(long vid, String property, String value) {
    this.vid = 0l;
    this.vid = vid;
    this.property = property;
    this.value = value;
  }
}
