/*
 * Hosts the dashboard pager and saves goal edits that arrive from the settings dialog. onCreate
 * builds the pager only when the session is authenticated. onGoalsUpdated compares the new values
 * with those held by the page-0 marketing fragment. If any value differs, it stores the visits,
 * leads and customers goals in three chained requests, then clears that fragment's data cache and
 * redraws its charts against goals for the current month.
 */
package com.hubspot.dashboard;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.hubspot.BaseDrawerActivity;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.mrhand.goals.GoalsClient;
import com.hubspot.mrhand.katamari.Comparison;
import com.hubspot.mrhand.katamari.Timeframe;
import com.hubspot.tracking.Tracker;

public class DashboardActivity extends BaseDrawerActivity implements DashboardSettingsGoalsDialogFragment.OnGoalsUpdatedListener {

    /**
     * Keys under which GoalsClient stores each goal value.
     */
    private static final String VISITS_GOAL_STRING = "dashboard-plus:visits_goal";
    private static final String LEADS_GOAL_STRING = "dashboard-plus:leads_goal";
    private static final String CUSTOMERS_GOAL_STRING = "dashboard-plus:customers_goal";
    private DashboardFragmentPagerAdapter adapter;

    private PagerTabStrip tabStrip;

    private GoalsClient goalsClient = new GoalsClient();

    /**
     * Stays null when the session is not authenticated, because onCreate then skips building the
     * view.
     */
    public ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (HubSpotApi.getInstance().isAuthed()) {
            setTitle(getString(R.string.dashboard_title));

            View root = getLayoutInflater().inflate(R.layout.dashboard_root, null);

            contentView.addView(root, 0);
            adapter = new DashboardFragmentPagerAdapter(getFragmentManager());

            tabStrip = (PagerTabStrip) findViewById(R.id.dashboard_root_pager_tab_strip);
            pager = (ViewPager) findViewById(R.id.dashboard_root_pager);
            pager.setAdapter(adapter);
        }
    }

    /**
     * Created along with the activity, so it posts onto the looper of the thread that constructed
     * it.
     */
    Handler handler = new Handler();

    @Override
    public void onGoalsUpdated(final int visitsInputValue, final int leadsInputValue, final int customersInputValue) {
        // Looks up the fragment by a tag built from the pager id and position 0. The cast requires
        // that page to be a DashboardMarketingFragment.
        final DashboardMarketingFragment fragment = (DashboardMarketingFragment) getFragmentManager().findFragmentByTag("android:switcher:" + R.id.dashboard_root_pager + ":0");
        // Nothing is sent when the fragment is absent or all three values equal its current goals,
        // e.g. 100/10/1 against stored 100/10/1.
        if (fragment != null && (visitsInputValue != fragment.visitsGoal || leadsInputValue != fragment.leadsGoal || customersInputValue != fragment.customersGoal)) {

            Tracker.track(this, "custom_goals_changed");

            // The goals are sent as decimal strings.
            final String visitsGoalString = String.valueOf(visitsInputValue);
            final String leadsGoalString = String.valueOf(leadsInputValue);
            final String customersGoalsString = String.valueOf(customersInputValue);

            showMessageWithLoadingIndicator(getString(R.string.dashboard_updating_goals));
            // The three goals are saved one after another; charts refresh once the last one is stored
            Request visitsGoalRequest = goalsClient.setGoal(VISITS_GOAL_STRING, visitsGoalString, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Request leadsGoalRequest = goalsClient.setGoal(LEADS_GOAL_STRING, leadsGoalString, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Request customersGoalRequest = goalsClient.setGoal(CUSTOMERS_GOAL_STRING, customersGoalsString, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // Waits 500 ms before refreshing. It then empties the cache
                                    // before redrawing, so the charts are not built from responses
                                    // cached before the goals changed.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissMessage();
                                            fragment.dataManager.getCache().expireAll();
                                            fragment.updateCharts(Timeframe.CURRENT_MONTH, Comparison.GOALS);
                                        }
                                    }, 500);
                                }
                            }, fragment.toastErrorListener(getString(R.string.dashboard_updating_goals_failed)));

                            apiRequest(customersGoalRequest);
                        }
                    }, fragment.toastErrorListener(getString(R.string.dashboard_updating_goals_failed)));

                    apiRequest(leadsGoalRequest);
                }
            }, fragment.toastErrorListener(getString(R.string.dashboard_updating_goals_failed)));

            // Queuing the visits request starts the chain; the rest follows from its callbacks.
            apiRequest(visitsGoalRequest);
        }
    }
}
