/*
 * Bundles an EmailMetrics value with a list of campaign ids and an email id, keeping all three
 * references unchanged in public fields.
 */
package com.hubspot.events.email;

import com.hubspot.mrhand.email.EmailMetrics;

import java.util.List;

public class EmailMetricsReceivedEvent {
  public List<String> campaignIds;
  public String emailId;
  public EmailMetrics metrics;

  public EmailMetricsReceivedEvent(List<String> campaignIds, String emailId,
      EmailMetrics metrics) {
    super();
    this.campaignIds = campaignIds;
    this.emailId = emailId;
    this.metrics = metrics;
  }
}
