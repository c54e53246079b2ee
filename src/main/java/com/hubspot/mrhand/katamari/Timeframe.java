package com.hubspot.mrhand.katamari;

import android.content.Context;

import com.hubspot.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * The timeframes offered by the dashboard spinners. Spinners list values() and take positions as
 * indexes into it, so the declaration order is the order shown.
 */
public enum Timeframe {
  CURRENT_MONTH, PREVIOUS_MONTH, PAST_30_DAYS, PAST_90_DAYS, CURRENT_QUARTER, PREVIOUS_QUARTER;

  /**
   * Builds a new map of fixed labels on each call, one entry per constant.
   */
  public static HashMap<Timeframe, String> getReadableNames(Context context) {
    HashMap<Timeframe, String> nameMap = new HashMap<>();
    nameMap.put(CURRENT_MONTH, context.getString(R.string.dashboard_timeframe_current_month));
    nameMap.put(PREVIOUS_MONTH, context.getString(R.string.dashboard_timeframe_previous_month));
    nameMap.put(PAST_30_DAYS, context.getString(R.string.dashboard_timeframe_past_30_days));
    nameMap.put(PAST_90_DAYS, context.getString(R.string.dashboard_timeframe_past_90_days));
    nameMap.put(CURRENT_QUARTER, context.getString(R.string.dashboard_timeframe_current_quarter));
    nameMap.put(PREVIOUS_QUARTER, context.getString(R.string.dashboard_timeframe_previous_quarter));
    return nameMap;
  }

  /**
   * Like getReadableNames, with the concrete period for the current date appended, e.g. "This
   * Month (June)", "Past 30 Days (May 3 - Jun 1)" or "Previous Quarter (Q1 2015)".
   */
  public static HashMap<Timeframe, String> getTimeAdjustedReadableNames(Context context) {
    HashMap<Timeframe, String> nameMap = getReadableNames(context);
    String format = context.getString(R.string.dashboard_timeframe_adjusted_format);
    String rangeFormat = context.getString(R.string.dashboard_previous_comparison_format);
    String quarterFormat = context.getString(R.string.dashboard_quarterly_comparison_format);

    Calendar c = Calendar.getInstance();
    String thisMonth = c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
    // Quarters are numbered 1 to 4; the one before quarter 1 is quarter 4 of the previous year.
    int thisQuarter = c.get(Calendar.MONTH) / 3 + 1;
    int thisQuarterYear = c.get(Calendar.YEAR);
    int lastQuarter = (thisQuarter == 1) ? 4 : thisQuarter - 1;
    int lastQuarterYear = (thisQuarter == 1) ? thisQuarterYear - 1 : thisQuarterYear;
    c.add(Calendar.MONTH, -1);
    String lastMonth = c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());

    // The day windows end today and hold 30 or 90 days, today included.
    String today = shortDate(Calendar.getInstance());
    c = Calendar.getInstance();
    c.add(Calendar.DAY_OF_MONTH, -29);
    String past30Start = shortDate(c);
    c = Calendar.getInstance();
    c.add(Calendar.DAY_OF_MONTH, -89);
    String past90Start = shortDate(c);

    nameMap.put(CURRENT_MONTH, String.format(format, nameMap.get(CURRENT_MONTH), thisMonth));
    nameMap.put(PREVIOUS_MONTH, String.format(format, nameMap.get(PREVIOUS_MONTH), lastMonth));
    nameMap.put(PAST_30_DAYS, String.format(format, nameMap.get(PAST_30_DAYS), String.format(rangeFormat, past30Start, today)));
    nameMap.put(PAST_90_DAYS, String.format(format, nameMap.get(PAST_90_DAYS), String.format(rangeFormat, past90Start, today)));
    nameMap.put(CURRENT_QUARTER, String.format(format, nameMap.get(CURRENT_QUARTER), String.format(quarterFormat, thisQuarter, thisQuarterYear)));
    nameMap.put(PREVIOUS_QUARTER, String.format(format, nameMap.get(PREVIOUS_QUARTER), String.format(quarterFormat, lastQuarter, lastQuarterYear)));
    return nameMap;
  }

  private static String shortDate(Calendar c) {
    return c.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()) + " " + c.get(Calendar.DAY_OF_MONTH);
  }

  /**
   * Matches constant names ignoring case, e.g. "past_30_days" gives PAST_30_DAYS. Unknown text
   * returns null, and a null argument throws.
   */
  public static Timeframe fromString(String s) {
    for (Timeframe timeframe : values()) {
      if (s.equalsIgnoreCase(timeframe.name())) {
        return timeframe;
      }
    }
    return null;
  }

  /**
   * The inverse of Span.getSpanForTimeframe. A null span gives CURRENT_MONTH, the default.
   */
  public static Timeframe getTimeframeForSpan(Span span) {
    if (span == null) {
      return CURRENT_MONTH;
    }
    switch (span) {
      case PREVIOUS_CALENDAR_MONTH: return PREVIOUS_MONTH;
      case PAST_30_DAYS: return PAST_30_DAYS;
      case PAST_90_DAYS: return PAST_90_DAYS;
      case QUARTER_TO_DATE: return CURRENT_QUARTER;
      case PREVIOUS_QUARTER: return PREVIOUS_QUARTER;
      case MONTH_TO_DATE:
      default: return CURRENT_MONTH;
    }
  }
}
