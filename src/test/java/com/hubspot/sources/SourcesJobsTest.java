/*
 * Drives the Sources report screen under Robolectric the way a user reaches it: it signs in, opens
 * the screen from the drawer, then uses the range tabs, the custom-range dialog, the metric list
 * and drill-down taps. It checks the drawn stacked graph and the summary rows against fixed totals
 * from the seed. Rows and graph fill in asynchronously, so each test awaits the first graph before
 * acting, and each later await is handed the previous graph. Rows are read back as one string of
 * five visible columns per name, and graph rects carry a colour at index 0 and a height at index
 * 1. Several tests change the device time zone, so the helpers state whether a date is a UTC day
 * or a day of the device calendar.
 */
package com.hubspot.sources;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.dashboard.DashboardActivity;
import com.hubspot.mrhand.analytics.Period;
import com.hubspot.mrhand.analytics.Source;
import com.hubspot.mrhand.analytics.Sources;
import com.hubspot.mrhand.analytics.SourcesRequest;
import com.hubspot.view.TabButton;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Sources report against the stand-in server's seed (stubs/server/seed-analytics.json, portal 53):
 * traffic facts 0-2, 3-6, 7-28 and 100-300 days back, so each preset period has fixed totals on any day.
 */
public class SourcesJobsTest extends ReportsTest {
    /**
     * Long daily label such as "March 5", used on the default three-day axis and for the
     * custom-range axis.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MMMM d", Locale.US);
    /**
     * Short month/day label used by the one-week and one-month tabs.
     */
    private static final DateTimeFormatter MON_DAY = DateTimeFormatter.ofPattern("M/d", Locale.US);
    /**
     * Month-and-year label used wherever the graph draws one bar a month: the three-month tab and
     * the last-12-months shortcut.
     */
    private static final DateTimeFormatter MON_YEAR = DateTimeFormatter.ofPattern("MMM yyyy", Locale.US);
    /**
     * Number of rows in the summary list and of coloured segments in every stacked bar; rect
     * counts and todayShare multiply or slice by it, so it must follow the source list.
     */
    private static final int SOURCES = 9;

    @Test
    public void openingSourcesShowsTheStackedGraphAndARowPerSourceWithItsRates() {
        SourcesActivity sources = openSources(signIn(USER, PASSWORD));
        DrawnGraph graph = awaitGraph(sources, null);
        Map<String, String> rows = summary(sources);

        assertEquals(SOURCES, rows.size());
        // Summary rates traced from the row: contacts 8 of 80 visits is 10.00%, and customers are
        // a rate of contacts, 1 of 8 = 12.5%.
        assertEquals("80 8 10.00% 1 12.5%", rows.get("Organic Search"));
        assertEquals("50 2 4.00% 0 0.0%", rows.get("Direct Traffic"));
        // A rate whose base is zero shows dashes: Paid Search has no contacts, so its customer
        // rate is "---".
        assertEquals("12 0 0.00% 0 ---", rows.get("Paid Search"));
        // Here visits are zero, so the contact rate is dashes while the customer rate still
        // divides by the 3 contacts: 1/3 = 33.3%.
        assertEquals("0 3 --- 1 33.3%", rows.get("Offline Sources"));
        // days(2) gives three labels, two days ago to today, oldest first; three bars with one
        // rect per source gives 3 * 9 = 27 rects.
        assertEquals(days(2, DAY), graph.xLabels());
        assertEquals(3 * SOURCES, graph.rects.size());
        // The tolerance absorbs rect heights drawn in whole pixels; 40 of today's 110 visits are
        // organic.
        assertEquals("the organic share of today's bar", 40 / 110f, todayShare(graph, color(sources, R.color.sources_green)), 0.02f);
    }

