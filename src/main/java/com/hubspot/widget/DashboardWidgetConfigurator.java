/*
 * An activity that configures one home-screen widget. Three spinners fill in the field, timeframe
 * and comparison, and the Done button saves them under the widget id and builds the widget's
 * RemoteViews. Picking a timeframe replaces the choices in the comparison spinner and resets it to
 * the first one. When the user is signed in, Done starts an asynchronous dashboard request: its
 * success callback draws the graph, reports RESULT_OK and finishes, while its error callback
 * re-enables the button and keeps the activity open. The result starts as RESULT_CANCELED, so
 * leaving early returns a cancelled result to the widget host.
 */
package com.hubspot.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.dashboard.ComparisonAdapter;
import com.hubspot.dashboard.DashboardMarketingFragment;
import com.hubspot.dashboard.TimeframeAdapter;
import com.hubspot.mrhand.analytics.AnalyticsClient;
import com.hubspot.mrhand.analytics.AnalyticsClient.Field;
import com.hubspot.mrhand.katamari.Comparison;
import com.hubspot.mrhand.katamari.DataSet;
import com.hubspot.mrhand.katamari.KatamariClient;
import com.hubspot.mrhand.katamari.KatamariMarketingResponse;
import com.hubspot.mrhand.katamari.Timeframe;
import com.hubspot.tracking.Tracker;
import com.hubspot.utils.DisplayUtils;
import com.hubspot.utils.PreferencesManager;

/**
 * This is the widget configurator. It allows the user to choose the field, timeframe and
 * comparison shown by the widget. Touching the "done" button stores the configuration and
 * updates the widget.
 *
 * If the user is signed in, the marketing dashboard is requested and the widget is drawn from
 * the response; otherwise the widget shows the sign-in image and a log-in message. On a network
 * error the widget shows an error message and a Toast is displayed.
 *
 * Once the widget has been updated, the activity returns RESULT_OK with the widget id and finishes.
 */

public class DashboardWidgetConfigurator extends Activity {

    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent carries no widget id extra.
     */
    private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    private KatamariClient katamariClient = new KatamariClient();
    private HubSpotApi apiClient;
	PreferencesManager prefs;

	private ComparisonAdapter comparisonAdapter;
	private TimeframeAdapter timeframeAdapter;

    private Timeframe selectedTimeframe;
    private Comparison selectedComparison;
    private AnalyticsClient.Field field;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Must run before setContentView, which is called further down.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // Set first so that backing out at any point reports cancellation to the widget host.
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        comparisonAdapter = new ComparisonAdapter(Comparison.getReadableNames(getApplicationContext()));
        timeframeAdapter = new TimeframeAdapter(Timeframe.getReadableNames(getApplicationContext()));
        apiClient = HubSpotApi.createInstanceInContext(getApplicationContext());
        prefs = new PreferencesManager(getApplicationContext());

        setContentView(R.layout.dashboard_widget_configuration);

        comparisonAdapter.setDropDownViewResource(R.layout.dashboard_widget_configuration_dropdown);
        timeframeAdapter.setDropDownViewResource(R.layout.dashboard_widget_configuration_dropdown);

        // Setting up the field dropdown menu

        ArrayAdapter<CharSequence> fields = ArrayAdapter.createFromResource(this, R.array.field_options, R.layout.dashboard_time_header);
        fields.setDropDownViewResource(R.layout.dashboard_widget_configuration_dropdown);

