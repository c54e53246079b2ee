/*
 * Shows a marketing dashboard with three cards for visits, leads and customers, each holding a
 * cumulative line graph of the current series against a comparison series plus totals and
 * percentages. Spinner changes, menu actions and bus events all go through updateCharts, which
 * hides the content and asks dataManager for data for the chosen span and comparison. The response
 * arrives as a bus event; its handler draws every graph, fills indicatorCache, writes the card
 * text and shows the content again. The selected timeframe is shared with timeframeManager, and
 * initComparisonAdapter rebuilds the comparison spinner's labels whenever the timeframe changes.
 */
package com.hubspot.dashboard;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hubspot.BaseFragment;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.annotations.TrackWith;
import com.hubspot.events.dashboard.KatamariSettingsReceivedEvent;
import com.hubspot.events.dashboard.KatamariSettingsUpdatedEvent;
import com.hubspot.events.dashboard.TimeframeSelectedEvent;
import com.hubspot.graphing.Line;
import com.hubspot.graphing.LineGraph;
import com.hubspot.graphing.LinePoint;
import com.hubspot.mrhand.analytics.AnalyticsClient.Field;
import com.hubspot.mrhand.katamari.Comparison;
import com.hubspot.mrhand.katamari.DataSet;
import com.hubspot.mrhand.katamari.KatamariClient;
import com.hubspot.mrhand.katamari.KatamariMarketingResponse;
import com.hubspot.mrhand.katamari.KatamariMarketingResponseFailedEvent;
import com.hubspot.mrhand.katamari.KatamariMarketingResponseReceivedEvent;
import com.hubspot.mrhand.katamari.KatamariSettingsWrapper;
import com.hubspot.mrhand.katamari.Span;
import com.hubspot.mrhand.katamari.Timeframe;
import com.hubspot.tracking.Tracker;
import com.hubspot.utils.DisplayUtils;

import icepick.Icepick;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

@TrackWith("dashboard_app_opened")
public class DashboardMarketingFragment extends BaseFragment<DashboardActivity> {
    private static final int COMPARISON_GRAPH_COLOR = Color.parseColor("#c8c7c5");

    @Inject
    DashboardDataManager dataManager;

    @Inject
    DashboardTimeframeManager timeframeManager;

    private KatamariClient katamariClient = new KatamariClient();

    private Spinner comparison = null;
    /**
     * Package-private so the Icicle helper in this package can save and restore it directly, like
     * the three goals and cachedKatamariResponse.
     */
    Comparison selectedComparison;
    /**
     * Goal totals are taken from the comparison series when the comparison is GOALS and prefill
     * the goals settings dialog.
     */
    Integer customersGoal;
    Integer leadsGoal;
    Integer visitsGoal;

    /**
     * Set only when a response has been fully rendered; updateCharts clears it when a new request
     * starts.
     */
    KatamariMarketingResponse cachedKatamariResponse;

    private ComparisonAdapter comparisonAdapter;

    private boolean comparisonAdapterInitialized = false;
    private boolean timeframeAdapterInitialized = false;

    private TimeframeAdapter timeframeAdapter;

    private SwitchDialogFragment dialog;
    private Spinner timeframe;
    private ScrollView scrollView;

    private View visitsView;
    private View leadsView;
    private View customersView;

    /**
     * Holds the current and comparison totals per field for the latest response; setIndicators and
     * drawGraph read entries that constructGraph has just written.
     */
    private HashMap<Field, IndicatorSet> indicatorCache;