    @Test
    public void eachPresetTabRedrawsTheListAndTheGraphWithItsGranularity() {
        // West of UTC the axis dates (UTC midnights) fall on the evening before: labels must still name them.
        setDeviceZone("America/Los_Angeles");
        SourcesActivity sources = openSources(signIn(USER, PASSWORD));
        DrawnGraph graph = awaitGraph(sources, null);
        // The expected axis dates are taken in UTC, not the device zone set above.
        LocalDate today = LocalDate.now(ZoneOffset.UTC);

        // One week is seven daily bars; Direct Traffic has 3 contacts of 90 visits = 3.33% and no
        // customers, so 0 of 3 = 0.0%.
        graph = selectTab(sources, R.id.sources_selector_1w, graph, "140");
        assertEquals(7 * SOURCES, graph.rects.size());
        assertLabels(days(6, MON_DAY), graph.xLabels());
        assertEquals("90 3 3.33% 0 0.0%", summary(sources).get("Direct Traffic"));

        graph = selectTab(sources, R.id.sources_selector_1m, graph, "160");
        List<String> sundays = new ArrayList<>();
        // The first weekly bar starts on the Sunday on or before the first of last month; for a
        // today of Wednesday 15 April 2026 that is Sunday 1 March.
        LocalDate sunday = today.withDayOfMonth(1).minusMonths(1).with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
        // Every Sunday up to today is added, so the 15 April example gives 1 March through 12
        // April, seven bars, the running week included.
        for (; !sunday.isAfter(today); sunday = sunday.plusWeeks(1)) sundays.add(MON_DAY.format(sunday));
        assertEquals("one bar a week, the running one included", sundays.size() * SOURCES, graph.rects.size());
        assertLabels(sundays, graph.xLabels());

        graph = selectTab(sources, R.id.sources_selector_3m, graph, "160");
        // Three labels, the current month and the two before it, since the tab draws whole
        // calendar months.
        assertEquals(Arrays.asList(MON_YEAR.format(today.minusMonths(2)), MON_YEAR.format(today.minusMonths(1)), MON_YEAR.format(today)),
                graph.xLabels());
        // Email Marketing: 15 of 105 visits = 14.29% contacts, 4 of 15 contacts = 26.7% customers.
        assertEquals("105 15 14.29% 4 26.7%", summary(sources).get("Email Marketing"));

        // Back on the default tab the organic total returns to 80, the first-open figure.
        selectTab(sources, R.id.sources_selector_3d, graph, "80");
    }