        Spinner fieldSelector = (Spinner)findViewById(R.id.dashboard_widget_field_selector);
        fieldSelector.setAdapter(fields);
        fieldSelector.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// Positions map as 0 visits, 1 leads, 2 customers, which must match the order of
				// R.array.field_options. Any other position leaves field unchanged.
				switch (position) {
				case 0:
					field = Field.VISITS;
					break;

				case 1:
					field = Field.LEADS;
					break;

				case 2:
					field = Field.CUSTOMERS;
					break;

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
        });

        // Setting up the comparison dropdown menu

        final Spinner comparison = (Spinner)findViewById(R.id.dashboard_widget_comparison_selector);
        comparison.setAdapter(comparisonAdapter);
        comparison.setOnItemSelectedListener(new OnItemSelectedListener() {
        	@Override
        	public void onItemSelected(AdapterView<?> adapterView, View view, int pos,
					long id) {
        		// Keeps the Comparison object rather than its position, because the adapter's list
        		// changes with the timeframe.
        		Comparison comparison = comparisonAdapter.getItem(pos);
        		selectedComparison = comparison;
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        // Setting up the timeframe dropdown menu

        Spinner timeframe = (Spinner)findViewById(R.id.dashboard_widget_timeframe_selector);
        timeframe.setAdapter(timeframeAdapter);
        timeframe.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int pos,
					long id) {
				Timeframe timeframe = timeframeAdapter.getTimeframe(pos);
				selectedTimeframe = timeframe;
				// Each timeframe has its own comparisons. The adapter is refilled and notified,
				// and the spinner is reset to position 0 so that a comparison valid for the new
				// timeframe is shown.
				comparisonAdapter.setComparisonsForTimeframe(timeframe);
				comparisonAdapter.notifyDataSetChanged();
				comparison.setSelection(0);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        // Setting up the "Done" button

        Button button = (Button)findViewById(R.id.dashboard_widget_done_button);
        button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// First store our settings in the preferences
				prefs.storeDashboardWidgetConfiguration(mAppWidgetId, field, selectedTimeframe, selectedComparison);

				if (apiClient.isAuthed()) {
					Request dashRequest = katamariClient.getMarketingDashboard(
							DashboardWidgetRemoteView.timeframeToSpan(selectedTimeframe),
							selectedComparison,
							new Listener<KatamariMarketingResponse>() {

								@Override
								public void onResponse(
										KatamariMarketingResponse response) {

									dismissLoadingMessage();

									DataSet dataSet = null;

									// Requires field to have been set by the field spinner, since
									// a switch on a null enum throws NullPointerException.
									switch(field) {
									case CUSTOMERS: dataSet = response.getSources().getCustomers(); break;
									case LEADS: 	dataSet = response.getSources().getLeads(); 	break;
									case VISITS: 	dataSet = response.getSources().getVisits(); 	break;
									}

									// The x axis spans the longer of the current and comparison
									// series, so neither series is cut short.
									int size = Math.max(
											dataSet.getData().getSeries().size(),
											dataSet.getComparison().getSeries().size()
										);

									// Only the first point and every modBase-th point get a label,
									// counted from 1. Example: 31 points give modBase 5 and labels
									// 1, 5, 10, 15, 20, 25, 30; 60 points give modBase 10 and
									// labels 1, 10, 20, up to 60.
									int modBase = size > 40 ? 10 : 5;
									String[] xLabels = new String[size];
									for (int i = 0; i < size; i++)
										xLabels[i] = i == 0 || (i + 1) % modBase == 0 ? String.valueOf(i + 1) : "";

									int[] currentYValues = DashboardMarketingFragment.convertIntegerListToStaggeredSumArray(dataSet.getData().getSeries());
									int[] comparisonYValues = DashboardMarketingFragment.convertIntegerListToStaggeredSumArray(dataSet.getComparison().getSeries());

									// The signed-in layout hides the sign-in image, fills in the
									// indicators, draws a 250 by 200 graph sized through
									// DisplayUtils.toPx, uses the current portal's domain as the
									// header, and wires the click handlers for this widget id.
									RemoteViews views = new DashboardWidgetRemoteView(getApplicationContext())
														.setField(field)
														.hideSignInImage()
														.setIndicatorNames(selectedTimeframe, selectedComparison)
														.setIndicatorValues(dataSet.getData().getTotalUntil(), dataSet.getComparison().getTotalUntil())
														.drawGraph(DisplayUtils.toPx(250), DisplayUtils.toPx(200), xLabels, currentYValues, comparisonYValues)
														.setHeaderText(HubSpotApi.getInstance().getAuthInformation().getCurrentPortal().getDomain())
														.setRefreshIcon()
														.setUpdatedAt()
														.setOnClickListener(new int[] { mAppWidgetId })
														.setImageOnClickListener()
														.build();

									AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
								    // The views are pushed before setResult, so the widget already
								    // shows data when the host receives RESULT_OK.
								    appWidgetManager.updateAppWidget(mAppWidgetId, views);

								    Intent resultValue = new Intent();
								    // The host needs the widget id back in the result intent to
								    // accept the configuration.
								    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
								    setResult(RESULT_OK, resultValue);
								    Tracker.track(getApplicationContext(), "widget_installed");
								    finish();

								}
							}

							, toastErrorListener(getString(R.string.dashboard_widget_could_not_create))

						);

					// Inside this anonymous class, this is the click listener, not the activity,
					// so the request is tagged with the listener object.
					dashRequest.setTag((Object)this);
					HubSpotApi.request(dashRequest);
					// The button is disabled only after the request is queued. Both the success
					// callback and the error callback call dismissLoadingMessage to re-enable it.
					showLoadingMessage();
				} else {

					// Signed-out case: sends no request and at once installs a widget that shows
					// the sign-in image and a log-in prompt.
					RemoteViews views = new DashboardWidgetRemoteView(getApplicationContext())
							.setRefreshIcon()
							.setOnClickListener(new int[] { mAppWidgetId })
							.setImageOnClickListener()
							.showSignInImage()
							.setHeaderText(getString(R.string.dashboard_widget_please_log_in))
							.setUpdatedAt()
							.build();

					AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
				    appWidgetManager.updateAppWidget(mAppWidgetId, views);

				    Intent resultValue = new Intent();
				    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
				    setResult(RESULT_OK, resultValue);
				    Tracker.track(getApplicationContext(), "widget_installed");
				    finish();
				}
			}
        });

        Tracker.initialize(getApplicationContext());

    }

    /**
     * Disables Done so that no second request can start while one is pending, and shows the
     * loader.
     */
    public void showLoadingMessage() {
    	Button button = (Button)findViewById(R.id.dashboard_widget_done_button);
        button.setEnabled(false);
        button.setBackgroundColor(getResources().getColor(R.color.selected_orange_light));
        button.setTextColor(getResources().getColor(R.color.lightest_gray));
        findViewById(R.id.dashboard_widget_loader).setVisibility(View.VISIBLE);
    }

    /**
     * Reverses showLoadingMessage and restores the enabled colors.
     */
    public void dismissLoadingMessage() {
    	Button button = (Button)findViewById(R.id.dashboard_widget_done_button);
    	button.setEnabled(true);
    	button.setBackgroundColor(getResources().getColor(R.color.primary_orange));
    	button.setTextColor(getResources().getColor(R.color.white));
    	findViewById(R.id.dashboard_widget_loader).setVisibility(View.GONE);
    }

    /**
     * Builds an error callback that puts the widget into the network-error state, re-enables Done
     * and shows msg in a long Toast. It leaves the result as RESULT_CANCELED and does not finish,
     * so the user can try again.
     */
    public ErrorListener toastErrorListener(final String msg) {
    	return new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				RemoteViews views = new DashboardWidgetRemoteView(getApplicationContext())
						.setRefreshIcon()
						.setOnClickListener(new int[] { mAppWidgetId })
						.setImageOnClickListener()
						.showSignInImage()
						.setHeaderText(getString(R.string.dashboard_widget_network_error))
						.setUpdatedAt()
						.build();

				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
			    appWidgetManager.updateAppWidget(mAppWidgetId, views);
				dismissLoadingMessage();
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
			}
    	};
    }
}
