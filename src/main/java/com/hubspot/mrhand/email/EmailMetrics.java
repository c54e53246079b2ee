/*
 * Holds one EmailMetricsMessage; Jackson builds it from a JSON object's "message" field, and the
 * no-argument constructor lets the parcel wrapper create an empty instance before filling message.
 */
package com.hubspot.mrhand.email;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.parceler.Parcel;

@Parcel
public class EmailMetrics {
  EmailMetricsMessage message;

  public EmailMetrics() {}

  @JsonCreator
  public EmailMetrics(@JsonProperty("message") EmailMetricsMessage message) {
    this.message = message;
  }

  public EmailMetricsMessage getMessage() {
    return message;
  }
}
