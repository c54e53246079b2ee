package com.hubspot.events.email;

/**
 *
 * The kinds of email recipients that can be requested.
 *
 */
public enum EmailRecipientsEventType {
  /**
   * Declaration order fixes ordinal() and values(); reordering changes both.
   */
  SENT,
  DELIVERED,
  OPENED,
  CLICKED
}
