/*
 * Robolectric tests that drive the dashboard as a user would and check each screen against the
 * JSON that DashboardServer.katamari returns for the same span, kind and comparison. The static
 * helpers are shared with DashboardRulesTest. openDashboard signs in and waits for the marketing
 * cards. reload runs a UI change and waits until the marketing fragment holds a different cached
 * response that matches the requested state. assertCards recomputes every card text from the
 * server JSON. theOfflineSourcesSwitchChangesTheNumbers and aheadAndBehindFollowTheGoals put back
 * the server settings they change, by a second toggle or in a finally block.
 */
package com.hubspot.dashboard;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.hubspot.AppTest;
import com.hubspot.R;
import com.hubspot.email.EmailDetailActivity;
import com.hubspot.login.LoginActivity;
import com.hubspot.menu.MenuFragment;
import com.hubspot.mrhand.katamari.Comparison;
import com.hubspot.mrhand.katamari.KatamariMarketingResponse;
import com.hubspot.mrhand.katamari.Timeframe;
import com.hubspot.utils.DisplayUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dashboard's jobs, each run as a user does them, against the stand-in server: what the screen
 * shows is compared with what the server answers for the same span, comparison and settings.
 */
public class DashboardJobsTest extends AppTest {
    /**
     * Metric keys in the server JSON, in card order; assertCards pairs index i with the i-th card
     * and the i-th title.
     */
    static final String[] METRICS = {"visits", "leads", "customers"};
    /**
     * Server setting keys for the three monthly goals; tests read and write them through
     * DashboardServer.setting and setSetting.
     */
    static final String VISITS_GOAL = "dashboard-plus:visits_goal";
    static final String LEADS_GOAL = "dashboard-plus:leads_goal";
    static final String CUSTOMERS_GOAL = "dashboard-plus:customers_goal";

    // ------------------------------------------------------------------ helpers