    /**
     * Handles user changes to the timeframe spinner; it is attached in the runnable posted by
     * onResume and detached in onPause.
     */
    private AdapterView.OnItemSelectedListener timeframeListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Acts only while the activity's pager shows page 0.
            if (getBaseActivity().pager.getCurrentItem() == 0) {

                Timeframe timeframe = timeframeAdapter.getTimeframe(position);
                // Rebuilds the comparison labels for the new timeframe before the charts reload.
                initComparisonAdapter(timeframe);

                // Update the timeframe in the timeframe manager if it changed.
                if (!timeframeManager.getTimeframe().equals(timeframe)) {
                    timeframeManager.setTimeframe(timeframe);
                }

                // Update charts when the timeframe has been selected
                updateCharts(timeframeManager.getTimeframe(), selectedComparison);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapters are created here, before onCreateView attaches them to the spinners.
        comparisonAdapter = new ComparisonAdapter(Comparison.getReadableNames(getActivity()));
        timeframeAdapter = new TimeframeAdapter(Timeframe.getTimeAdjustedReadableNames(getActivity()));
        selectedComparison = Comparison.PREVIOUS;

        // These defaults are set before Icepick restores state, so saved values overwrite them and
        // a null bundle leaves them as they are.
        visitsGoal = 0;
        leadsGoal = 0;
        customersGoal = 0;

        indicatorCache = new HashMap<Field, IndicatorSet>();

        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The three cards come from the same layout; only the text, colours and graph that are
        // filled in later tell them apart.
        visitsView = View.inflate(getBaseActivity(), R.layout.dashboard_card, null);
        leadsView = View.inflate(getBaseActivity(), R.layout.dashboard_card, null);
        customersView = View.inflate(getBaseActivity(), R.layout.dashboard_card, null);

        // Customers are the last card, so there is no conversion percentage to show on it.
        getTextView(customersView, R.id.dashboard_conversion_percentage).setVisibility(View.GONE);

        LinearLayout scrollLayout = (LinearLayout) getView().findViewById(R.id.dashboard_scroll_layout);
        // Inserted at indices 0 to 2, so the cards sit at the top of the scroll layout in funnel
        // order: visits, leads, customers.
        scrollLayout.addView(visitsView, 0);
        scrollLayout.addView(leadsView, 1);
        scrollLayout.addView(customersView, 2);

        this.getSettings();
    }

