/*
 * Response body for the blogging dashboard request: Jackson fills item and passes the "dates"
 * object to setDates, which keeps its start and end as longs.
 */
package com.hubspot.mrhand.katamari;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

public class KatamariBloggingResponse {

  private KatamariBlogging item;

  public KatamariBlogging getItem() {
    return this.item;
  }

  public void setItem(KatamariBlogging katamariBloggingItem) {
    this.item = katamariBloggingItem;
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
