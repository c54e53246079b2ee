/*
 * Each test signs in, opens the Social Reach screen from the drawer and then reads what the screen
 * shows: header texts by view id, and summary rows rebuilt from the list adapter as one string
 * each. The graph is checked through awaitGraph, which waits for the image view to show a new
 * recorded drawing; its lines are then picked out by each network's colour. Taps on summary rows
 * go through the list's item click, and each tap must be followed by a fresh awaitGraph, given the
 * drawing shown before it, so the test waits for a redraw. The zone set before each test is undone
 * by ReportsTest's @After, which restores the zone its own @Before saved.
 */
package com.hubspot.social.reach;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hubspot.R;
import com.hubspot.sources.DrawnGraph;
import com.hubspot.sources.ReportsTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The Social Reach report against the stand-in server's seed (stubs/server/seed-analytics.json): portal 53
 * has a reading a month for 13 months (Facebook, Twitter and LinkedIn growing, YouTube since six months,
 * Google+ and Xing none); portal 62 none. The device is set west of UTC, where report days and axis
 * months must still meet.
 */
public class ReachJobsTest extends ReportsTest {
    @Before
    public void deviceWestOfUtc() {
        // JUnit runs the superclass @Before first, so ReportsTest has already saved the previous
        // default zone by the time this one changes it.
        setDeviceZone("America/New_York");
    }

    @Test
    public void openingReachShowsTheTotalsALinePerNetworkAndARowPerNetwork() {
        ReachActivity reach = openFromDrawer(signIn(USER, PASSWORD), R.string.menu_item_reach);
        DrawnGraph graph = awaitGraph(graph(reach), null);
        // Taken in UTC rather than in the device zone, so the expected date and month labels
        // follow the UTC day even late in the evening in New York.
        LocalDate today = LocalDate.now(ZoneOffset.UTC);

        assertEquals("2,700", text(reach, R.id.reach_header_reach));
        assertEquals("100", text(reach, R.id.reach_header_growth_this_month));
        // Here 1,040 / 11 is about 94.5, and the expected text is 94, so the average growth is
        // shown rounded down.
        assertEquals("(2,600 - 1,560) / 11 months", "94", text(reach, R.id.reach_header_avg_growth));
        assertEquals("Reach as of " + DateTimeFormatter.ofPattern("MMM d", Locale.US).format(today), text(reach, R.id.reach_header_as_of_text));
        assertEquals(View.GONE, reach.findViewById(R.id.reach_header_not_configured).getVisibility());

        List<String> months = new ArrayList<>();
        // Counting i from 12 down to 0 gives 13 month names, oldest first and ending with this
        // month, which is the left-to-right order of the axis.
        for (int i = 12; i >= 0; i--) months.add(DateTimeFormatter.ofPattern("MMM", Locale.US).format(today.minusMonths(i)));
        assertEquals(months, graph.xLabels());
        for (int network : new int[] {R.color.reach_facebook, R.color.reach_twitter, R.color.reach_linkedin, R.color.reach_youtube}) {
            List<float[]> line = graph.linesOf(reach.getResources().getColor(network));
            assertEquals("12 segments over 13 months", 12, line.size());
            // Each entry is colour, x1, y1, x2, y2. Index 2 is the start y of the first segment
            // and index 4 the end y of the last; screen y grows downward, so a larger start y
            // means the line ends higher.
            assertTrue("rises to this month", line.get(0)[2] > line.get(11)[4]);
        }
        assertTrue(graph.linesOf(reach.getResources().getColor(R.color.reach_googleplus)).isEmpty());

        assertEquals("[Facebook 1,600 50 on, Twitter 740 20 on, Google+ 0 0 off, LinkedIn 300 20 on, YouTube 60 10 on, XING 0 0 off]",
                rows(reach).toString());
    }

