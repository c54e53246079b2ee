/*
 * Maps each ABVariant to its EmailMetricsContainer. addContainer replaces any existing container
 * for the same variant, and get returns null for a variant with no entry. The helper methods are
 * hidden from Jackson, and unknown JSON properties are ignored when reading.
 */
package com.hubspot.mrhand.email;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.hubspot.email.ABVariant;

import java.util.HashMap;
import java.util.Map;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class EmailMetricsMessage {
  Map<ABVariant, EmailMetricsContainer> containers = new HashMap<>();

  @JsonIgnore
  public void addContainer(ABVariant variant, EmailMetricsContainer container) {
    containers.put(variant, container);
  }

  @JsonIgnore
  public EmailMetricsContainer get(ABVariant variant) {
    return containers.get(variant);
  }

  @JsonIgnore
  public boolean containsKey(ABVariant variant) {
    return containers.containsKey(variant);
  }
}
