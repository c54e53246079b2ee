package com.hubspot.utils;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;

/**
 * Renders times relative to now. Not to be confused with android.text.format.DateUtils, which it
 * uses for the localised text.
 */
public class DateUtils {

	/**
	 * Within the last week the time is relative ("5 min. ago", "Yesterday", "3 days ago"). Older
	 * and future times show the date ("Mar 14"), with the year when it is not the current one.
	 */
	public static String renderDateSinceNow(Context context, long time) {
		long now = System.currentTimeMillis();

		if (time <= now && now - time < android.text.format.DateUtils.WEEK_IN_MILLIS) {
			return android.text.format.DateUtils.getRelativeTimeSpanString(time, now,
					android.text.format.DateUtils.MINUTE_IN_MILLIS,
					android.text.format.DateUtils.FORMAT_ABBREV_RELATIVE).toString();
		}

		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		int flags = android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_ABBREV_MONTH;
		if (then.get(Calendar.YEAR) != Calendar.getInstance().get(Calendar.YEAR)) {
			flags |= android.text.format.DateUtils.FORMAT_SHOW_YEAR;
		} else {
			flags |= android.text.format.DateUtils.FORMAT_NO_YEAR;
		}
		return android.text.format.DateUtils.formatDateTime(context, time, flags);
	}

	public static String renderDateSinceNow(Context context, Date date) {
		return renderDateSinceNow(context, date.getTime());
	}
}
