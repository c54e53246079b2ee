package com.hubspot.sources;

import android.text.format.Time;

import com.hubspot.R;
import com.hubspot.mrhand.analytics.Period;
import com.hubspot.mrhand.analytics.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.DurationFieldType;
import org.joda.time.Months;
import org.joda.time.Weeks;

/**
 * SOURCES_DRAWING_ORDER and SOURCES_COLORS_ORDER are paired by index, so IMPORTED is violet and
 * ORGANIC is green. Reordering one list requires reordering the other.
 */
public class SourcesUtilities {

	// organic, referrals, social, email, paid social, paid, direct, other, imported
	// ORDERING FROM TOP OF THE GRAPH TO THE BOTTOM
	public static final List<Source> SOURCES_DRAWING_ORDER = Arrays.asList
	(
		Source.IMPORTED, Source.OTHER, Source.DIRECT, Source.PAID, Source.PAID_SOCIAL,
		Source.EMAIL, Source.SOCIAL, Source.REFERRALS, Source.ORGANIC
	);
			
	// violet, magenta, blue, red, dark red, orange, teal, yellow, green
	public static final List<Integer> SOURCES_COLORS_ORDER = Arrays.asList
	(
		R.color.sources_violet, R.color.sources_magenta, R.color.sources_blue,
		R.color.sources_red, R.color.sources_dark_red, R.color.sources_orange,
		R.color.sources_teal, R.color.sources_yellow, R.color.sources_green
	);
	
	/**
	 * Returns the current instant in UTC milliseconds. Passing true to toMillis makes it ignore
	 * the isDst field.
	 */
	public static long getEndTime() {
		
		// "Today" currently should end at the current time
		Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		Time t = new Time("UTC");
		t.setToNow();
		// ignore isDst - let the OS try to figure out if we are in DST
		return t.toMillis(true);
		
	}
	
	/**
	 * A day or month below 1 is normalized by toMillis. A day of -1 falls before the last day of
	 * the previous month, and a month of -1 means December of the previous year. Periods without a
	 * case leave t unset.
	 */
	public static long getStartTime(SourcesPeriod period) {
		
		/*
		 * Last 3 days - 2 days ago (time sensitive)
		 * Last week - 6 days ago (time sensitive)
		 * Last month - 1st day of last month (not time sensitive)
		 * Last 3 months - 1st day of month, 2 months ago (not time sensitive)
		 */
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		Time t = new Time("UTC");
		switch (period) {
		case LAST_THREE_DAYS:
			// 2 days ago at midnight
			t.set(0, 0, 0, c.get(Calendar.DAY_OF_MONTH) - 2, c.get(Calendar.MONTH), c.get(Calendar.YEAR));
			break;
		case LAST_WEEK:
			// 6 days ago at midnight
			t.set(0, 0, 0, c.get(Calendar.DAY_OF_MONTH) - 6, c.get(Calendar.MONTH), c.get(Calendar.YEAR));
			break;
		case LAST_MONTH:
			// first day of last month
			t.set(0, 0, 0, 1, c.get(Calendar.MONTH) - 1, c.get(Calendar.YEAR));
			break;
		case LAST_THREE_MONTHS:
			// first day of 2 months ago
			t.set(0, 0, 0, 1, c.get(Calendar.MONTH) - 2, c.get(Calendar.YEAR));
			break;
		default:
			break;
		}
		// ignore isDst - let the OS try to figure out if we are in DST
		return t.toMillis(true);
		
	}
	
	/**
	 * Preset periods end at the current instant. Three days and a week are daily, the last month
	 * is weekly, and the last three months are monthly. OTHER is rejected and must use the Date
	 * overload.
	 */
	public static ArrayList<Date> getDatesForTimePeriod(SourcesPeriod period) {
		
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		Time t = new Time("UTC");		
		// "Today" currently should end at the current time
		t.setToNow();
		// end is captured before t is overwritten with the start fields.
		long end = t.toMillis(true);
		long start;
		Period apiPeriod = Period.DAILY;
		
		switch (period) {
		case LAST_THREE_DAYS:
			// 2 days ago at midnight
			t.set(0, 0, 0, c.get(Calendar.DAY_OF_MONTH) - 2, c.get(Calendar.MONTH), c.get(Calendar.YEAR));
			break;
		case LAST_WEEK:
			// 6 days ago at midnight
			t.set(0, 0, 0, c.get(Calendar.DAY_OF_MONTH) - 6, c.get(Calendar.MONTH), c.get(Calendar.YEAR));
			break;
		case LAST_MONTH:
			// first day of last month
			t.set(0, 0, 0, 1, c.get(Calendar.MONTH) - 1, c.get(Calendar.YEAR));
			apiPeriod = Period.WEEKLY;
			break;
		case LAST_THREE_MONTHS:
			// first day of 2 months ago
			t.set(0, 0, 0, 1, c.get(Calendar.MONTH) - 2, c.get(Calendar.YEAR));
			apiPeriod = Period.MONTHLY;
			break;
		case OTHER:
			throw new IllegalArgumentException("Use getDatesForTimePeriod(start, end) when passing in custom time periods");
		default:
			break;
		}
		
		// ignore isDst - let the OS try to figure out if we are in DST
		start = t.toMillis(true);
		return getDatesForTimePeriod(start, end, apiPeriod);
			
	}
	
