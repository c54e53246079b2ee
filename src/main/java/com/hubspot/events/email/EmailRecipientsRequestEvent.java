/*
 * Holds the recipient kind, one campaign id as a long, a count and an offset string. The received
 * event carries a list of ids instead.
 */
package com.hubspot.events.email;

public class EmailRecipientsRequestEvent {

  public EmailRecipientsEventType type;
  public long emailCampaignId;
  public int count;
  public String offset;

  public EmailRecipientsRequestEvent(EmailRecipientsEventType type, long emailCampaignId,
      int count, String offset) {
    super();
    this.type = type;
    this.emailCampaignId = emailCampaignId;
    this.count = count;
    this.offset = offset;
  }
}
