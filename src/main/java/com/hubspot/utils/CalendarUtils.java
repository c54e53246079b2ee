package com.hubspot.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting in a set of fixed styles, and day-level helpers on Calendars. Everything works
 * in the device's default time zone.
 */
public class CalendarUtils {

	/**
	 * The fixed formats, with an example of each for March 14, 2015 at 3:05 PM.
	 */
	public enum DateStyle {
		TIME("h:mm a"),                                   // 3:05 PM
		MON_DAY("MMM d"),                                 // Mar 14
		MON_DAY_LONG("MMMM d"),                           // March 14
		MON_DAY_NUMERIC("M/d"),                           // 3/14
		MON_YEAR("MMM yyyy"),                             // Mar 2015
		MON_DAY_YEAR_NUMERIC("M/d/yyyy"),                 // 3/14/2015
		MON_DAY_YEAR_TIME("MMM d, yyyy h:mm a"),          // Mar 14, 2015 3:05 PM
		WEEKDAY_TIME("EEE h:mm a"),                       // Sat 3:05 PM
		WEEKDAY_MON_DAY_YEAR_TIME("EEE, MMM d, yyyy h:mm a"); // Sat, Mar 14, 2015 3:05 PM

		private final String pattern;

		DateStyle(String pattern) {
			this.pattern = pattern;
		}

		public String getPattern() {
			return pattern;
		}
	}

	/**
	 * Day header of the broadcast list, e.g. "Saturday, March 14".
	 */
	public static final SimpleDateFormat HEADER_DATE_FORMAT = new SimpleDateFormat("EEEE, MMMM d", Locale.getDefault());

	private static final String DATE_PATTERN = "MMM d, yyyy";

	public static String format(Date date, DateStyle style, Locale locale) {
		return new SimpleDateFormat(style.getPattern(), locale).format(date);
	}

	public static String format(long millis, DateStyle style, Locale locale) {
		return format(new Date(millis), style, locale);
	}

	/**
	 * A date property value (epoch milliseconds as text) as a date, e.g. "Mar 14, 2015". Empty
	 * text gives "", and text that is not a number is returned as it is.
	 */
	public static String formatAsDate(String epochMillis) {
		if (epochMillis == null || epochMillis.length() == 0) {
			return "";
		}
		try {
			return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(new Date(Long.parseLong(epochMillis.trim())));
		} catch (NumberFormatException e) {
			return epochMillis;
		}
	}

	/**
	 * A date typed as formatAsDate shows it, or as MON_DAY for this year, as that day's local
	 * midnight in epoch milliseconds (text); null when the text is neither form.
	 */
	public static String parseAsDate(String text) {
		String typed = text.trim();
		for (String pattern : new String[] {DATE_PATTERN, DateStyle.MON_DAY.getPattern()}) {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = format.parse(typed, position);
			if (date != null && position.getIndex() == typed.length()) {
				Calendar day = Calendar.getInstance();
				day.setTime(date);
				// The short form leaves out the current year.
				if (!pattern.equals(DATE_PATTERN)) day.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
				return String.valueOf(day.getTimeInMillis());
			}
		}
		return null;
	}

	/**
	 * True when both times fall on the same calendar day.
	 */
	public static boolean datesEqual(long first, long second) {
		Calendar firstCal = Calendar.getInstance();
		firstCal.setTimeInMillis(first);
		Calendar secondCal = Calendar.getInstance();
		secondCal.setTimeInMillis(second);
		return datesEqual(firstCal, secondCal);
	}

	public static boolean datesEqual(Date first, Date second) {
		return datesEqual(first.getTime(), second.getTime());
	}

	public static boolean datesEqual(Calendar first, Calendar second) {
		return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
				&& first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * The day of the calendar as a tag "yyyy-MM-dd"; tagToCalendar turns it back.
	 */
	public static String calendarToTag(Calendar calendar) {
		return String.format(Locale.US, "%04d-%02d-%02d",
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Midnight of the tagged day.
	 */
	public static Calendar tagToCalendar(String tag) {
		String[] parts = tag.split("-");
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
		return calendar;
	}

	/**
	 * Sets the time of day of the given calendar to midnight and returns that same calendar.
	 */
	public static Calendar zeroTime(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}
}
