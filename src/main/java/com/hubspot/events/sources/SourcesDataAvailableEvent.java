/*
 * Immutable notification carrying calculated sources data: period, source, d1, start and end, a
 * list of dates, a list of per-source integer-array maps and a map of per-source summaries. Values
 * are gathered on the nested Builder with chained with-calls and moved into the event by build().
 * The constructor is private, so build() is the only way to create one.
 */
package com.hubspot.events.sources;

import com.hubspot.mrhand.analytics.Source;
import com.hubspot.sources.SourcesBreakdownItem;
import com.hubspot.sources.SourcesPeriod;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/** Notification that a Sources data has been calculated. */
public class SourcesDataAvailableEvent {

  private SourcesPeriod period;
  private Source source;
  private SourcesBreakdownItem d1;
  private long start;
  private long end;
  private ArrayList<Date> dates;
  private ArrayList<HashMap<Source, int[]>> sourcesDataMap;
  private HashMap<Source, int[]> sourcesDataMapSummaries;

  /**
   * Setters return this for chaining; anything not set stays null, and start and end stay 0.
   * withSourcesDataMap and withSummaries fill fields whose names differ from the method names.
   */
  public static class Builder {
    private SourcesPeriod period;
    private Source source;
    private SourcesBreakdownItem d1;
    private long start;
    private long end;
    private ArrayList<Date> dates;
    private ArrayList<HashMap<Source, int[]>> sourcesDataMap;
    private HashMap<Source, int[]> sourcesDataMapSummaries;

    public Builder withPeriod(SourcesPeriod period) {
      this.period = period;
      return this;
    }

    public Builder withSource(Source source) {
      this.source = source;
      return this;
    }

    public Builder withD1(SourcesBreakdownItem d1) {
      this.d1 = d1;
      return this;
    }

    public Builder withStart(long start) {
      this.start = start;
      return this;
    }

    public Builder withEnd(long end) {
      this.end = end;
      return this;
    }

    public Builder withDates(ArrayList<Date> dates) {
      this.dates = dates;
      return this;
    }

    public Builder withSourcesDataMap(ArrayList<HashMap<Source, int[]>> dataMap) {
      sourcesDataMap = dataMap;
      return this;
    }

    public Builder withSummaries(HashMap<Source, int[]> summaries) {
      sourcesDataMapSummaries = summaries;
      return this;
    }

    public SourcesDataAvailableEvent build() {
      return new SourcesDataAvailableEvent(this);
    }
  }

  /**
   * Copies references only: the lists, maps and int arrays are the same objects the builder held,
   * so later changes made to them by the builder's caller show up in the event.
   */
  private SourcesDataAvailableEvent(Builder builder) {
    period = builder.period;
    source = builder.source;
    d1 = builder.d1;
    start = builder.start;
    end = builder.end;
    dates = builder.dates;
    sourcesDataMap = builder.sourcesDataMap;
    sourcesDataMapSummaries = builder.sourcesDataMapSummaries;
  }

  public SourcesPeriod getPeriod() {
    return period;
  }

  public Source getSource() {
    return source;
  }

  public SourcesBreakdownItem getD1() {
    return d1;
  }

  public long getStart() {
    return start;
  }

  public long getEnd() {
    return end;
  }

  public ArrayList<Date> getDates() {
    return dates;
  }

  /**
   * Returned directly, so a receiver that changes the list, one of its maps or an int array
   * changes it for every holder of this event.
   */
  public ArrayList<HashMap<Source, int[]>> getSourcesDataMap() {
    return sourcesDataMap;
  }

  public HashMap<Source, int[]> getSourcesDataMapSummaries() {
    return sourcesDataMapSummaries;
  }
}
