/*
 * Holds a list of contacts together with paging fields read from JSON keys such as has-more and
 * vid-offset. timeOffset and vidOffset default to -1 and offset to 0 when those keys are missing,
 * and unknown keys are ignored.
 */
package com.hubspot.mrhand.contacts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Contacts {
  public List<Contact> contacts;  
  @JsonProperty("time-offset")
  public long timeOffset = -1;
  @JsonProperty("vid-offset")
  public int vidOffset = -1;
  public int offset = 0;
  @JsonProperty("has-more")
  public boolean hasMore = false;
  
}
