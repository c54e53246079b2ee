package com.hubspot.mrhand.katamari;

/**
 * The period a dashboard query covers, sent by name in the request payload. Each constant matches
 * one Timeframe of the dashboard spinners.
 */
public enum Span {
  MONTH_TO_DATE, PREVIOUS_CALENDAR_MONTH, PAST_30_DAYS, PAST_90_DAYS, QUARTER_TO_DATE, PREVIOUS_QUARTER;

  /**
   * Maps a timeframe to the span that is asked for. A null timeframe gives MONTH_TO_DATE, the span
   * of the default timeframe.
   */
  public static Span getSpanForTimeframe(Timeframe timeframe) {
    if (timeframe == null) {
      return MONTH_TO_DATE;
    }
    switch (timeframe) {
      case PREVIOUS_MONTH: return PREVIOUS_CALENDAR_MONTH;
      case PAST_30_DAYS: return PAST_30_DAYS;
      case PAST_90_DAYS: return PAST_90_DAYS;
      case CURRENT_QUARTER: return QUARTER_TO_DATE;
      case PREVIOUS_QUARTER: return PREVIOUS_QUARTER;
      case CURRENT_MONTH:
      default: return MONTH_TO_DATE;
    }
  }
}
