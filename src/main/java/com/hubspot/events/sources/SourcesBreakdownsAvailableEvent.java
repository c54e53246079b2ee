/*
 * Immutable notification carrying a computed sources breakdown: a period, a start and end as
 * longs, a drilldown level, a source, a d1 value and the breakdowns. Values are collected on the
 * nested Builder through chained with-calls and copied into the event by build(). The constructor
 * is private, so build() is the only way to create one, and the event exposes its values through
 * getters only.
 */
package com.hubspot.events.sources;

import com.hubspot.mrhand.analytics.Breakdowns;
import com.hubspot.mrhand.analytics.Source;
import com.hubspot.sources.SourcesBreakdownItem;
import com.hubspot.sources.SourcesPeriod;

/** Notification that the Sources Breakdown has been calculated. */
public class SourcesBreakdownsAvailableEvent {

  /**
   * Drilldown level.
   */
  public enum DrilldownLevel {
    LEVEL_1,
    LEVEL_2
  }

  private SourcesPeriod period;
  private long start;
  private long end;
  private DrilldownLevel level;
  private Source source;
  private SourcesBreakdownItem d1;
  private Breakdowns breakdowns;

  /**
   * Each with-method stores one value and returns the same builder so calls chain; any value never
   * set stays null, or 0 for start and end.
   */
  public static class Builder {
    private SourcesPeriod period;
    private long start;
    private long end;
    private DrilldownLevel level;
    private Source source;
    private SourcesBreakdownItem d1;
    private Breakdowns breakdowns;

    public Builder withPeriod(SourcesPeriod period) {
      this.period = period;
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

    public Builder withLevel(DrilldownLevel level) {
      this.level = level;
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

    public Builder withBreakdowns(Breakdowns breakdowns) {
      this.breakdowns = breakdowns;
      return this;
    }

    /**
     * Each call makes a new event from the builder's current values, so one builder can produce
     * several events; object values are shared by reference, not copied.
     */
    public SourcesBreakdownsAvailableEvent build() {
      return new SourcesBreakdownsAvailableEvent(this);
    }
  }

  private SourcesBreakdownsAvailableEvent(Builder builder) {
    period = builder.period;
    start = builder.start;
    end = builder.end;
    level = builder.level;
    source = builder.source;
    d1 = builder.d1;
    breakdowns = builder.breakdowns;
  }

  public SourcesPeriod getPeriod() {
    return period;
  }

  public long getStart() {
    return start;
  }

  public long getEnd() {
    return end;
  }

  public DrilldownLevel getLevel() {
    return level;
  }

  public Source getSource() {
    return source;
  }

  public SourcesBreakdownItem getD1() {
    return d1;
  }

  public Breakdowns getBreakdowns() {
    return breakdowns;
  }
}
