package com.hubspot.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Static helpers for sizes, fonts, number formatting and screen orientation. The size helpers use
 * the system display metrics, so they need no Context and work in static initialisers.
 */
public class DisplayUtils {

	/**
	 * Label size of the graphs, in pixels.
	 */
	public static final float STANDARD_TEXT_SIZE = toPx(12);

	private static final String PICTOS_FONT_PATH = "fonts/HSMobilePictos.ttf";

	private static Typeface pictosTypeface;
	private static Typeface sansSerifLight;

	/**
	 * Converts density-independent pixels to pixels, rounded to the nearest pixel.
	 */
	public static int toPx(int dp) {
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * Converts pixels to density-independent pixels, rounded to the nearest unit.
	 */
	public static int toDp(int px) {
		return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * The pictogram typeface, loaded once from the assets and then reused.
	 */
	public static Typeface getPictosTypeface(Context context) {
		if (pictosTypeface == null) {
			pictosTypeface = Typeface.createFromAsset(context.getAssets(), PICTOS_FONT_PATH);
		}
		return pictosTypeface;
	}

	public static Typeface getSansSerifLight() {
		if (sansSerifLight == null) {
			sansSerifLight = Typeface.create("sans-serif-light", Typeface.NORMAL);
		}
		return sansSerifLight;
	}

	/**
	 * Shows the text of the view as pictograms: each character is an icon of the pictos font.
	 */
	public static void pictosifyTextView(TextView textView) {
		textView.setTypeface(getPictosTypeface(textView.getContext()));
	}

	public static void sansSerifLightifyTextView(TextView textView) {
		textView.setTypeface(getSansSerifLight());
	}

	/**
	 * Pictosifies the view itself when it is a TextView, else every TextView below it.
	 */
	public static void pictosifyAllChildTextViews(View view) {
		if (view instanceof TextView) {
			pictosifyTextView((TextView) view);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				pictosifyAllChildTextViews(group.getChildAt(i));
			}
		}
	}

	/**
	 * Whole number with grouping separators, e.g. 1234567 gives "1,234,567".
	 */
	public static String formattedNumber(long number) {
		return NumberFormat.getIntegerInstance(Locale.getDefault()).format(number);
	}

	/**
	 * Short form of a number: below 1000 the number itself, then one decimal with a k, M or B
	 * suffix, e.g. 1234 gives "1.2k", 3400000 gives "3.4M" and 5000 gives "5k".
	 */
	public static String humanReadableNumber(double number) {
		String[] suffixes = {"", "k", "M", "B"};
		double value = Math.abs(number);
		int order = 0;

		while (order < suffixes.length - 1 && Math.round(value * 10) / 10.0 >= 1000) {
			value = value / 1000;
			order++;
		}

		DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
		format.setGroupingUsed(order == suffixes.length - 1);
		format.setMaximumFractionDigits(order == 0 && value == Math.rint(value) ? 0 : 1);

		return (number < 0 ? "-" : "") + format.format(value) + suffixes[order];
	}

	/**
	 * Decimal number with up to two decimals and no trailing zeros, e.g. 12.5 gives "12.5".
	 */
	public static String formattedDecimal(double number) {
		DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
		format.setMinimumFractionDigits(0);
		format.setMaximumFractionDigits(2);
		return format.format(number);
	}

	/**
	 * Decimal number rounded to exactly the given number of decimals, e.g. (13.51, 1) gives "13.5".
	 */
	public static String formattedDecimal(double number, int places) {
		DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
		format.setMinimumFractionDigits(places);
		format.setMaximumFractionDigits(places);
		return format.format(number);
	}

	public static boolean isLandscaped(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Landscape on a screen of at least the large size class.
	 */
	public static boolean isLandscapedTablet(Context context) {
		int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return isLandscaped(context) && screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Shakes the view from side to side, as a hint that its input was refused.
	 */
	public static void shakeView(View view) {
		int step = toPx(10);
		ObjectAnimator.ofFloat(view, "translationX", 0, step, -step, step, -step, step / 2, -step / 2, 0)
				.setDuration(500)
				.start();
	}

	/**
	 * The text with its first character in upper case. Null and empty text are returned as they
	 * are.
	 */
	public static String capitalize(String text) {
		if (text == null || text.length() == 0) {
			return text;
		}
		return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
	}
}
