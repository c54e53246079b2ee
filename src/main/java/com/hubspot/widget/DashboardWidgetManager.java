package com.hubspot.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the dashboard widgets from inside the app, e.g. after a login, so they stop asking the
 * user to log in.
 */
public class DashboardWidgetManager {

  /**
   * Sends the same update broadcast as a tap on a widget's header, for every dashboard widget on
   * the home screen. Nothing is sent when there is none.
   */
  public static void updateAll(Context context) {
    int[] appWidgetIds = AppWidgetManager.getInstance(context)
        .getAppWidgetIds(new ComponentName(context, DashboardWidgetProvider.class));
    if (appWidgetIds == null || appWidgetIds.length == 0) {
      return;
    }

    Intent intent = new Intent(context, DashboardWidgetProvider.class);
    intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
    context.sendBroadcast(intent);
  }
}
