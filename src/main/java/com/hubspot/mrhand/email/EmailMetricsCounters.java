/*
 * Holds eleven integer counts for a campaign, such as sent, delivered, opened, clicked, bounced
 * and spam reports. Each count has a plain getter and setter with no validation. Jackson maps them
 * by property name, except spamReports, which is read from the JSON key "spam_reports". Unset
 * counts default to zero, and package-private fields let the parcel wrapper copy them directly.
 */
package com.hubspot.mrhand.email;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.parceler.Parcel;

@Parcel
public class EmailMetricsCounters {
  int included;
  int delivered;
  int unsubscribes;
  int clicked;
  int opened;
  int drop;
  int deferred;
  int processed;
  int bounced;
  int sent;
  /**
   * Without this annotation Jackson would bind the key "spamReports", so a JSON key "spam_reports"
   * would not reach this field.
   */
  @JsonProperty(value = "spam_reports")
  int spamReports;

  public int getSpamReports() {
    return spamReports;
  }

  public void setSpamReports(int spamReports) {
    this.spamReports = spamReports;
  }

  public int getIncluded() {
    return included;
  }

  public void setIncluded(int included) {
    this.included = included;
  }

  public int getDelivered() {
    return delivered;
  }

  public void setDelivered(int delivered) {
    this.delivered = delivered;
  }

  public int getUnsubscribes() {
    return unsubscribes;
  }

  public void setUnsubscribes(int unsubscribes) {
    this.unsubscribes = unsubscribes;
  }

  public int getClicked() {
    return clicked;
  }

  public void setClicked(int clicked) {
    this.clicked = clicked;
  }

  public int getOpened() {
    return opened;
  }

  public void setOpened(int opened) {
    this.opened = opened;
  }

  public int getDrop() {
    return drop;
  }

  public void setDrop(int drop) {
    this.drop = drop;
  }

  public int getDeferred() {
    return deferred;
  }

  public void setDeferred(int deferred) {
    this.deferred = deferred;
  }

  public int getProcessed() {
    return processed;
  }

  public void setProcessed(int processed) {
    this.processed = processed;
  }

  public int getBounced() {
    return bounced;
  }

  public void setBounced(int bounced) {
    this.bounced = bounced;
  }

  public int getSent() {
    return sent;
  }

  public void setSent(int sent) {
    this.sent = sent;
  }
}
