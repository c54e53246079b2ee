package com.hubspot.events.email;

import com.hubspot.mrhand.email.EmailListWrapper;

/**
 *
 * An event that can be fired anytime email list details are received.
 *
 */

public class EmailListReceivedEvent {
  /**
   * Public and not final, so any subscriber can reassign it.
   */
  public EmailListWrapper emailListWrapper;

  public EmailListReceivedEvent(EmailListWrapper emailListWrapper) {
    this.emailListWrapper = emailListWrapper;
  }
}