    @Test
    public void otherTakesPickedDaysOrAShortcutAndCancelKeepsTheTab() {
        // A zone where the date is not UTC's at this hour: picked days must stay the days counted.
        setDeviceZone(LocalTime.now(ZoneOffset.UTC).getHour() < 12 ? "Etc/GMT+12" : "Etc/GMT-14");
        SourcesActivity sources = openSources(signIn(USER, PASSWORD));
        DrawnGraph graph = awaitGraph(sources, null);
        LocalDate today = LocalDate.now(ZoneOffset.UTC);

        AlertDialog dialog = openOther(sources);
        // Cancel must close the dialog and leave the three-day tab selected, with Other still
        // unselected.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
        assertTrue(((TabButton) sources.findViewById(R.id.sources_selector_3d)).isSelected());
        assertFalse(((TabButton) sources.findViewById(R.id.sources_selector_other)).isSelected());

        dialog = openOther(sources);
        // Six days ago through yesterday, picked on the device calendar that differs from UTC's.
        pick(dialog, R.id.start_date, today.minusDays(6));
        pick(dialog, R.id.end_date, today.minusDays(1));
        // The start field echoes the picked day as M/d/yyyy without zero padding.
        assertEquals(today.minusDays(6).format(DateTimeFormatter.ofPattern("M/d/yyyy")),
                ((TextView) dialog.findViewById(R.id.start_date)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        graph = awaitGraph(sources, graph);
        assertEquals("first and last day whole, today left out", "100 10 10.00% 2 20.0%", summary(sources).get("Organic Search"));
        // Six bars for six whole days; the labels are the seven of days(6) minus today's.
        assertEquals(6 * SOURCES, graph.rects.size());
        assertLabels(days(6, DAY).subList(0, 6), graph.xLabels());
        assertTrue(((TabButton) sources.findViewById(R.id.sources_selector_other)).isSelected());

        dialog = openOther(sources);
        // The shortcut applies its range straight away, with no positive button.
        dialog.findViewById(R.id.last_12_months).performClick();
        graph = awaitGraph(sources, graph);
        // The range ends on the device's today: today's 40 UTC visits count only once that day has begun there.
        String organic = LocalDate.now(TimeZone.getDefault().toZoneId()).isBefore(today) ? "200" : "240";
        // The organic total can lag the graph, so it is polled rather than read once.
        assertTrue(waitFor(() -> organic.equals(visits(sources, "Organic Search"))));
        assertEquals("one bar a month", 12 * SOURCES, graph.rects.size());
        assertEquals("months of the device's calendar", MON_YEAR.format(LocalDate.now(TimeZone.getDefault().toZoneId()).minusMonths(11)),
                graph.xLabels().get(0));
    }

    @Test
    public void theMetricListRedrawsTheGraphWithContactsThenCustomers() {
        SourcesActivity sources = openSources(signIn(USER, PASSWORD));
        DrawnGraph graph = awaitGraph(sources, null);
        // The highest bar (today) is 110 visits, 11 contacts, 3 customers.
        assertEquals(Arrays.asList("50", "100"), graph.yLabels());

        // Item 1 of the list navigation is contacts; the highest bar's 11 contacts give ticks at 5
        // and 10.
        sources.getActionBar().setSelectedNavigationItem(1);
        graph = awaitGraph(sources, graph);
        assertEquals(Arrays.asList("5", "10"), graph.yLabels());
        assertEquals("the organic share of today's contacts", 4 / 11f, todayShare(graph, color(sources, R.color.sources_green)), 0.05f);

        // Item 2 is customers; a top of 3 gives ticks at 1 and 2, and the action bar stays in list
        // mode.
        sources.getActionBar().setSelectedNavigationItem(2);
        graph = awaitGraph(sources, graph);
        assertEquals(Arrays.asList("1", "2"), graph.yLabels());
        assertEquals(ActionBar.NAVIGATION_MODE_LIST, sources.getActionBar().getNavigationMode());
    }

    @Test
    public void tappingASourceOpensItsLabelsAndItsGraphAndBackClosesThem() {
        SourcesActivity sources = openSources(signIn(USER, PASSWORD));
        awaitGraph(sources, null);

        // A tap in the summary opens two level-one fragments, the labels list and a graph of that
        // source alone, each found by its level's tag.
        tapRow(list(sources.getFragmentManager().findFragmentByTag(SourcesBreakdownsSummaryFragment.TAG)), "Organic Search");
        Fragment labels = sources.getFragmentManager().findFragmentByTag(SourcesBreakdownsDrilldownFragment.Level.LEVEL_ONE.TAG);
        Fragment graph = sources.getFragmentManager().findFragmentByTag(SourcesGraphDrilldownFragment.Level.LEVEL_ONE.TAG);
        // Three rows means the header plus google and bing have loaded.
        assertTrue(waitFor(() -> rows(list(labels)).size() == 3));
        Map<String, String> rows = rows(list(labels));
        // Header first: the totals of the rows below it; in the drill-down both rates are of visits.
        assertEquals(Arrays.asList("Organic Search", "google", "bing"), new ArrayList<>(rows.keySet()));
        // The customer rate here is of visits: 1 of 80 shown as 1.2%, and google's 1 of 70 as
        // 1.4%, unlike the summary's 1 of 8 contacts = 12.5%.
        assertEquals("80 8 10.00% 1 1.2%", rows.get("Organic Search"));
        assertEquals("70 7 10.00% 1 1.4%", rows.get("google"));
        assertEquals("10 1 10.00% 0 0.0%", rows.get("bing"));

        // The drill-down graph is read from its own fragment's image view, not the summary
        // graph's.
        DrawnGraph own = awaitGraph((ImageView) graph.getView().findViewById(R.id.sources_graph), null);
        int green = color(sources, R.color.sources_green);
        assertEquals("one organic bar a day and nothing else", 3, own.rectsOf(green));
        assertEquals(3, own.rects.size());
        // While a drill-down is open the action bar leaves list navigation, so Up can show; after
        // Up it returns to list mode.
        assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, sources.getActionBar().getNavigationMode());

        up(sources);
        assertNull(sources.getFragmentManager().findFragmentByTag(SourcesBreakdownsDrilldownFragment.Level.LEVEL_ONE.TAG));
        assertNull(sources.getFragmentManager().findFragmentByTag(SourcesGraphDrilldownFragment.Level.LEVEL_ONE.TAG));
        assertEquals(ActionBar.NAVIGATION_MODE_LIST, sources.getActionBar().getNavigationMode());
    }

    @Test
    public void tappingALabelOpensItsSecondLevelLabelsAndGraph() {
        SourcesActivity sources = openSources(signIn(USER, PASSWORD));
        awaitGraph(sources, null);

        // Drills from the source row into the google label, giving google as header and its search
        // terms below.
        Map<String, String> organic = secondLevel(sources, "Organic Search", "google");
        assertEquals(Arrays.asList("google", "crm software", "sales tools"), new ArrayList<>(organic.keySet()));
        assertEquals("70 7 10.00% 1 1.4%", organic.get("google"));
        assertEquals("40 4 10.00% 1 2.5%", organic.get("crm software"));
        Fragment graph = sources.getFragmentManager().findFragmentByTag(SourcesGraphDrilldownFragment.Level.LEVEL_TWO.TAG);
        DrawnGraph own = awaitGraph((ImageView) graph.getView().findViewById(R.id.sources_graph), null);
        // google's visits by day: 0 two days ago, 30 yesterday, 40 today.
        assertEquals(0, own.rects.get(0)[1]);
        // Heights are compared as a ratio, 30/40, because the bars are scaled to the drawing.
        assertEquals(30 / 40f, own.rects.get(1)[1] / (float) own.rects.get(2)[1], 0.05f);

        // Two Ups close level two, then level one, so the summary list is on screen for the next
        // tap.
        up(sources);
        up(sources);
        // An email campaign's second level comes from its own endpoint.
        Map<String, String> email = secondLevel(sources, "Email Marketing", "March Newsletter");
        assertEquals(Arrays.asList("March Newsletter", "Read more"), new ArrayList<>(email.keySet()));
        // 5 of 25 visits = 20.00% contacts, 2 of 25 visits = 8.0% customers.
        assertEquals("25 5 20.00% 2 8.0%", email.get("Read more"));
    }

    /** The server's bucket keys are the graph's axis dates for every granularity the app asks for. */
    @Test
    public void theServersBucketsAreTheAxisDatesOfEachGranularity() {
        signIn(USER, PASSWORD);
        // Fixed dates keep the ranges independent of today: 1 March 2026 is a Sunday and 1 April
        // 2026 a Wednesday.
        LocalDate sunday = LocalDate.of(2026, 3, 1);
        LocalDate wednesday = LocalDate.of(2026, 4, 1);
        // Cases: seven daily days; 46 days of weeks starting on a Sunday; 12 days of weeks
        // starting midweek; months from a mid-month start to a mid-month end.
        Object[][] ranges = {
                {wednesday, wednesday.plusDays(6), Period.DAILY},
                {sunday, sunday.plusDays(45), Period.WEEKLY},
                {wednesday, wednesday.plusDays(11), Period.WEEKLY},
                {LocalDate.of(2026, 1, 15), LocalDate.of(2026, 4, 10), Period.MONTHLY},
        };
        for (Object[] r : ranges) {
            // The app computes the axis from device-zone Dates as the picker gives them, while the
            // request is sent UTC midnights; the two must agree.
            Date start = localDate((LocalDate) r[0]);
            Date end = localDate((LocalDate) r[1]);
            List<Date> axis = SourcesUtilities.getDatesForTimePeriod(start, end);
            List<List<Date>> keys = new ArrayList<>();
            // The listener only collects the bucket dates; with a null error listener a failed
            // request leaves keys empty and the wait below fails.
            HubSpotApi.request(new SourcesRequest((Period) r[2], Source.SUMMARY, utcMillis((LocalDate) r[0]), utcMillis((LocalDate) r[1]),
                    null, null, null, false, (Response.Listener<Sources>) s -> keys.add(s.getDates()), null));
            assertTrue(waitFor(() -> keys.size() == 1));
            // The message names the range, so a failing case shows which one.
            assertEquals(r[0] + ".." + r[1], keys.get(0), axis);
        }
    }

    @Test
    public void aPortalWithoutTrafficShowsTheNoDataImageAndDashes() {
        // A portal whose seed has no traffic at all.
        SourcesActivity sources = openSources(signInToPortal("shop.example"));
        ImageView graph = (ImageView) sources.findViewById(R.id.sources_graph);
        // Waits for both the graph shown and all nine rows, since either may arrive first.
        assertTrue(waitFor(() -> graph.getVisibility() == View.VISIBLE && summary(sources).size() == SOURCES));
        // The image is the no-data drawable rather than a drawn graph.
        assertEquals(R.drawable.no_data_toast, shadowOf(graph.getDrawable()).getCreatedFromResId());
        // With every count zero, both rates show dashes.
        assertEquals("0 0 --- 0 ---", summary(sources).get("Organic Search"));
    }

    // ---- the screen, as a user reaches and reads it

    static SourcesActivity openSources(DashboardActivity dashboard) {
        return openFromDrawer(dashboard, R.string.menu_item_sources);
    }

    static DrawnGraph awaitGraph(SourcesActivity sources, DrawnGraph previous) {
        // The summary graph is found through its fragment's tag, then its image view.
        return awaitGraph((ImageView) sources.getFragmentManager().findFragmentByTag(SourcesGraphFragment.TAG)
                .getView().findViewById(R.id.sources_graph), previous);
    }

    private static DrawnGraph selectTab(SourcesActivity sources, int tab, DrawnGraph previous, String organicVisits) {
        click(sources, tab);
        DrawnGraph graph = awaitGraph(sources, previous);
        // Waits on the organic total too, because the rows can update after the graph is drawn;
        // the expected string also pins which tab's data arrived.
        assertTrue(waitFor(() -> organicVisits.equals(visits(sources, "Organic Search"))));
        return graph;
    }

    /** The action bar's Up, shown instead of the drawer icon while a drill-down is open. */
    private static void up(SourcesActivity sources) {
        // Sends the home item the action bar's Up would send, and requires the activity to handle
        // it.
        assertTrue(sources.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        idle(100);
    }

    private static AlertDialog openOther(SourcesActivity sources) {
        click(sources, R.id.sources_selector_other);
        idle(100);
        // The range dialog is the latest one shown after tapping Other.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.start_date));
        return dialog;
    }

    /** Taps a date field of the range dialog and sets the picker it opens. */
    private static void pick(AlertDialog dialog, int field, LocalDate day) {
        assertTrue(dialog.findViewById(field).performClick());
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof DatePickerDialog);
        ((DatePickerDialog) picker).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        ((DatePickerDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    private static Map<String, String> secondLevel(SourcesActivity sources, String source, String label) {
        tapRow(list(sources.getFragmentManager().findFragmentByTag(SourcesBreakdownsSummaryFragment.TAG)), source);
        Fragment first = sources.getFragmentManager().findFragmentByTag(SourcesBreakdownsDrilldownFragment.Level.LEVEL_ONE.TAG);
        // First-level rows load asynchronously; wait until the label to tap exists.
        assertTrue(waitFor(() -> rows(list(first)).containsKey(label)));
        tapRow(list(first), label);
        Fragment second = sources.getFragmentManager().findFragmentByTag(SourcesBreakdownsDrilldownFragment.Level.LEVEL_TWO.TAG);
        // More than one row means rows beyond the header have loaded.
        assertTrue(waitFor(() -> rows(list(second)).size() > 1));
        return rows(list(second));
    }

    private static ListView list(Fragment fragment) {
        // The summary fragment and the drill-down fragments use different list ids.
        return (ListView) ((ViewGroup) fragment.getView()).findViewById(fragment instanceof SourcesBreakdownsSummaryFragment
                ? R.id.sources_breakdowns_summary_list : R.id.sources_drilldown_items_listview);
    }

    /** Taps the list row whose name is given, as a finger on it would. */
    private static void tapRow(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing a null convert view builds a fresh row for any position, laid out or not.
            View row = adapter.getView(i, null, list);
            TextView text = (TextView) row.findViewById(R.id.sources_breakdowns_item_text);
            // Rows without the name view are passed over, as are rows with another name.
            if (text != null && name.equals(text.getText().toString())) {
                assertTrue(list.performItemClick(row, i, adapter.getItemId(i)));
                idle(100);
                return;
            }
        }
        // No match is a test failure naming the missing row.
        throw new AssertionError("no row " + name);
    }

    /** Name -> "visits contacts contact-rate customers customer-rate" of each row, in list order. */
    static Map<String, String> rows(ListView list) {
        Map<String, String> rows = new LinkedHashMap<>();
        ListAdapter adapter = list.getAdapter();
        // A null adapter yields an empty map instead of failing, so polling callers keep waiting
        // until the list is set.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView name = (TextView) row.findViewById(R.id.sources_breakdowns_item_text);
            // Rows without the name view are skipped, so only named rows appear.
            if (name == null) continue;
            Function<Integer, String> t = id -> ((TextView) row.findViewById(id)).getText().toString();
            // Keyed by name in a LinkedHashMap, so keySet keeps list order; a repeated name would
            // keep its later row's text.
            rows.put(name.getText().toString(), t.apply(R.id.sources_breakdowns_item_visits) + " "
                    + t.apply(R.id.sources_breakdowns_item_contacts) + " " + t.apply(R.id.sources_breakdowns_item_contacts_percentage) + " "
                    + t.apply(R.id.sources_breakdowns_item_customers) + " " + t.apply(R.id.sources_breakdowns_item_customers_percentage));
        }
        return rows;
    }

    static Map<String, String> summary(SourcesActivity sources) {
        return rows(list(sources.getFragmentManager().findFragmentByTag(SourcesBreakdownsSummaryFragment.TAG)));
    }

    private static String visits(SourcesActivity sources, String name) {
        String row = summary(sources).get(name);
        // Null until the row exists, so waitFor comparisons stay false rather than throwing.
        return row == null ? null : row.split(" ")[0];
    }

    private static int color(SourcesActivity sources, int id) {
        return sources.getResources().getColor(id);
    }

    /** The share of this colour in the last (today's) bar of the sources graph. */
    private static float todayShare(DrawnGraph graph, int color) {
        float part = 0, all = 0;
        // The last SOURCES rects are today's bar, one per source; if no rect heights add up, 0/0
        // yields NaN.
        for (int[] r : graph.rects.subList(graph.rects.size() - SOURCES, graph.rects.size())) {
            all += r[1];
            if (r[0] == color) part += r[1];
        }
        return part / all;
    }

    /** The UTC days from n days ago to today, formatted. */
    private static List<String> days(int n, DateTimeFormatter format) {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        List<String> out = new ArrayList<>();
        // n + 1 entries, oldest first: days(2) gives two days ago, yesterday and today.
        for (int i = n; i >= 0; i--) out.add(format.format(today.minusDays(i)));
        return out;
    }

    /** Drawn labels are the expected ones from the first on, some skipped where they would overlap. */
    private static void assertLabels(List<String> expected, List<String> drawn) {
        assertEquals(expected.get(0), drawn.get(0));
        // Example: expected [a, b, c, d] and drawn [a, c, d] give indices [0, 2, 3], already
        // sorted, so it passes; drawn [a, d, c] fails on order.
        assertTrue(drawn + " in " + expected, expected.containsAll(drawn));
        List<Integer> at = new ArrayList<>();
        for (String d : drawn) at.add(expected.indexOf(d));
        List<Integer> sorted = new ArrayList<>(at);
        sorted.sort(null);
        assertEquals(sorted, at);
    }

    /** The day as the date picker gives it: that calendar day in the device zone. */
    private static Date localDate(LocalDate day) {
        // Noon in the device zone lands on that calendar day there.
        return Date.from(day.atTime(12, 0).atZone(TimeZone.getDefault().toZoneId()).toInstant());
    }

    private static long utcMillis(LocalDate day) {
        // Midnight UTC of the day, the form the request takes.
        return day.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
    }
}
