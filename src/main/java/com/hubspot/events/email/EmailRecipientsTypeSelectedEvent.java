/*
 * Keeps the selection type in a package-private field, readable only from
 * com.hubspot.events.email.
 */
package com.hubspot.events.email;

import com.hubspot.mrhand.email.EmailRecipientsSelectionType;

public class EmailRecipientsTypeSelectedEvent {
  EmailRecipientsSelectionType type;

  public EmailRecipientsTypeSelectedEvent(EmailRecipientsSelectionType type) {
    this.type = type;
  }
}