    @Override
    public void onStart() {
        super.onStart();
        // While registered, the shared event bus can deliver events to the onEvent methods below;
        // it is unregistered in onStop, so no events arrive while the fragment is stopped.
        HubSpotApi.getInstance().eventBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        HubSpotApi.getInstance().eventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Deferred with post so it runs on the main thread after the current pass, once the
        // spinners exist, rather than inside onResume itself.
        getView().post(new Runnable() {
            @Override
            public void run() {
                if (timeframeManager.getTimeframe() != null) {
                    // Restores the spinner to the timeframe shared through timeframeManager, for
                    // example one chosen while this fragment was paused.
                    timeframe.setSelection(timeframeAdapter.getIndexOf(timeframeManager.getTimeframe()));
                    updateCharts(timeframeManager.getTimeframe(), selectedComparison);
                    initComparisonAdapter(timeframeManager.getTimeframe());
                } else {
                    initComparisonAdapter(Timeframe.CURRENT_MONTH);
                }

                // The listener is attached only after the selection has been restored.
                timeframe.setOnItemSelectedListener(timeframeListener);

                updateCharts(timeframeManager.getTimeframe(), selectedComparison);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detached so spinner callbacks are not handled while paused.
        timeframe.setOnItemSelectedListener(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (super.onOptionsItemSelected(item)) {
            // Already handled by the superclass.
            return true;
        } else {
            switch (item.getItemId()) {
                case R.id.action_dashboard_refresh:
                    // Expires the cached response for this span and comparison first, so the
                    // reload fetches new data instead of reusing it.
                    dataManager.getCache().expireMarketingReponse(Span.getSpanForTimeframe(timeframeManager.getTimeframe()), selectedComparison);
                    updateCharts(timeframeManager.getTimeframe(), selectedComparison);
                    return true;
                case R.id.action_dashboard_settings:
                    showDashboardSettingsDialog();
                    return true;
            }
        }
        return false;
    }

    protected void showDashboardSettingsDialog() {
        // In GOALS mode the goals dialog is prefilled with the current goals; in every other mode
        // the switch dialog is shown.
        if (selectedComparison.equals(Comparison.GOALS)) {
            dialog = DashboardSettingsGoalsDialogFragment.newInstance(visitsGoal, leadsGoal, customersGoal);
        } else {
            dialog = DashboardSettingsSwitchDialogFragment.newInstance();
        }

        getBaseActivity().showDialog(dialog);
    }

    /**
     * Writes one card's title, totals, comparison line and the conversion percentage shown on the
     * card before it. LEADS reads the VISITS entry and CUSTOMERS reads the LEADS entry in
     * indicatorCache, so the earlier field must already be built.
     */
    private void setIndicators(Field field) {
        IndicatorSet indicatorSet = indicatorCache.get(field);

        String cardTitle = null;
        int previousFieldTotal = 0;
        View previousCard = null;
        View dashboardCard = null;
        int color = -1;

        switch (field) {
            case VISITS:
                cardTitle = getString(R.string.dashboard_card_title_visits);
                dashboardCard = visitsView;
                color = getResources().getColor(R.color.dash_VisitsMainColor);
                break;
            case LEADS:
                cardTitle = getString(R.string.dashboard_card_title_contacts);
                previousFieldTotal = indicatorCache.get(Field.VISITS).getCurrentValue();
                previousCard = visitsView;
                dashboardCard = leadsView;
                color = getResources().getColor(R.color.dash_ContactsMainColor);
                break;
            case CUSTOMERS:
                cardTitle = getString(R.string.dashboard_card_title_customers);
                previousFieldTotal = indicatorCache.get(Field.LEADS).getCurrentValue();
                previousCard = leadsView;
                dashboardCard = customersView;
                color = getResources().getColor(R.color.dash_CustomersMainColor);
                break;
            default:
                break;
        }

        JSONObject properties = new JSONObject();
        try {
            properties.put("sourceType", field.name());
        } catch (JSONException ignored) {
            // Do nothing
        }

        // Sends a tracking event with the field name as sourceType each time a card is filled.
        Tracker.track(getBaseActivity(), "trafficvisits_switchtype", properties);
        getTextView(dashboardCard, R.id.dashboard_card_type).setText(cardTitle);

        TextView timeframeCount = getTextView(dashboardCard, R.id.count_left);
        timeframeCount.setText(DisplayUtils.humanReadableNumber(indicatorSet.getCurrentValue()));
        timeframeCount.setTextColor(color);

        TextView comparisonCount = getTextView(dashboardCard, R.id.count_right);
        comparisonCount.setText(DisplayUtils.humanReadableNumber(indicatorSet.getComparisonValue()));
        comparisonCount.setTextColor(color);

        // Signed difference: with current 80 and comparison 100 it is -20, shown in parentheses
        // after the percentage.
        int comparisonAmount = indicatorSet.getCurrentValue() - indicatorSet.getComparisonValue();

        String comparisonDescriptionText;
        // A change of exactly 0 counts as behind.
        if (indicatorSet.getPercentageChange() > 0) {
            comparisonDescriptionText = getString(R.string.dashboard_ahead_by);
        } else {
            comparisonDescriptionText = getString(R.string.dashboard_behind_by);
        }

        String comparisonPercentageText;
        // A zero comparison value has no meaningful percentage, so a placeholder is shown.
        if (indicatorSet.getComparisonValue() == 0) {
            comparisonPercentageText = "---%";
        } else {
            // Rounds to two decimals: a change of 0.12345 becomes 1234.5, rounds to 1235, then
            // 12.35%.
            comparisonPercentageText = DisplayUtils.formattedDecimal(Math.round(indicatorSet.getPercentageChange() * 10000) / 100d) + "%";
        }

        TextView comparisonText = getTextView(dashboardCard, R.id.dashboard_compared_to_text);
        comparisonText.setText(
                String.format("%s %s (%s)",
                        comparisonDescriptionText,
                        comparisonPercentageText,
                        DisplayUtils.humanReadableNumber(comparisonAmount)));

        // The conversion rate is written on the previous card, so the visits card shows
        // visits-to-leads and the leads card shows leads-to-customers; VISITS has no previous
        // card.
        if (previousCard != null) {
            TextView conversionTriangle = getTextView(previousCard, R.id.dashboard_conversion_percentage);
            // Avoid divide by 0 errors.
            if (previousFieldTotal > 0) {
                // Integer arithmetic: 37 leads from 1200 visits gives 370000 / 1200 = 308, then
                // 3.08%. Anything beyond two decimals is truncated by the division rather than
                // rounded.
                conversionTriangle.setText(
                        DisplayUtils.formattedDecimal(
                                Math.round(indicatorSet.getCurrentValue() * 10000 / previousFieldTotal) / 100d) + "%"
                );
            } else {
                conversionTriangle.setText("---%");
            }
        }
    }

    /**
     * Starts a reload: the cached response is cleared and the content is hidden until the
     * received-event handler makes it visible again.
     */
    public void updateCharts(Timeframe timeframe, Comparison comparison) {
        cachedKatamariResponse = null;
        scrollView.setVisibility(View.INVISIBLE);
        dataManager.getMarketingDashboard(Span.getSpanForTimeframe(timeframe), comparison);
    }

    /**
     * Converts the integer list of values from data/comparison into an int array.
     *
     * @param list the list of integer values that need to be converted
     * @return a new int[] based on the supplied List
     */
    public static int[] convertIntegerListToArray(List<Integer> list) {
        // Walks an iterator rather than calling get(i), so each element is read once whatever the
        // List implementation; a null element fails when it is unboxed.
        int[] retArray = new int[list.size()];
        Iterator<Integer> it = list.iterator();
        for (int i = 0; i < retArray.length; i++) {
            retArray[i] = it.next();
        }
        return retArray;
    }

    /**
     * This method returns a staggered sum of the supplied list so that the graph lines
     * are counting up rather than independently ranging.
     *
     * @param list the list of integer values to sum
     * @return a new int[] with staggered sums
     */
    public static int[] convertIntegerListToStaggeredSumArray(List<Integer> list) {
        // Needs at least one element, because the first slot is filled without checking the size.
        int[] retArray = new int[list.size()];
        Iterator<Integer> it = list.iterator();
        retArray[0] = it.next();

        for (int i = 1; i < retArray.length; i++) {
            // Running total: [3, 1, 4] becomes [3, 4, 8].
            retArray[i] = retArray[i - 1] + it.next();
        }
        return retArray;
    }

    /**
     * Builds the graph and the indicators of one field from the Katamari response.
     */
    private void constructGraph(Field field, KatamariMarketingResponse response) {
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
            default:
                break;
        }

        // The label count follows the longer of the two series, so both lines fit under the same
        // axis.
        int size = Math.max(dataSet.getData().getSeries().size(), dataSet.getComparison().getSeries().size());
        String[] xLabels = new String[size];

        for (int i = 0; i < size; i++) {
            // Labels only day 1 and every fifth position: for 12 points the labels are 1, 5 and
            // 10, and the rest are blank.
            xLabels[i] = (i == 0 || (i + 1) % 5 == 0) ? String.valueOf(i + 1) : "";
        }

        int[] currentYValues = convertIntegerListToStaggeredSumArray(dataSet.getData().getSeries());
        int[] comparisonYValues = convertIntegerListToStaggeredSumArray(dataSet.getComparison().getSeries());

        // The totals come from getTotalUntil, not from the last staggered sum, and must be cached
        // before drawGraph reads them.
        constructIndicatorsForField(field, dataSet.getData().getTotalUntil(), dataSet.getComparison().getTotalUntil());

        drawGraph(field, xLabels, currentYValues, comparisonYValues);
    }

    private void constructIndicatorsForField(Field field, int currentYValue, int comparisonYValue) {
        indicatorCache.put(field, new IndicatorSet(currentYValue, comparisonYValue));
    }

    /**
     * Draws the current and the comparison line of a field into the graph of its card,
     * or shows a "no data" image when both totals are 0.
     *
     * @param field           visits, leads or customers
     * @param xLabels         the labels of the x-axis
     * @param currentYValues  the y-axis values given by Katamari for the selected timeframe
     * @param comparisonYVals the y-axis values given by Katamari for the selected comparison
     */
    private void drawGraph(Field field, String[] xLabels, int[] currentYValues, int[] comparisonYVals) {
        Line currentLine = new Line();

        View dashboardCard = null;

        for (int i = 0; i < currentYValues.length; i++) {
            LinePoint point = new LinePoint();
            point.setX(i);
            point.setY(currentYValues[i]);
            currentLine.addPoint(point);
        }

        switch (field) {
            case VISITS:
                currentLine.setColor(getResources().getColor(R.color.dash_VisitsMainColor));
                dashboardCard = visitsView;
                break;
            case LEADS:
                currentLine.setColor(getResources().getColor(R.color.dash_ContactsMainColor));
                dashboardCard = leadsView;
                break;
            case CUSTOMERS:
                currentLine.setColor(getResources().getColor(R.color.dash_CustomersMainColor));
                dashboardCard = customersView;
                break;
            default:
                break;
        }

        ImageView imageView = getImageView(dashboardCard, R.id.dashboard_card_graph);
        // The image view must already have a non-zero width and height, because
        // Bitmap.createBitmap rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);

        LineGraph graph = new LineGraph(bitmap);
        Line comparisonLine = new Line();

        for (int i = 0; i < comparisonYVals.length; i++) {
            LinePoint point = new LinePoint();
            point.setX(i);
            point.setY(comparisonYVals[i]);
            comparisonLine.addPoint(point);
        }

        comparisonLine.setColor(COMPARISON_GRAPH_COLOR);
        comparisonLine.setMarkerType(Line.MarkerType.SMALL);

        graph.addLine(comparisonLine);
        graph.addLine(currentLine);

        graph.setXLabels(xLabels);

        imageView.setImageBitmap(graph.generateBitmap());

        IndicatorSet indicatorSet = indicatorCache.get(field);

        // When both totals are 0, the no-data image replaces the graph bitmap that was just set.
        if (indicatorSet.getCurrentValue() == 0 && indicatorSet.getComparisonValue() == 0) {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.no_data_toast));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout parameters are not applied.
        View view = inflater.inflate(R.layout.dashboard, null);

        scrollView = (ScrollView) view.findViewById(R.id.dashboard_scrollview);

        // The comparison flag is reset so that each new view skips the first selection callback
        // the spinner reports.
        timeframeAdapterInitialized = false;
        comparisonAdapterInitialized = false;
        comparison = (Spinner) view.findViewById(R.id.dashboard_comparison);

        comparison.setAdapter(comparisonAdapter);

        comparison.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Comparison comparison = comparisonAdapter.getItem(position);
                selectedComparison = comparison;

                // The first callback only records the comparison; later ones reload the charts.
                if (comparisonAdapterInitialized) {
                    updateCharts(timeframeManager.getTimeframe(), selectedComparison);
                }

                comparisonAdapterInitialized = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });

        timeframe = (Spinner) view.findViewById(R.id.dashboard_timeframe);
        timeframe.setAdapter(timeframeAdapter);

        return view;
    }

