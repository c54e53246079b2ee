/*
 * Builds the RemoteViews for the dashboard widget through chained setters that each write into one
 * RemoteViews instance and return this, finishing with build. Text and visibility setters fill the
 * header, metric name, period labels, totals and comparison sentence. drawGraph renders the
 * current and comparison series into a bitmap with LineGraph. The click setters attach
 * PendingIntents that either re-broadcast a widget update to the provider or open
 * DashboardActivity. The stored field drives the metric colour, so setField must come before
 * setIndicatorValues and drawGraph. timeframeToSpan is a static mapping the provider uses to build
 * its dashboard request.
 */
package com.hubspot.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RemoteViews;

import com.hubspot.R;
import com.hubspot.dashboard.DashboardActivity;
import com.hubspot.graphing.Line;
import com.hubspot.graphing.LineGraph;
import com.hubspot.graphing.LinePoint;
import com.hubspot.mrhand.analytics.AnalyticsClient.Field;
import com.hubspot.mrhand.katamari.Comparison;
import com.hubspot.mrhand.katamari.Span;
import com.hubspot.mrhand.katamari.Timeframe;
import com.hubspot.utils.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class DashboardWidgetRemoteView {

  /**
   * A fixed colour for the comparison series, the same whatever field is shown.
   */
  private static final int COMPARISON_GRAPH_COLOR = Color.parseColor("#FFBEBEBE");

  private Context context;
  private RemoteViews views;
  /**
   * Set by setField and read by every later colour lookup; it is null until then, and
   * getColorForField calls equals on it.
   */
  private Field field;

  public DashboardWidgetRemoteView(Context context) {
    this.context = context;
    // Each instance starts from a fresh dashboard_widget layout, so any view not touched by the
    // chained calls keeps the layout's own defaults.
    views = new RemoteViews(
        context.getPackageName(),
        R.layout.dashboard_widget);
  }

  /**
   * Sets the metric name and its colour, and stores the field for the colour lookups in later
   * setters.
   */
  public DashboardWidgetRemoteView setField(Field f) {
    field = f;
    views.setTextViewText(R.id.dashboard_widget_type, getNameForField(f));
    views.setTextColor(R.id.dashboard_widget_type, getColorForField(field));
    return this;
  }

  /**
   * Labels above the two totals: the timeframe on the left and the comparison on the right.
   */
  public DashboardWidgetRemoteView setIndicatorNames(Timeframe timeframe, Comparison comparison) {
    views.setTextViewText(R.id.header_left, getShortNameForTimeframe(timeframe));
    views.setTextViewText(R.id.header_right, getShortNameForComparison(comparison));
    return this;
  }

  public DashboardWidgetRemoteView setIndicatorValues(int currentSum, int comparisonSum) {
    views.setTextViewText(R.id.count_left, DisplayUtils.humanReadableNumber(currentSum));
    views.setTextColor(R.id.count_left, getColorForField(field));
    views.setTextViewText(R.id.count_right, DisplayUtils.humanReadableNumber(comparisonSum));
    views.setTextColor(R.id.count_right, getColorForField(field));

    // For example, currentSum 150 and comparisonSum 120 give a change of 30 and a ratio of 0.25.
    // Math.round(2500)/100D is 25.0, so the text reads "Ahead by 25.0%" followed by the
    // humanReadableNumber of 30. A ratio of exactly 0 falls under "Behind by" because the test is
    // strictly greater than zero.
    int amountOfChange = currentSum - comparisonSum;
    float percentageComparison = computePercentageChange(comparisonSum, currentSum);
    String realizationText = (percentageComparison > 0f) ? "Ahead by" : "Behind by";

    // A zero comparison total would make the ratio a division by zero, so a placeholder is shown
    // instead. Otherwise, multiplying by 10000, rounding and dividing by 100 keeps two decimal
    // places of the percentage.
    String percentageOfChangeText = (comparisonSum == 0) ? "---%" : (Math.round(10000f * percentageComparison)/100D) + "%";

    views.setTextViewText(R.id.dashboard_widget_comparison_text,
        String.format("%s %s (%s)", realizationText, percentageOfChangeText, DisplayUtils.humanReadableNumber(amountOfChange)));
    return this;
  }

  public DashboardWidgetRemoteView setRefreshIcon() {
    // Draws one glyph from the Pictos typeface in white onto a transparent 18dp square bitmap,
    // using a 20dp text size with the baseline at the bitmap's bottom edge.
    Bitmap refreshBitmap = Bitmap.createBitmap(DisplayUtils.toPx(18), DisplayUtils.toPx(18), Bitmap.Config.ARGB_8888);
    Canvas refreshCanvas = new Canvas(refreshBitmap);
    Paint paint = new Paint();
    Typeface pictos = DisplayUtils.getPictosTypeface(context);
    paint.setAntiAlias(true);
    paint.setSubpixelText(true);
    paint.setTypeface(pictos);
    paint.setStyle(Style.FILL);
    paint.setColor(Color.WHITE);
    paint.setTextSize(DisplayUtils.toPx(20));
    refreshCanvas.drawText("9", 0, DisplayUtils.toPx(18), paint);
    views.setImageViewBitmap(R.id.dashboard_widget_refresh, refreshBitmap);
    // Also shows the refresh image and hides the progress bar, reversing the loading state that
    // the provider sets before its request.
    views.setViewVisibility(R.id.dashboard_widget_refresh, View.VISIBLE);
    views.setViewVisibility(R.id.dashboard_widget_progressbar, View.GONE);
    return this;
  }

  public DashboardWidgetRemoteView setOnClickListener(int[] appWidgetIds) {
    Intent intent = new Intent(context, DashboardWidgetProvider.class);
    intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
    // Extras are not part of intent matching, so the request code follows the widget ids: each set
    // of ids keeps its own PendingIntent, and a tap on the header re-runs the provider's onUpdate
    // for the widgets this view was drawn for.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Arrays.hashCode(appWidgetIds), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    views.setOnClickPendingIntent(R.id.dashboard_widget_header, pendingIntent);

    return this;
  }

  /**
   * With request code 0 and FLAG_UPDATE_CURRENT, every widget shares one activity PendingIntent,
   * and both the graph and the sign-in image open DashboardActivity through it.
   */
  public DashboardWidgetRemoteView setImageOnClickListener() {
    Intent intent = new Intent(context, DashboardActivity.class);
    intent.setAction(Intent.ACTION_MAIN);
    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    views.setOnClickPendingIntent(R.id.dashboard_widget_image, pendingIntent);
    views.setOnClickPendingIntent(R.id.dashboard_widget_sign_in_image, pendingIntent);

    return this;
  }

  public DashboardWidgetRemoteView setUpdatedAt() {
    // Shows the time only, formatted in the default locale, e.g. "Updated 3:07 PM". Hiding the
    // failure marker here means every build that calls this clears an earlier failed-update
    // notice.
    SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
    String date = String.format("Updated %s", sdf.format(new Date()));
    views.setViewVisibility(R.id.dashboard_widget_update_failed, View.GONE);
    views.setTextViewText(R.id.dashboard_widget_updated_at, date);
    return this;
  }

  public DashboardWidgetRemoteView hideSignInImage() {
    // This is the exact reverse of showSignInImage and restores each view that method hides.
    views.setViewVisibility(R.id.dashboard_widget_image, View.VISIBLE);
    views.setViewVisibility(R.id.dashboard_widget_sign_in_image, View.GONE);
    views.setViewVisibility(R.id.dashboard_widget_type, View.VISIBLE);
    views.setViewVisibility(R.id.header_left, View.VISIBLE);
    views.setViewVisibility(R.id.count_left, View.VISIBLE);
    views.setViewVisibility(R.id.header_right, View.VISIBLE);
    views.setViewVisibility(R.id.count_right, View.VISIBLE);
    views.setViewVisibility(R.id.dashboard_widget_comparison_text, View.VISIBLE);
    return this;
  }

  public DashboardWidgetRemoteView showSignInImage() {
    views.setViewVisibility(R.id.dashboard_widget_image, View.GONE);
    views.setViewVisibility(R.id.dashboard_widget_sign_in_image, View.VISIBLE);
    // Text views become INVISIBLE rather than GONE so they keep their space in the layout, while
    // the graph and the sign-in image swap places using GONE.
    views.setViewVisibility(R.id.dashboard_widget_type, View.INVISIBLE);
    views.setViewVisibility(R.id.header_left, View.INVISIBLE);
    views.setViewVisibility(R.id.count_left, View.INVISIBLE);
    views.setViewVisibility(R.id.header_right, View.INVISIBLE);
    views.setViewVisibility(R.id.count_right, View.INVISIBLE);
    views.setViewVisibility(R.id.dashboard_widget_comparison_text, View.INVISIBLE);
    return this;
  }

  public DashboardWidgetRemoteView drawGraph(int graphWidth, int graphHeight, String[] xLabels, int[] currentYValues, int[] comparisonYValues) {
    Bitmap graphBitmap = Bitmap.createBitmap(graphWidth, graphHeight, Config.ARGB_8888);
    LineGraph lGraph = new LineGraph(graphBitmap);

    // Build current line
    Line lCurrent = new Line();
    // Each point's x is its index, so both lines share the x positions that xLabels names by
    // index.
    for (int i = 0; i < currentYValues.length; i++) {
      LinePoint p = new LinePoint();
      p.setX(i);
      p.setY(currentYValues[i]);
      lCurrent.addPoint(p);
    }

    // Build comparison line
    Line lComparison = new Line();
    for (int i = 0; i < comparisonYValues.length; i++) {
      LinePoint p = new LinePoint();
      p.setX(i);
      p.setY(comparisonYValues[i]);
      lComparison.addPoint(p);
    }

    // The current line takes the field colour and the larger marker, and the comparison line is
    // added to the graph before it.
    lComparison.setColor(COMPARISON_GRAPH_COLOR);
    lCurrent.setColor(getColorForField(field));

    lComparison.setMarkerType(Line.MarkerType.SMALL);
    lCurrent.setMarkerType(Line.MarkerType.NORMAL);

    lGraph.addLine(lComparison);
    lGraph.addLine(lCurrent);
    lGraph.setXLabels(xLabels);

    // Only the bitmap returned by generateBitmap reaches the widget image.
    views.setImageViewBitmap(R.id.dashboard_widget_image, lGraph.generateBitmap());

    return this;
  }

  public DashboardWidgetRemoteView setHeaderText(String headerText) {
    views.setTextViewText(R.id.dashboard_widget_header_text, headerText);
    return this;
  }

  /**
   * Returns the same RemoteViews that every setter wrote into, so any further setter call on this
   * builder still changes it.
   */
  public RemoteViews build() {
    return views;
  }

  /**
   * Returns null for any field other than these three; the two short-name lookups below do the
   * same for unmatched values.
   */
  private String getNameForField(Field f) {
    String name = null;
    switch (f) {
      case VISITS: name = "Visits"; break;
      case LEADS: name = "Leads"; break;
      case CUSTOMERS: name = "Customers"; break;
      default: break;
    }
    return name;
  }

  private String getShortNameForTimeframe(Timeframe timeframe) {
    String shortName = null;
    switch (timeframe) {
      case CURRENT_MONTH: shortName = "This Month"; break;
      case PREVIOUS_MONTH: shortName = "Prev Month"; break;
      case PAST_30_DAYS: shortName = "Past 30 Days"; break;
      case PAST_90_DAYS: shortName = "Past 90 Days"; break;
      case CURRENT_QUARTER: shortName = "Current Q"; break;
      case PREVIOUS_QUARTER: shortName = "Prev Q"; break;
      default: break;
    }
    return shortName;
  }

  private String getShortNameForComparison(Comparison comparison) {
    String shortName = null;
    switch (comparison) {
      case PREVIOUS: shortName = "Previous"; break;
      case GOALS: shortName = "Goals"; break;
      case YEAR_ON_YEAR: shortName = "Yr over Yr"; break;
      case THREE_MONTH_AVERAGE: shortName = "3 Month Avg"; break;
      default: break;
    }
    return shortName;
  }

  /**
   * Gives the fractional change from base to result; for example, base 120 and result 150 give
   * 0.25, which setIndicatorValues scales to a percentage.
   */
  private float computePercentageChange(float base, float result) {
    return (result - base)/base;
  }

  /**
   * Uses equals on f, so f must not be null; any field other than the three known ones gets the
   * medium grey colour.
   */
  private int getColorForField(Field f) {
    if (f.equals(Field.VISITS))
      return context.getResources().getColor(R.color.sources_blue);
    else if (f.equals(Field.LEADS))
      return context.getResources().getColor(R.color.sources_orange);
    else if (f.equals(Field.CUSTOMERS))
      return context.getResources().getColor(R.color.sources_green);
    else
      return context.getResources().getColor(R.color.medium_gray);
  }

  /**
   * Maps the widget's timeframe to the request span; an unmatched value falls back to
   * MONTH_TO_DATE, the same span CURRENT_MONTH maps to.
   */
  public static Span timeframeToSpan(Timeframe timeframe) {
    Span span = Span.MONTH_TO_DATE;
    switch (timeframe) {
      case CURRENT_MONTH: span = Span.MONTH_TO_DATE; break;
      case PREVIOUS_MONTH: span = Span.PREVIOUS_CALENDAR_MONTH; break;
      case PAST_30_DAYS: span = Span.PAST_30_DAYS; break;
      case PAST_90_DAYS: span = Span.PAST_90_DAYS; break;
      case CURRENT_QUARTER: span = Span.QUARTER_TO_DATE; break;
      case PREVIOUS_QUARTER: span = Span.PREVIOUS_QUARTER; break;
      default: break;
    }
    return span;
  }

}
