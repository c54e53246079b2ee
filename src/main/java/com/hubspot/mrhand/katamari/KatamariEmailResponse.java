/*
 * Response body for the email dashboard: Jackson sets item and passes the "dates" object to
 * setDates, which parses start and end into longs.
 */
package com.hubspot.mrhand.katamari;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

public class KatamariEmailResponse {

  private KatamariQueryEmailResponse item;

  public KatamariQueryEmailResponse getItem() {
    return this.item;
  }

  public void setItem(KatamariQueryEmailResponse katamariEmailItem) {
    this.item = katamariEmailItem;
  }

  private long start;
  private long end;

  public long getStart() { return start; }

  public long getEnd() { return end; }

  @JsonProperty("dates")
  public void setDates(Map<String, Object> dates) {
    this.start = Long.parseLong(dates.get("start").toString());
    this.end = Long.parseLong(dates.get("end").toString());
  }
}
