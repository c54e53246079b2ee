/*
 * Lists the dashboard comparison modes, maps each one to a localized label, and parses a name back
 * into a mode.
 */
package com.hubspot.mrhand.katamari;

import android.content.Context;

import com.hubspot.R;

import java.util.HashMap;

public enum Comparison {
  PREVIOUS, THREE_MONTH_AVERAGE, YEAR_ON_YEAR, GOALS;

  /**
   * Makes a new map on every call from string resources, so the labels follow the locale of the
   * given context.
   */
  public static HashMap<Comparison, String> getReadableNames(Context context) {
    HashMap<Comparison, String> nameMap = new HashMap<>();
    nameMap.put(PREVIOUS, context.getString(R.string.dashboard_comparison_previous));
    nameMap.put(THREE_MONTH_AVERAGE, context.getString(R.string.dashboard_comparison_3m_avg));
    nameMap.put(YEAR_ON_YEAR, context.getString(R.string.dashboard_comparison_yoy));
    nameMap.put(GOALS, context.getString(R.string.dashboard_comparison_goals));
    return nameMap;
  }

  /**
   * Matches against the constant names ignoring case, e.g. "year_on_year" gives YEAR_ON_YEAR; an
   * unrecognized string returns null, and a null s throws NullPointerException.
   */
  public static Comparison fromString(String s) {
    return s.equalsIgnoreCase(PREVIOUS.name()) ? PREVIOUS :
        (s.equalsIgnoreCase(THREE_MONTH_AVERAGE.name()) ? THREE_MONTH_AVERAGE :
        (s.equalsIgnoreCase(YEAR_ON_YEAR.name()) ? YEAR_ON_YEAR :
        (s.equalsIgnoreCase(GOALS.name()) ? GOALS : null)));
  }
}
