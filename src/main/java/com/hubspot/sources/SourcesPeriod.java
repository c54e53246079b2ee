package com.hubspot.sources;

/**
 * Enum of all the acceptable values for the request periods in the Sources Fragment
 *
 */

public enum SourcesPeriod {
	LAST_THREE_DAYS,
	LAST_WEEK,
	LAST_MONTH,
	LAST_THREE_MONTHS,
	OTHER;
	
	/**
	 * Matches a string to the names of the Enum values, then returns the appropriate enum
	 * @param period
	 * @return
	 */
	public static SourcesPeriod getSourcesPeriodByName(String period) {
		// Exact, case-sensitive match on the constant name. An unknown name returns null instead
		// of throwing, and a null argument throws NullPointerException.
		if (period.equals(LAST_THREE_DAYS.name())) {
			return LAST_THREE_DAYS;
		} else if (period.equals(LAST_WEEK.name())) {
			return LAST_WEEK;
		} else if (period.equals(LAST_MONTH.name())) {
			return LAST_MONTH;
		} else if (period.equals(LAST_THREE_MONTHS.name())) {
			return LAST_THREE_MONTHS;
		} else if (period.equals(OTHER.name())) {
		   return OTHER;
		} else {
			return null;
		}
	}
}