    @Test
    public void tappingANetworkRowHidesItsLineAndTappingItAgainShowsIt() {
        ReachActivity reach = openFromDrawer(signIn(USER, PASSWORD), R.string.menu_item_reach);
        DrawnGraph graph = awaitGraph(graph(reach), null);
        int facebook = reach.getResources().getColor(R.color.reach_facebook);

        // Row 0 is Facebook. Passing the old drawing makes awaitGraph wait for a redraw instead of
        // returning the graph already on screen.
        tap(reach, 0);
        graph = awaitGraph(graph(reach), graph);
        assertTrue(graph.linesOf(facebook).isEmpty());
        assertEquals(12, graph.linesOf(reach.getResources().getColor(R.color.reach_twitter)).size());
        assertEquals("Facebook 1,600 50 off", rows(reach).get(0));

        tap(reach, 0);
        graph = awaitGraph(graph(reach), graph);
        assertEquals(12, graph.linesOf(facebook).size());
        assertEquals("Facebook 1,600 50 on", rows(reach).get(0));

        tap(reach, 2);
        idle(300);
        // After 300 ms the view must still hold the very same drawing object, proving that no
        // redraw took place.
        assertSame("a network without reach does not toggle", graph, DrawnGraph.of(graph(reach)));
        assertEquals("Google+ 0 0 off", rows(reach).get(2));
    }

    @Test
    public void aPortalWithoutReachReportingSaysItIsNotConfigured() {
        ReachActivity reach = openFromDrawer(signInToPortal("shop.example"), R.string.menu_item_reach);
        View disabled = reach.findViewById(R.id.reach_disabled_message_root);
        // The disabled message appears only once the report has loaded, so it is polled rather
        // than read at once.
        assertTrue(waitFor(() -> disabled.getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, reach.findViewById(R.id.reach_header_not_configured).getVisibility());
        assertEquals("Facebook 0 0 off", rows(reach).get(0));
    }

    /** The cached report comes 200 ms after onStart, which a slow first layout may not have met. */
    @Test
    public void aReportThatComesBeforeTheFirstLayoutIsDrawnOnceTheGraphHasItsSize() {
        ReachActivity first = openFromDrawer(signIn(USER, PASSWORD), R.string.menu_item_reach);
        awaitGraph(graph(first), null);

        // Only create and start are run, with no resume and no visible, so the graph has had no
        // layout; idling 300 ms lets the cached report arrive while the width is still 0.
        ActivityController<ReachActivity> again = Robolectric.buildActivity(ReachActivity.class).create().start();
        idle(300);
        assertEquals(0, graph(again.get()).getWidth());
        // Resuming and showing the activity gives the graph its size, and the pending report must
        // then be drawn.
        again.postCreate(null).resume().visible();
        DrawnGraph graph = awaitGraph(graph(again.get()), null);
        assertEquals(12, graph.linesOf(first.getResources().getColor(R.color.reach_facebook)).size());
    }

    private static ImageView graph(ReachActivity reach) {
        return (ImageView) reach.findViewById(R.id.reach_graph);
    }

    private static String text(ReachActivity reach, int id) {
        return ((TextView) reach.findViewById(id)).getText().toString();
    }

    private static ListView list(ReachActivity reach) {
        return (ListView) reach.findViewById(R.id.reach_summary_list);
    }

    /** "Network reach growth on|off" per row, off when its overlay covers it. */
    private static List<String> rows(ReachActivity reach) {
        ListView list = list(reach);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // The adapter counts header views too, so rows start after them.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.reach_breakdowns_item_network)).getText() + " "
                    + ((TextView) row.findViewById(R.id.reach_breakdowns_item_reach)).getText() + " "
                    + ((TextView) row.findViewById(R.id.reach_breakdowns_item_growth)).getText() + " "
                    + (row.findViewById(R.id.reach_breakdowns_item_disabled_overlay).getVisibility() == View.VISIBLE ? "off" : "on"));
        }
        return rows;
    }

    /** Taps the network's row (0 = Facebook) as a finger would. */
    private static void tap(ReachActivity reach, int network) {
        ListView list = list(reach);
        // Item click positions include the headers, so the network index is shifted by their
        // count.
        int position = list.getHeaderViewsCount() + network;
        // performItemClick is true only when an item click listener ran, so this also checks that
        // the rows respond to taps.
        assertTrue(list.performItemClick(list.getAdapter().getView(position, null, list), position, position));
        idle(100);
    }
}
