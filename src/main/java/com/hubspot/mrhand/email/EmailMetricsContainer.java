/*
 * Groups one campaign's metrics: a message string, percentage rates and raw counters, plus a
 * campaign id that Jackson maps from the JSON key "email_campaign_id". The other properties keep
 * their own names as keys. Fields are package-private so the parcel wrapper in this package can
 * read and write them directly.
 */
package com.hubspot.mrhand.email;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.parceler.Parcel;

@Parcel
public class EmailMetricsContainer {
  String message;

  EmailMetricsPercentages percentages;

  EmailMetricsCounters counters;

  @JsonProperty(value = "email_campaign_id") long campaignId;

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public EmailMetricsPercentages getPercentages() {
    return percentages;
  }

  public void setPercentages(EmailMetricsPercentages percentages) {
    this.percentages = percentages;
  }

  public EmailMetricsCounters getCounters() {
    return counters;
  }

  public void setCounters(EmailMetricsCounters counters) {
    this.counters = counters;
  }

  public long getCampaignId() {
    return campaignId;
  }

  public void setCampaignId(long campaignId) {
    this.campaignId = campaignId;
  }
}