    static Fragment page(DashboardActivity a, int position) {
        // FragmentPagerAdapter tags each page fragment as "android:switcher:<pager
        // id>:<position>", so this finds a page by position; it returns null until the pager has
        // created that page.
        return a.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.dashboard_root_pager + ":" + position);
    }

    static DashboardMarketingFragment marketing(DashboardActivity a) {
        return (DashboardMarketingFragment) page(a, 0);
    }

    /**
     * Null-safe, because the marketing page may not exist yet or may have no answer cached while
     * the first request is still running.
     */
    static boolean shown(DashboardMarketingFragment m) {
        return m != null && m.cachedKatamariResponse != null
                && m.getView().findViewById(R.id.dashboard_scrollview).getVisibility() == View.VISIBLE;
    }

    /** Signs in and waits for the marketing page's cards. */
    static DashboardActivity openDashboard() {
        DashboardActivity a = signIn(USER, PASSWORD);
        // Uses the same activity for every poll; marketing(a) is looked up again each time so that
        // it sees the page once the pager creates it.
        settle(() -> shown(marketing(a)));
        return a;
    }

    /** Waits for the condition, lets follow-up requests of the same change finish, and waits again. */
    static void settle(BooleanSupplier condition) {
        // The condition must hold both before and after the pause, so a state that a late response
        // overwrites fails here instead of passing on the first look.
        assertTrue(waitFor(condition));
        idle(700);
        assertTrue(waitFor(condition));
    }

    /** Runs the change and waits for the marketing page to show a new answer. */
    static KatamariMarketingResponse reload(DashboardMarketingFragment m, Runnable change) {
        return reload(m, change, () -> true);
    }

    /** Runs the change and waits for the marketing page to show a new answer for the state asked for. */
    static KatamariMarketingResponse reload(DashboardMarketingFragment m, Runnable change, BooleanSupplier state) {
        // Keeps the old response object so that the wait below needs a new one by identity, even
        // if its numbers match the old ones.
        KatamariMarketingResponse before = m.cachedKatamariResponse;
        change.run();
        // The extra state check rejects an answer to an earlier request that arrives after the
        // change, e.g. a PREVIOUS answer while GOALS was just selected.
        settle(() -> shown(m) && m.cachedKatamariResponse != before && state.getAsBoolean());
        return m.cachedKatamariResponse;
    }

    static BooleanSupplier showing(DashboardMarketingFragment m, Timeframe timeframe, Comparison comparison) {
        // Checks the fragment's own timeframe and comparison, which the spinners set, rather than
        // the spinners' positions.
        return () -> m.timeframeManager.getTimeframe() == timeframe && m.selectedComparison == comparison;
    }

    static int leadsShown(DashboardMarketingFragment m) {
        // Reads the cached response rather than the card text, so it can compare exact integers
        // before and after a change.
        return m.cachedKatamariResponse.getSources().getLeads().getData().getTotalUntil();
    }

    static View card(DashboardActivity a, int i) {
        // Cards are the direct children of the scroll layout in the order Visits, Contacts,
        // Customers, as assertCards expects.
        return ((ViewGroup) marketing(a).getView().findViewById(R.id.dashboard_scroll_layout)).getChildAt(i);
    }

    static String text(View root, int id) {
        View v = root.findViewById(id);
        // A missing view fails with a clear assertion rather than a ClassCastException or
        // NullPointerException below.
        assertNotNull(v);
        return ((TextView) v).getText().toString();
    }

    static Spinner spinner(Fragment f, int id) {
        return (Spinner) f.getView().findViewById(id);
    }

    static String label(Spinner s, int i) {
        // Builds a fresh view for item i from the adapter, so it reads any entry's label, not only
        // the selected one.
        return ((TextView) s.getAdapter().getView(i, null, s)).getText().toString();
    }

    static String human(long n) {
        // Narrows to int, because the display helper takes an int.
        return DisplayUtils.humanReadableNumber((int) n);
    }

    static int totalUntil(JSONObject sources, String metric, String series) throws JSONException {
        return sources.getJSONObject(metric).getJSONObject(series).getInt("totalUntil");
    }

    /** "Ahead by 12.5% (40)": the change against the comparison, to two decimals; no base gives ---%. */
    static String aheadOrBehind(int current, int comparison) {
        // Float division, so a zero comparison gives Infinity (current > 0) or NaN (current 0)
        // rather than an exception. e.g. 45 vs 40: change 0.125, round(1250)/100 = 12.5, giving
        // "Ahead by 12.5% (5)".
        float change = ((float) current - comparison) / comparison;
        String percent = comparison == 0 ? "---%"
                : new java.text.DecimalFormat("0.##").format(Math.round(change * 10000) / 100d) + "%";
        // Only a strictly positive change says Ahead. Equal totals give "Behind by 0% (0)". A zero
        // base with zero current gives NaN and so "Behind by ---% (0)". A zero base with any
        // current gives "Ahead by ---% (current)".
        return (change > 0 ? "Ahead by " : "Behind by ") + percent + " (" + human(current - comparison) + ")";
    }

    /** The three cards show the server's totals for the span and comparison, and the rule's texts. */
    static void assertCards(DashboardActivity a, JSONObject sources) throws JSONException {
        String[] titles = {"Visits", "Contacts", "Customers"};
        for (int i = 0; i < 3; i++) {
            View card = card(a, i);
            // "data" is the series for the chosen span and "comparison" the series it is compared
            // with; totalUntil is the running total so far.
            int current = totalUntil(sources, METRICS[i], "data");
            int comparison = totalUntil(sources, METRICS[i], "comparison");
            assertEquals(titles[i], text(card, R.id.dashboard_card_type));
            assertEquals(human(current), text(card, R.id.count_left));
            assertEquals(human(comparison), text(card, R.id.count_right));
            assertEquals(aheadOrBehind(current, comparison), text(card, R.id.dashboard_compared_to_text));
        }
    }

    static Intent startedBy(DashboardActivity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static void clickRow(ListView list, int row) {
        // Headers occupy the first positions of the list, so the data row is shifted by their
        // count before the view is built and clicked.
        int position = row + list.getHeaderViewsCount();
        View view = list.getAdapter().getView(position, null, list);
        // performItemClick returns true only if an item click listener handled the click, so this
        // also asserts that the rows are clickable.
        assertTrue(list.performItemClick(view, position, list.getAdapter().getItemId(position)));
    }

    static String rowTitle(ListAdapter adapter, int row, ListView list) {
        // Builds the row view from the given adapter at the given index, with no header offset.
        return text(adapter.getView(row, null, list), R.id.dashboard_email_list_item_title);
    }

    static DashboardNumbersWithListFragment<?> showPage(DashboardActivity a, int position) {
        a.pager.setCurrentItem(position);
        // Gives the pager time to create the page before it is looked up by its tag.
        idle(100);
        DashboardNumbersWithListFragment<?> f = (DashboardNumbersWithListFragment<?>) page(a, position);
        assertNotNull(f);
        // The list becomes visible once the page has its answer, so the callers can read the
        // numbers and rows after this.
        settle(() -> f.listView.getVisibility() == View.VISIBLE);
        return f;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void theDashboardIsTheFirstScreenAndADrawerRowWithFourPages() {
        DashboardActivity a = signIn(USER, PASSWORD);
        // Signing in lands straight on the dashboard, with no navigation first.
        assertEquals("Dashboard", a.getActionBar().getTitle().toString());
        assertEquals(4, a.pager.getAdapter().getCount());
        String[] titles = {"Marketing", "Landing pages", "Blogging", "Email"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], a.pager.getAdapter().getPageTitle(i).toString());
        }
        settle(() -> shown(marketing(a)));

        MenuFragment menu = (MenuFragment) a.getFragmentManager().findFragmentById(R.id.left_drawer);
        ListAdapter rows = menu.getListAdapter();
        View dashboardRow = null;
        // Scans every drawer row; only enabled rows count, and a later match replaces an earlier
        // one.
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, menu.getListView());
            if (rows.isEnabled(i) && containsText(row, "Dashboard")) {
                dashboardRow = row;
            }
        }
        assertNotNull("no Dashboard row in the drawer", dashboardRow);
        // Clicking the dashboard row while already on the dashboard must still start
        // DashboardActivity again, as checked below.
        assertTrue(dashboardRow.performClick());
        shutDrawer(a);
        // peek leaves the intent in the queue, so startedBy can take it on the next line.
        assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent next = startedBy(a);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
    }

    static boolean containsText(View v, String text) {
        // Exact text match against any TextView in the tree, searched depth-first; any other view
        // counts as not containing it.
        if (v instanceof TextView) {
            return text.contentEquals(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (containsText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void marketingCardsShowTotalsComparisonConversionAndGraph() throws Exception {
        DashboardActivity a = openDashboard();
        // MONTH_TO_DATE with PREVIOUS is the server's answer for what the dashboard shows on
        // opening.
        JSONObject sources = DashboardServer.katamari("MONTH_TO_DATE", "sources", "PREVIOUS");
        assertCards(a, sources);

        int visits = totalUntil(sources, "visits", "data");
        int leads = totalUntil(sources, "leads", "data");
        int customers = totalUntil(sources, "customers", "data");
        // The conversion of each step is shown on the card before it, truncated to hundredths.
        assertEquals(DisplayUtils.formattedDecimal(leads * 10000 / visits / 100d) + "%",
                text(card(a, 0), R.id.dashboard_conversion_percentage));
        // Worked example: 37 customers from 1200 leads is 370000 / 1200 = 308 in integer
        // arithmetic, shown as 3.08%. No leads shows ---%. The last card has no next step, so its
        // conversion view is hidden.
        assertEquals(leads == 0 ? "---%" : DisplayUtils.formattedDecimal(customers * 10000 / leads / 100d) + "%",
                text(card(a, 1), R.id.dashboard_conversion_percentage));
        assertEquals(View.GONE, card(a, 2).findViewById(R.id.dashboard_conversion_percentage).getVisibility());

        ImageView graph = (ImageView) card(a, 0).findViewById(R.id.dashboard_card_graph);
        assertTrue(graph.getDrawable() instanceof BitmapDrawable);
        // The graph bitmap is drawn at the view's own width.
        assertEquals(graph.getWidth(), ((BitmapDrawable) graph.getDrawable()).getBitmap().getWidth());
        // The lines are cumulative: the last point of the current line is the total.
        KatamariMarketingResponse shown = marketing(a).cachedKatamariResponse;
        assertEquals(sources.getJSONObject("visits").getJSONObject("data").getJSONArray("series").length(),
                shown.getSources().getVisits().getData().getSeries().size());
    }

    @Test
    public void aNewTimeframeReloadsEveryPage() throws Exception {
        DashboardActivity a = openDashboard();
        DashboardMarketingFragment m = marketing(a);
        Spinner timeframe = spinner(m, R.id.dashboard_timeframe);
        // Choosing a timeframe resets the comparison to PREVIOUS, which the wait condition also
        // requires.
        reload(m, () -> timeframe.setSelection(Timeframe.PAST_90_DAYS.ordinal()), showing(m, Timeframe.PAST_90_DAYS, Comparison.PREVIOUS));

        // One point per day for the 90-day span.
        assertEquals(90, m.cachedKatamariResponse.getSources().getVisits().getData().getSeries().size());
        assertCards(a, DashboardServer.katamari("PAST_90_DAYS", "sources", "PREVIOUS"));
        Spinner comparison = spinner(m, R.id.dashboard_comparison);
        // Outside months only two comparisons are offered, and the first is selected again.
        assertEquals(2, comparison.getCount());
        assertEquals(0, comparison.getSelectedItemPosition());

        // The server JSON is taken before the page is shown, so the page's numbers must equal the
        // answer for the timeframe set on the marketing page.
        JSONObject landing = DashboardServer.katamari("PAST_90_DAYS", "landingPages", null);
        DashboardNumbersWithListFragment<?> pages = showPage(a, 1);
        // The list pages' timeframe spinners share the marketing page's positions, so the same
        // ordinal means the same timeframe.
        assertEquals(Timeframe.PAST_90_DAYS.ordinal(), spinner(pages, R.id.dashboard_email_timeframe).getSelectedItemPosition());
        assertEquals(human(landing.getJSONObject("overall").getLong("views")), pages.text1.getText().toString());

        JSONObject blogs = DashboardServer.katamari("PAST_90_DAYS", "blogs", null);
        DashboardNumbersWithListFragment<?> blogging = showPage(a, 2);
        assertEquals(Timeframe.PAST_90_DAYS.ordinal(), spinner(blogging, R.id.dashboard_email_timeframe).getSelectedItemPosition());
        assertEquals(human(blogs.getLong("views")), blogging.text2.getText().toString());

        // A choice on a list page moves the others too.
        JSONObject emails = DashboardServer.katamari("PREVIOUS_QUARTER", "emails", null);
        DashboardNumbersWithListFragment<?> email = showPage(a, 3);
        // This time the change starts on the email page; the wait is on the first number matching
        // the server's "sent" for the new span.
        spinner(email, R.id.dashboard_email_timeframe).setSelection(Timeframe.PREVIOUS_QUARTER.ordinal());
        settle(() -> email.text1.getText().toString().equals(human(emails.optJSONObject("overall").optLong("sent"))));
        // The marketing page's timeframe follows the change, and so does the spinner of the
        // blogging page, which was created earlier.
        assertEquals(Timeframe.PREVIOUS_QUARTER, m.timeframeManager.getTimeframe());
        assertEquals(Timeframe.PREVIOUS_QUARTER.ordinal(), spinner(blogging, R.id.dashboard_email_timeframe).getSelectedItemPosition());
    }

    @Test
    public void aComparisonChoiceReloadsTheComparisonLine() throws Exception {
        DashboardActivity a = openDashboard();
        DashboardMarketingFragment m = marketing(a);
        Spinner comparison = spinner(m, R.id.dashboard_comparison);
        // A month timeframe offers four comparisons: previous, 3-month average, year over year and
        // goals, at positions 0 to 3.
        assertEquals(4, comparison.getCount());

        // Each comparison change must bring a new answer whose comparison line is the server's
        // line for that comparison; the current-month data stays the same.
        reload(m, () -> comparison.setSelection(2), showing(m, Timeframe.CURRENT_MONTH, Comparison.YEAR_ON_YEAR));
        assertEquals(Comparison.YEAR_ON_YEAR, m.selectedComparison);
        assertCards(a, DashboardServer.katamari("MONTH_TO_DATE", "sources", "YEAR_ON_YEAR"));

        reload(m, () -> comparison.setSelection(1), showing(m, Timeframe.CURRENT_MONTH, Comparison.THREE_MONTH_AVERAGE));
        assertEquals(Comparison.THREE_MONTH_AVERAGE, m.selectedComparison);
        assertCards(a, DashboardServer.katamari("MONTH_TO_DATE", "sources", "THREE_MONTH_AVERAGE"));
    }

    @Test
    public void refreshShowsWhatTheServerRecordedSince() throws Exception {
        DashboardActivity a = openDashboard();
        DashboardMarketingFragment m = marketing(a);
        String leadsBefore = text(card(a, 1), R.id.count_left);

        // New traffic is recorded on the server after the first load, and its answer is read
        // afterwards, so the refresh must show the new totals.
        DashboardServer.recordTraffic(5, 2, 1);
        JSONObject sources = DashboardServer.katamari("MONTH_TO_DATE", "sources", "PREVIOUS");
        int leads = totalUntil(sources, "leads", "data");
        // The wait also needs the exact new leads total, so a refresh answer that predates the
        // recorded traffic does not end it.
        reload(m, () -> shadowOf(a).clickMenuItem(R.id.action_dashboard_refresh), () -> leadsShown(m) == leads);

        assertCards(a, sources);
        assertNotEquals(leadsBefore, text(card(a, 1), R.id.count_left));
    }

    @Test
    public void theOfflineSourcesSwitchChangesTheNumbers() throws Exception {
        DashboardActivity a = openDashboard();
        DashboardMarketingFragment m = marketing(a);
        // The switch state is kept on the server; the dialog must show it as stored.
        boolean stored = DashboardServer.includeOfflineSources();
        String leadsBefore = text(card(a, 1), R.id.count_left);
        int leads = leadsShown(m);

        shadowOf(a).clickMenuItem(R.id.action_dashboard_settings);
        idle(100);
        // Outside the Goals comparison, the settings item opens the general settings dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Dashboard settings", shadowOf(dialog).getTitle().toString());
        Switch offline = (Switch) dialog.findViewById(R.id.dashboard_offline_sources_switch);
        // The switch is waited on until it is enabled before its checked state is compared.
        assertTrue(waitFor(offline::isEnabled));
        assertEquals(stored, offline.isChecked());

        // Each click flips the server setting and reloads. The first click must change the leads
        // total, and the second click must restore it, which also leaves the server as it was
        // found.
        reload(m, offline::performClick, () -> leadsShown(m) != leads);
        assertEquals(!stored, DashboardServer.includeOfflineSources());
        assertCards(a, DashboardServer.katamari("MONTH_TO_DATE", "sources", "PREVIOUS"));
        assertNotEquals(leadsBefore, text(card(a, 1), R.id.count_left));

        reload(m, offline::performClick, () -> leadsShown(m) == leads);
        assertEquals(stored, DashboardServer.includeOfflineSources());
        assertEquals(leadsBefore, text(card(a, 1), R.id.count_left));
    }

    /** Selects Goals and opens the goals dialog. */
    static AlertDialog goalsDialog(DashboardActivity a) {
        DashboardMarketingFragment m = marketing(a);
        // Position 3 is Goals, which exists only for month timeframes; with Goals selected, the
        // same settings item opens the goals dialog instead.
        reload(m, () -> spinner(m, R.id.dashboard_comparison).setSelection(3), showing(m, Timeframe.CURRENT_MONTH, Comparison.GOALS));
        assertEquals(Comparison.GOALS, m.selectedComparison);
        shadowOf(a).clickMenuItem(R.id.action_dashboard_settings);
        idle(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Monthly goals", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void savedGoalsBecomeTheGoalsLine() throws Exception {
        DashboardActivity a = openDashboard();
        DashboardMarketingFragment m = marketing(a);
        AlertDialog dialog = goalsDialog(a);
        EditText visits = (EditText) dialog.findViewById(R.id.visits_input);
        EditText leads = (EditText) dialog.findViewById(R.id.leads_input);
        EditText customers = (EditText) dialog.findViewById(R.id.customers_input);
        // The inputs are prefilled with the stored goals as plain integer strings, which the
        // parsing below relies on.
        assertEquals(DashboardServer.setting(VISITS_GOAL), visits.getText().toString());
        assertEquals(DashboardServer.setting(LEADS_GOAL), leads.getText().toString());
        assertEquals(DashboardServer.setting(CUSTOMERS_GOAL), customers.getText().toString());

        // Each goal is raised by a different amount, so a saved value cannot match a stored one by
        // accident.
        int visitsGoal = Integer.parseInt(visits.getText().toString()) + 310;
        int leadsGoal = Integer.parseInt(leads.getText().toString()) + 17;
        int customersGoal = Integer.parseInt(customers.getText().toString()) + 3;
        visits.setText(String.valueOf(visitsGoal));
        leads.setText(String.valueOf(leadsGoal));
        customers.setText(String.valueOf(customersGoal));
        // Saving stores all three goals and reloads the Goals answer; the fragment's visitsGoal
        // field is the last thing set.
        reload(m, () -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(), () -> m.visitsGoal == visitsGoal);

        assertEquals(String.valueOf(visitsGoal), DashboardServer.setting(VISITS_GOAL));
        assertEquals(String.valueOf(leadsGoal), DashboardServer.setting(LEADS_GOAL));
        assertEquals(String.valueOf(customersGoal), DashboardServer.setting(CUSTOMERS_GOAL));
        assertEquals(Comparison.GOALS, m.selectedComparison);
        assertEquals(visitsGoal, (int) m.visitsGoal);
        // In Goals mode the comparison line's total is the monthly goal itself.
        assertEquals(customersGoal, m.cachedKatamariResponse.getSources().getCustomers().getComparison().getTotal());
        assertCards(a, DashboardServer.katamari("MONTH_TO_DATE", "sources", "GOALS"));
        assertFalse("the updating message stays", a.isShowingMessage());
    }

    @Test
    public void aGoalTheServerRefusesShowsTheFailureAndKeepsTheGoals() throws Exception {
        DashboardActivity a = openDashboard();
        String storedVisits = DashboardServer.setting(VISITS_GOAL);
        String storedLeads = DashboardServer.setting(LEADS_GOAL);
        AlertDialog dialog = goalsDialog(a);
        ((EditText) dialog.findViewById(R.id.visits_input)).setText("-5");
        ((EditText) dialog.findViewById(R.id.leads_input)).setText("1");
        // No new answer is expected, so the click is made directly rather than through reload.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(waitFor(() -> "Could not update the goals.".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(storedVisits, DashboardServer.setting(VISITS_GOAL));
        // The chain stops at the first refusal: the later goals are not sent.
        assertEquals(storedLeads, DashboardServer.setting(LEADS_GOAL));
        assertFalse(a.isShowingMessage());
    }

    @Test
    public void aheadAndBehindFollowTheGoals() throws Exception {
        DashboardActivity a = openDashboard();
        DashboardMarketingFragment m = marketing(a);
        String[] stored = {DashboardServer.setting(VISITS_GOAL), DashboardServer.setting(LEADS_GOAL), DashboardServer.setting(CUSTOMERS_GOAL)};
        // The goals are set directly on the server, and the finally block puts the stored ones
        // back even if an assertion fails.
        try {
            // Visits exactly on goal so far, no leads goal, and a customers goal far ahead.
            JSONObject now = DashboardServer.katamari("MONTH_TO_DATE", "sources", "GOALS");
            int visits = totalUntil(now, "visits", "data");
            int monthDays = now.getJSONObject("visits").getJSONObject("comparison").getJSONArray("series").length();
            int daysSoFar = now.getJSONObject("visits").getJSONObject("data").getJSONArray("series").length();
            // Chosen so that the goal spread evenly over the month reaches exactly the visits so
            // far, which the next assertions check. e.g. 310 visits over 10 days in a 31-day month
            // gives 31 * 31 + 0 = 961.
            DashboardServer.setSetting(VISITS_GOAL, (long) monthDays * (visits / daysSoFar) + visits % daysSoFar);
            // A zero leads goal gives the ---% case; a very large customers goal leaves the shown
            // customers far behind, so the percentage is negative.
            DashboardServer.setSetting(LEADS_GOAL, 0);
            DashboardServer.setSetting(CUSTOMERS_GOAL, 100000);
            reload(m, () -> spinner(m, R.id.dashboard_comparison).setSelection(3), showing(m, Timeframe.CURRENT_MONTH, Comparison.GOALS));

            JSONObject goals = DashboardServer.katamari("MONTH_TO_DATE", "sources", "GOALS");
            assertEquals(visits, totalUntil(goals, "visits", "comparison"));
            assertEquals("Behind by 0% (0)", text(card(a, 0), R.id.dashboard_compared_to_text));
            int leads = totalUntil(goals, "leads", "data");
            // e.g. 12 leads against a zero goal reads "Ahead by ---% (12)"; no leads reads "Behind
            // by ---% (0)".
            assertEquals((leads > 0 ? "Ahead by" : "Behind by") + " ---% (" + leads + ")", text(card(a, 1), R.id.dashboard_compared_to_text));
            assertTrue(text(card(a, 2), R.id.dashboard_compared_to_text).startsWith("Behind by -"));
            assertCards(a, goals);
        } finally {
            DashboardServer.setSetting(VISITS_GOAL, Long.parseLong(stored[0]));
            DashboardServer.setSetting(LEADS_GOAL, Long.parseLong(stored[1]));
            DashboardServer.setSetting(CUSTOMERS_GOAL, Long.parseLong(stored[2]));
        }
    }

    @Test
    public void landingPagesShowTotalsAndARowOpensItsPage() throws Exception {
        DashboardActivity a = openDashboard();
        // Landing pages have no comparison, so null is passed for it.
        JSONObject server = DashboardServer.katamari("MONTH_TO_DATE", "landingPages", null);
        DashboardNumbersWithListFragment<?> f = showPage(a, 1);

        JSONObject overall = server.getJSONObject("overall");
        assertEquals(human(overall.getLong("views")), f.text1.getText().toString());
        assertEquals(human(overall.getLong("submissions")), f.text2.getText().toString());
        // The server gives the rate as a fraction; the page shows it times 100 with two decimals.
        assertEquals(DisplayUtils.formattedDecimal(overall.getDouble("conversionRate") * 100, 2) + "%", f.text3.getText().toString());
        assertEquals(human(overall.getLong("contacts")), f.text4.getText().toString());
        assertEquals("Views", text(f.getView(), R.id.dashboard_label1));
        assertEquals("New contacts", text(f.getView(), R.id.dashboard_label4));

        JSONArray pages = server.getJSONArray("landingPages");
        assertEquals(pages.length(), f.adapter.getCount());
        assertEquals(pages.getJSONObject(0).getString("name"), rowTitle(f.adapter, 0, f.listView));

        // The second row opens its page's URL in a viewer by ACTION_VIEW.
        clickRow(f.listView, 1);
        Intent opened = startedBy(a);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(pages.getJSONObject(1).getString("url"), opened.getDataString());
    }

    @Test
    public void bloggingShowsTotalsAndARowOpensThePost() throws Exception {
        DashboardActivity a = openDashboard();
        // For blogs the totals sit at the top level of the JSON, not under "overall".
        JSONObject server = DashboardServer.katamari("MONTH_TO_DATE", "blogs", null);
        DashboardNumbersWithListFragment<?> f = showPage(a, 2);

        assertEquals(human(server.getLong("postCount")), f.text1.getText().toString());
        assertEquals(human(server.getLong("views")), f.text2.getText().toString());
        assertEquals(human(server.getLong("emailSubscribers")), f.text3.getText().toString());
        assertEquals(human(server.getLong("rssSubscribers")), f.text4.getText().toString());
        assertEquals("Published", text(f.getView(), R.id.dashboard_label1));

        JSONArray posts = server.getJSONArray("blogs");
        assertEquals(posts.length(), f.adapter.getCount());
        assertEquals(posts.getJSONObject(0).getString("title"), rowTitle(f.adapter, 0, f.listView));

        clickRow(f.listView, 0);
        Intent opened = startedBy(a);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(posts.getJSONObject(0).getString("url"), opened.getDataString());
    }

    @Test
    public void emailShowsTotalsAndARowOpensTheEmailDetail() throws Exception {
        DashboardActivity a = openDashboard();
        // The email answer is for PAST_30_DAYS, so the timeframe is first changed on the marketing
        // page and the email page picks it up.
        JSONObject server = DashboardServer.katamari("PAST_30_DAYS", "emails", null);
        DashboardMarketingFragment m = marketing(a);
        reload(m, () -> spinner(m, R.id.dashboard_timeframe).setSelection(Timeframe.PAST_30_DAYS.ordinal()), showing(m, Timeframe.PAST_30_DAYS, Comparison.PREVIOUS));
        DashboardNumbersWithListFragment<?> f = showPage(a, 3);

        JSONObject overall = server.getJSONObject("overall");
        assertEquals(human(overall.getLong("sent")), f.text1.getText().toString());
        assertEquals(human(overall.getLong("opens")), f.text2.getText().toString());
        assertEquals(human(overall.getLong("clicks")), f.text3.getText().toString());
        assertEquals(DisplayUtils.formattedDecimal(overall.getDouble("clickRate") * 100, 2) + "%", f.text4.getText().toString());
        assertEquals("Sent", text(f.getView(), R.id.dashboard_label1));

        JSONArray emails = server.getJSONArray("emails");
        assertTrue(emails.length() > 0);
        assertEquals(emails.length(), f.adapter.getCount());
        assertEquals(emails.getJSONObject(0).getString("name"), rowTitle(f.adapter, 0, f.listView));

        clickRow(f.listView, 0);
        Intent opened = startedBy(a);
        assertEquals(EmailDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The email row opens the detail screen with its campaign id; -1 is only the default when
        // the extra is absent.
        assertEquals(emails.getJSONObject(0).getLong("campaignId"), opened.getLongExtra("campaign", -1));
    }

    @Test
    public void aPortalWithoutLandingPagesShowsTheEmptyMessage() {
        // A second account with several portals; the one whose row mentions "shop.example" has no
        // landing pages.
        LoginActivity login = typeCredentials("agency@example.com", "agency-pass");
        assertTrue(waitFor(() -> portalChooser(login) != null));
        ListView portals = (ListView) portalChooser(login).getView();
        int shop = -1;
        for (int i = 0; i < portals.getAdapter().getCount(); i++) {
            if (text(portals.getAdapter().getView(i, null, portals), R.id.login_portal_item_text_left).contains("shop.example")) shop = i;
        }
        assertTrue(portals.getAdapter().getView(shop, null, portals).performClick());
        // Choosing a portal finishes the login screen, and the dashboard it started is taken next.
        assertTrue(waitFor(login::isFinishing));
        DashboardActivity a = startNext();
        a.pager.setCurrentItem(1);
        idle(100);
        DashboardNumbersWithListFragment<?> f = (DashboardNumbersWithListFragment<?>) page(a, 1);
        settle(() -> f.emptyMessage.getVisibility() == View.VISIBLE);
        // With no rows the list is made INVISIBLE, not GONE, and the empty message is shown in its
        // place.
        assertEquals(View.INVISIBLE, f.listView.getVisibility());
    }
}