	/**
	 * Both bounds are taken at UTC midnight of their dates. The monthly check runs after the
	 * weekly one, so it wins. Start plus 8 days not after the end gives weekly, and start plus 2
	 * months not after the end gives monthly.
	 */
	public static ArrayList<Date> getDatesForTimePeriod(Date startDate, Date endDate) {
		
		Time t = new Time("UTC");
		
		t.set(0, 0, 0, endDate.getDate(), endDate.getMonth(), endDate.getYear() + 1900);
		long end = t.toMillis(true);
		
		t.set(0, 0, 0, startDate.getDate(), startDate.getMonth(), startDate.getYear() + 1900);
		long start = t.toMillis(true);
		
		Period apiPeriod = Period.DAILY;
		
		Time startTime = new Time("UTC");
		Time endTime = new Time("UTC");
		
		// if we are at least 8 days apart, use weekly
		startTime.set(startDate.getDate() + 8, startDate.getMonth(), startDate.getYear() + 1900);
		endTime.set(endDate.getDate(), endDate.getMonth(), endDate.getYear() + 1900);
		if (! startTime.after(endTime)) {
			apiPeriod = Period.WEEKLY;
		}
		
		// if we are at least 2 months apart, use monthly
		startTime.set(startDate.getDate(), startDate.getMonth() + 2, startDate.getYear() + 1900);
		endTime.set(endDate.getDate(), endDate.getMonth(), endDate.getYear() + 1900);
		if (! startTime.after(endTime)) {
			apiPeriod = Period.MONTHLY;
		}
		
		return getDatesForTimePeriod(start, end, apiPeriod);		
	}
	
	/**
	 * Builds the list of dates between start and end for the given period
	 */
	private static ArrayList<Date> getDatesForTimePeriod(long start, long end, Period apiPeriod) {
		
		ArrayList<Date> dates = new ArrayList<Date>();
		DateTime startDate = new DateTime(start, DateTimeZone.UTC);
		DateTime endDate = new DateTime(end, DateTimeZone.UTC);
		
		switch (apiPeriod) {
		
		case DAILY:
			// The +1 counts both ends. Midnight two days ago up to now is 2 whole days, giving 3
			// entries.
			int days = Days.daysBetween(startDate, endDate).getDays() + 1;
			for (int i = 0; i < days; i++) {
				dates.add(startDate.withFieldAdded(DurationFieldType.days(), i).toDate());
			}
			break;
		case WEEKLY:
			// Joda weeks run Monday to Sunday. For a Wednesday start with the end 14 days later,
			// the Sundays are 3 days before the start and 4 and 11 days after it.
			int weeks = Weeks.weeksBetween(startDate, endDate).getWeeks();
			
			// if the start date isn't on a sunday, add a week in front for which
			// data will be returned
			if (startDate.getDayOfWeek() != DateTimeConstants.SUNDAY) {
				startDate = startDate.withFieldAdded(DurationFieldType.weeks(), -1);
				weeks += 1;
			}
			// One date per Sunday from the one starting the first week up to the end, so a last
			// partial week keeps its bar.
			weeks = Weeks.weeksBetween(startDate.withDayOfWeek(DateTimeConstants.SUNDAY), endDate).getWeeks() + 1;
			
			for (int i = 0; i < weeks; i++) {
				// show the date as the sunday at the end of the week
				dates.add(startDate.withDayOfWeek(DateTimeConstants.SUNDAY).withFieldAdded(DurationFieldType.weeks(), i).toDate());
			}
			break;
		case MONTHLY:
			// From the 1st of January at midnight to mid-March, monthsBetween is 2, giving 3
			// entries, each the first of its month.
			int months = Months.monthsBetween(startDate.withDayOfMonth(1), endDate).getMonths() + 1;
			for (int i = 0; i < months; i++) {
				dates.add(startDate.withDayOfMonth(1).withFieldAdded(DurationFieldType.months(), i).toDate());
			}
			break;
		default:
			break;
		}
		
		return dates;
		
	}

	/**
	 * An axis date, a UTC midnight, as that same calendar day in the device zone, the zone the
	 * label formatters use.
	 */
	public static Date axisDay(Date utcMidnight) {
		return new LocalDate(utcMidnight.getTime(), DateTimeZone.UTC).toDate();
	}

	/**
	 * Whether a fetched range, the UTC midnights of its device-zone days, is the range from start
	 * to end: the same calendar days, neither earlier nor later.
	 */
	public static boolean isSameRange(long start, long end, long fetchedStart, long fetchedEnd) {
		DateTimeZone deviceZone = DateTimeZone.forTimeZone(TimeZone.getDefault());
		return new LocalDate(start, deviceZone).equals(new LocalDate(fetchedStart, DateTimeZone.UTC))
				&& new LocalDate(end, deviceZone).equals(new LocalDate(fetchedEnd, DateTimeZone.UTC));
	}
}
