/*
 * Refreshes the home-screen dashboard widgets. When the API client is not authenticated, every
 * widget id gets a sign-in layout in a single update. Otherwise each widget with a stored
 * configuration is first switched to a progress spinner, then a marketing dashboard request is
 * queued. The request's success listener builds the full view through DashboardWidgetRemoteView,
 * and its error listener reveals the refresh button and an update-failed marker. The stored
 * configuration picks the metric field, timeframe and comparison, and each listener pair updates
 * only the one widget id it was created for.
 */
package com.hubspot.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.dashboard.DashboardMarketingFragment;
import com.hubspot.mrhand.analytics.AnalyticsClient.Field;
import com.hubspot.mrhand.katamari.Comparison;
import com.hubspot.mrhand.katamari.DataSet;
import com.hubspot.mrhand.katamari.KatamariClient;
import com.hubspot.mrhand.katamari.KatamariMarketingResponse;
import com.hubspot.mrhand.katamari.Timeframe;
import com.hubspot.utils.DisplayUtils;
import com.hubspot.utils.PreferencesManager;

public class DashboardWidgetProvider extends AppWidgetProvider {
  /**
   * Both fields are reassigned at the start of each onUpdate call from the context passed in.
   */
  private HubSpotApi apiClient;
  private PreferencesManager prefs;
  
  private KatamariClient katamariClient = new KatamariClient();

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

    apiClient = HubSpotApi.createInstanceInContext(context);
    prefs = new PreferencesManager(context);

    // One updateAppWidget call covers every id, and the header tap is wired to re-broadcast an
    // update for all of those ids, so a tap after signing in redraws them all.
    if (!apiClient.isAuthed()) {
      // Display a "Please log in" widget
      RemoteViews views = new DashboardWidgetRemoteView(context)
          .setRefreshIcon()
          .setOnClickListener(appWidgetIds)
          .setImageOnClickListener()
          .showSignInImage()
          .setHeaderText("Please Log In")
          .setUpdatedAt()
          .build();
      appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
    else {
      for (int appWidgetId: appWidgetIds) {
        // Holds the field, timeframe and comparison names at indexes 0, 1 and 2, parsed below with
        // each type's fromString.
        String[] configuration = prefs.getDashboardWidgetConfiguration(appWidgetId);

        if (configuration == null) {
          // No configuration stored for this widget, do not update it
          continue;
        }

        // First thing we do is set this to "loading" mode.
        RemoteViews loadingView = new RemoteViews(context.getPackageName(), R.layout.dashboard_widget);
        loadingView.setViewVisibility(R.id.dashboard_widget_progressbar, View.VISIBLE);
        loadingView.setViewVisibility(R.id.dashboard_widget_refresh, View.GONE);
        // A partial update changes only these two visibilities, so the previously drawn graph and
        // numbers stay on screen while the request runs.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetId, loadingView);

        // These are copied into final locals so the anonymous listeners below can capture them,
        // and each loop iteration captures its own widget id.
        final AppWidgetManager mAppWidgetManager = appWidgetManager;
        final int mAppWidgetId = appWidgetId;
        final int[] mAppWidgetIds = appWidgetIds;

        final Context ctx = context;

        final Field field = Field.fromString(configuration[0]);
        final Timeframe timeframe = Timeframe.fromString(configuration[1]);
        final Comparison comparison = Comparison.fromString(configuration[2]);

        Request dashRequest = katamariClient.getMarketingDashboard(DashboardWidgetRemoteView.timeframeToSpan(timeframe), comparison,
            new Listener<KatamariMarketingResponse>() {

              @Override
              public void onResponse(KatamariMarketingResponse response) {

                DataSet dataSet = null;

                switch (field) {
                  case VISITS:
                    dataSet = response.getSources().getVisits();
                    break;
                  case LEADS:
                    dataSet = response.getSources().getLeads();
                    break;
                  case CUSTOMERS:
                    dataSet = response.getSources().getCustomers();
                    break;
                }

                // The x axis is sized by whichever of the current and comparison series has more
                // points, so labels cover both lines.
                int max = Math.max(dataSet.getData().getSeries().size(),
                    dataSet.getComparison().getSeries().size());

                // Only position 1 and every modBase-th position get a label. With 31 points and
                // modBase 5 the non-blank labels are 1, 5, 10, 15, 20, 25 and 30; with 45 points,
                // modBase becomes 10 and they are 1, 10, 20, 30 and 40.
                int modBase = max > 40 ? 10 : 5;

                String[] xLabels = new String[max];
                for (int i = 0; i < max; i++) {
                  xLabels[i] = (i == 0 || ((i + 1) % modBase == 0)) ? String.valueOf((i + 1)) : "";
                }

                int[] currentYValues = DashboardMarketingFragment.convertIntegerListToStaggeredSumArray(dataSet.getData().getSeries());
                int[] comparisonYValues = DashboardMarketingFragment.convertIntegerListToStaggeredSumArray(dataSet.getComparison().getSeries());

                // setField comes first because setIndicatorValues and drawGraph take their colour
                // from the stored field. setRefreshIcon brings back the refresh button that the
                // loading view hid, and setUpdatedAt hides any earlier failure marker.
                RemoteViews views = new DashboardWidgetRemoteView(ctx)
                    .setField(field)
                    .hideSignInImage()
                    .setIndicatorNames(timeframe, comparison)
                    .setIndicatorValues(dataSet.getData().getTotalUntil(), dataSet.getComparison().getTotalUntil())
                    .drawGraph(
                        DisplayUtils.toPx(250),
                        DisplayUtils.toPx(200),
                        xLabels,
                        currentYValues,
                        comparisonYValues)
                    .setHeaderText(HubSpotApi.getInstance().getAuthInformation().getCurrentPortal().getDomain())
                    .setRefreshIcon()
                    .setOnClickListener(mAppWidgetIds)
                    .setImageOnClickListener()
                    .setUpdatedAt()
                    .build();
                // A full update replaces the whole layout for this single widget id, unlike the
                // partial loading and error updates.
                mAppWidgetManager.updateAppWidget(mAppWidgetId, views);
              }

            }, new ErrorListener() {
              @Override
              public void onErrorResponse(VolleyError volleyError) {
                // The partial update leaves the last successful content visible, swaps the spinner
                // for the refresh button and shows the failure marker, which the next successful
                // build hides again through setUpdatedAt.
                RemoteViews loadingFailureView = new RemoteViews(ctx.getPackageName(), R.layout.dashboard_widget);
                loadingFailureView.setViewVisibility(R.id.dashboard_widget_progressbar, View.GONE);
                loadingFailureView.setViewVisibility(R.id.dashboard_widget_refresh, View.VISIBLE);
                loadingFailureView.setViewVisibility(R.id.dashboard_widget_update_failed, View.VISIBLE);
                mAppWidgetManager.partiallyUpdateAppWidget(mAppWidgetId, loadingFailureView);
              }
        });
        // Tags the request with this provider instance, a Volley tag by which queued requests can
        // be cancelled.
        dashRequest.setTag(this);
        HubSpotApi.request(dashRequest);
      }
    }

  }
}
