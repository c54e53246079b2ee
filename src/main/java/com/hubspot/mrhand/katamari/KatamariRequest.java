package com.hubspot.mrhand.katamari;

import java.util.Map;

/**
 * The JSON payload POSTed for a dashboard: the span, the client's current time in ms, its offset
 * from UTC in minutes (positive east of UTC) and the queries keyed by name.
 */
public class KatamariRequest {

  private Span span;
  private long timeToDisplay;
  private int timezoneOffsetMinutes;
  private Map<String, KatamariQuery> items;

  public Span getSpan() {
    return span;
  }

  public void setSpan(Span span) {
    this.span = span;
  }

  public long getTimeToDisplay() {
    return timeToDisplay;
  }

  public void setTimeToDisplay(long timeToDisplay) {
    this.timeToDisplay = timeToDisplay;
  }

  public int getTimezoneOffsetMinutes() {
    return timezoneOffsetMinutes;
  }

  public void setTimezoneOffsetMinutes(int timezoneOffsetMinutes) {
    this.timezoneOffsetMinutes = timezoneOffsetMinutes;
  }

  public Map<String, KatamariQuery> getItems() {
    return items;
  }

  public void setItems(Map<String, KatamariQuery> items) {
    this.items = items;
  }
}
