/*
 * Holds ten float rates for a campaign's email results. Jackson binds each field to a snake_case
 * JSON key that differs from its Java name; for example, percentageFailed reads from "failure" and
 * percentageClickedDelivered from "clicked_delivered". Getters and setters store and return values
 * with no scaling or range check, so whether a value is a fraction or a percentage depends only on
 * the data supplied. Unset fields default to 0.0.
 */
package com.hubspot.mrhand.email;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.parceler.Parcel;

@Parcel
public class EmailMetricsPercentages {
  /**
   * The annotations sit on the fields, so renaming a field keeps its JSON key. Changing a key
   * string means incoming data under the old name no longer binds.
   */
  @JsonProperty(value = "delivered")
  float percentageDelivered;
  @JsonProperty(value = "clicked_delivered")
  float percentageClickedDelivered;
  @JsonProperty(value = "opened")
  float percentageOpened;
  @JsonProperty(value = "spam")
  float percentageSpam;
  @JsonProperty(value = "clicked_opened")
  float percentageClickedOpened;
  @JsonProperty(value = "failure")
  float percentageFailed;
  @JsonProperty(value = "soft_bounce")
  float percentageSoftBounce;
  @JsonProperty(value = "unsubscribed")
  float percentageUnsubscribed;
  @JsonProperty(value = "hard_bounce")
  float percentageHardBounce;
  /**
   * The field annotation renames the whole property, so the getter and setter below use the
   * "churn" key too, with no annotation of their own.
   */
  @JsonProperty(value = "churn")
  float percentageChurn;

  public float getPercentageDelivered() {
    return percentageDelivered;
  }

  public void setPercentageDelivered(float percentageDelivered) {
    this.percentageDelivered = percentageDelivered;
  }

  public float getPercentageClickedDelivered() {
    return percentageClickedDelivered;
  }

  public void setPercentageClickedDelivered(float percentageClickedDelivered) {
    this.percentageClickedDelivered = percentageClickedDelivered;
  }

  public float getPercentageOpened() {
    return percentageOpened;
  }

  public void setPercentageOpened(float percentageOpened) {
    this.percentageOpened = percentageOpened;
  }

  public float getPercentageSpam() {
    return percentageSpam;
  }

  public void setPercentageSpam(float percentageSpam) {
    this.percentageSpam = percentageSpam;
  }

  public float getPercentageClickedOpened() {
    return percentageClickedOpened;
  }

  public void setPercentageClickedOpened(float percentageClickedOpened) {
    this.percentageClickedOpened = percentageClickedOpened;
  }

  public float getPercentageFailed() {
    return percentageFailed;
  }

  public void setPercentageFailed(float percentageFailed) {
    this.percentageFailed = percentageFailed;
  }

  public float getPercentageSoftBounce() {
    return percentageSoftBounce;
  }

  public void setPercentageSoftBounce(float percentageSoftBounce) {
    this.percentageSoftBounce = percentageSoftBounce;
  }

  public float getPercentageUnsubscribed() {
    return percentageUnsubscribed;
  }

  public void setPercentageUnsubscribed(float percentageUnsubscribed) {
    this.percentageUnsubscribed = percentageUnsubscribed;
  }

  public float getPercentageHardBounce() {
    return percentageHardBounce;
  }

  public void setPercentageHardBounce(float percentageHardBounce) {
    this.percentageHardBounce = percentageHardBounce;
  }

  public float getPercentageChurn() {
    return percentageChurn;
  }

  public void setPercentageChurn(float percentageChurn) {
    this.percentageChurn = percentageChurn;
  }
}
