/*
 * Bundles a list of recipient items with a selection type, campaign ids, an offset string and a
 * hasMore flag. Every reference is stored unchanged in a public field.
 */
package com.hubspot.events.email;

import com.hubspot.mrhand.email.EmailCampaignItem;
import com.hubspot.mrhand.email.EmailRecipientsSelectionType;

import java.util.List;

public class EmailRecipientsReceivedEvent {

  /**
   * Uses EmailRecipientsSelectionType, whereas the request event uses EmailRecipientsEventType.
   */
  public EmailRecipientsSelectionType type;
  public List<String> emailCampaignIds;
  public String emailOffset;
  public boolean hasMore;
  public List<EmailCampaignItem> contacts;

  public EmailRecipientsReceivedEvent(EmailRecipientsSelectionType type,
      List<String> emailCampaignIds,
      String emailOffset,
      boolean hasMore,
      List<EmailCampaignItem> contacts) {
    super();
    this.type = type;
    this.emailCampaignIds = emailCampaignIds;
    this.emailOffset = emailOffset;
    this.hasMore = hasMore;
    this.contacts = contacts;
  }
}