    private void initComparisonAdapter(Timeframe timeframe) {
        Calendar c = Calendar.getInstance();

        // Quarters are numbered 1 to 4.
        int lastMonth = c.get(Calendar.MONTH) / 3 + 1;
        // Steps back one quarter, with 1 wrapping to 4; the year drops by one exactly when this
        // wrap happens. In May this gives quarter 1 of the same year.
        int lastMonthsMonth = (lastMonth == 1) ? 4 : lastMonth - 1;
        // Steps back two quarters. In May this gives quarter 4, and lastMonthsMonthYear drops to
        // the previous year.
        int lastMonthsMonthsMonth = (lastMonthsMonth == 1) ? 4 : lastMonthsMonth - 1;
        int thisMonthYear = c.get(Calendar.YEAR);
        int lastMonthYear = (lastMonthsMonth == 4) ? thisMonthYear - 1 : thisMonthYear;
        int lastMonthsMonthYear = (lastMonthsMonthsMonth == 4) ? lastMonthYear - 1 : lastMonthYear;
        String comparisonDateStart;
        String comparisonDateEnd;

        switch (timeframe) {
            case CURRENT_MONTH:
                c = Calendar.getInstance();
                c.add(Calendar.MONTH, -1);
                comparisonAdapter.setPrevious(
                        c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()));
                break;
            case PREVIOUS_MONTH:
                c = Calendar.getInstance();
                c.add(Calendar.MONTH, -2);
                comparisonAdapter.setPrevious(
                        c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()));
                break;
            case PAST_30_DAYS:
                c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, -30);
                // The comparison range runs from 60 days ago to 30 days ago; Calendar.add rolls
                // months and years over as needed.
                comparisonDateEnd = c.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()) + " " + c.get(Calendar.DAY_OF_MONTH);
                c.add(Calendar.DAY_OF_MONTH, -30);
                comparisonDateStart = c.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()) + " " + c.get(Calendar.DAY_OF_MONTH);
                comparisonAdapter.setPrevious(
                        String.format(getString(R.string.dashboard_previous_comparison_format), comparisonDateStart, comparisonDateEnd)
                );
                break;
            case PAST_90_DAYS:
                c = Calendar.getInstance();
                // Same pattern over 90 days: the range runs from 180 days ago to 90 days ago.
                c.add(Calendar.DAY_OF_MONTH, -90);

                comparisonDateEnd = c.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()) + " " + c.get(Calendar.DAY_OF_MONTH);

                c.add(Calendar.DAY_OF_MONTH, -90);
                comparisonDateStart = c.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()) + " " + c.get(Calendar.DAY_OF_MONTH);
                comparisonAdapter.setPrevious(
                        String.format(getString(R.string.dashboard_previous_comparison_format),
                                comparisonDateStart, comparisonDateEnd));
                break;
            case CURRENT_QUARTER:
                comparisonAdapter.setPrevious(String.format(getString(R.string.dashboard_quarterly_comparison_format), lastMonthsMonth, lastMonthYear));
                break;
            case PREVIOUS_QUARTER:
                comparisonAdapter.setPrevious(String.format(getString(R.string.dashboard_quarterly_comparison_format), lastMonthsMonthsMonth, lastMonthsMonthYear));
                break;
        }

        // Each change of timeframe resets the comparison and moves the spinner back to its first
        // entry.
        selectedComparison = Comparison.PREVIOUS;
        comparisonAdapter.setComparisonsForTimeframe(timeframe);
        comparisonAdapter.notifyDataSetChanged();

        comparison.setSelection(0);
    }

    @Override
    public int getOptionsMenuResourceId() {
        return R.menu.dashboard;
    }

    private void getSettings() {
        Request getSettingsRequest = this.katamariClient.getSettings(
                new Response.Listener<KatamariSettingsWrapper>() {
                    @Override
                    public void onResponse(KatamariSettingsWrapper response) {
                        // Posted sticky, so subscribers that register later still receive the
                        // latest settings; errors are ignored.
                        HubSpotApi.getInstance().eventBus.postSticky(new KatamariSettingsReceivedEvent(response.getSettings()));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Do nothing
                    }
                }
        );

        HubSpotApi.getInstance().makeRequest(getSettingsRequest);
    }

    public void onEvent(KatamariSettingsUpdatedEvent ksue) {
        // Changed settings can affect every cached response, so the whole cache is expired before
        // reloading.
        dataManager.getCache().expireAll();
        updateCharts(timeframeManager.getTimeframe(), selectedComparison);
    }

    public void onEvent(KatamariMarketingResponseReceivedEvent kmrre) {
        KatamariMarketingResponse response = kmrre.getKatamariMarketingResponse();

        // All three graphs are built first because building them fills indicatorCache, and
        // setIndicators for leads and customers reads the visits and leads entries.
        constructGraph(Field.VISITS, response);
        constructGraph(Field.LEADS, response);
        constructGraph(Field.CUSTOMERS, response);

        setIndicators(Field.VISITS);
        setIndicators(Field.LEADS);
        setIndicators(Field.CUSTOMERS);

        scrollView.setVisibility(View.VISIBLE);

        // The timeframe and comparison are taken from the response itself, so the shared state
        // matches what is on screen.
        timeframeManager.setTimeframe(Timeframe.getTimeframeForSpan(kmrre.getSpan()));

        selectedComparison = kmrre.getComparison();

        if (selectedComparison == Comparison.GOALS) {
            visitsGoal = response.getSources().getVisits().getComparison().getTotal();
            leadsGoal = response.getSources().getLeads().getComparison().getTotal();
            customersGoal = response.getSources().getCustomers().getComparison().getTotal();
        }

        cachedKatamariResponse = response;
    }

    public void onEvent(KatamariMarketingResponseFailedEvent kmrfe) {
        defaultErrorListener().onErrorResponse(kmrfe.getError());
    }

    public void onEvent(TimeframeSelectedEvent tse) {
        // Only reacts when the event's timeframe differs from the one the spinner currently shows.
        Timeframe displayedTimeframe = timeframeAdapter.getTimeframe(timeframe.getSelectedItemPosition());

        if (!tse.getSelection().equals(displayedTimeframe)) {
            List<Timeframe> timeframes = Arrays.asList(Timeframe.values());
            // The position of the selection in Timeframe.values() is used directly as the spinner
            // position.
            int index = timeframes.indexOf(tse.getSelection());

            // Update timeframe selector here.
            timeframe.setSelection(index);

            // Update charts for new timeframe selection.
            updateCharts(timeframeManager.getTimeframe(), selectedComparison);
            initComparisonAdapter(timeframeManager.getTimeframe());
        }
    }
}
