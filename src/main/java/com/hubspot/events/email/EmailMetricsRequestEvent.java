/*
 * Carries a campaign id list and an email id for a metrics request, as public fields.
 */
package com.hubspot.events.email;

import java.util.List;

public class EmailMetricsRequestEvent {
  public List<String> campaignIds;
  public String emailId;

  public EmailMetricsRequestEvent(List<String> campaignIds, String emailId) {
    super();
    this.campaignIds = campaignIds;
    this.emailId = emailId;
  }
}
