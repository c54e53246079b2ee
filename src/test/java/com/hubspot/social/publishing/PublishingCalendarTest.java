/*
 * Checks the publishing screen's day-grouped post list and its calendar strip against the server's
 * data. Rows are compared as their joined texts, posts are found by guid, and days are addressed
 * by offsets from today. Some tests change server state directly through api or schedule and then
 * tap refresh, checking that rows, pending icons and calendar dots follow. Others check that the
 * action-bar network filter rebuilds the list and dots, and that tapping a calendar cell moves the
 * list. The last test walks the whole calendar adapter, checking month headers, greyed
 * neighbouring days and the run of day numbers.
 */
package com.hubspot.social.publishing;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hubspot.R;
import com.hubspot.mrhand.social.Broadcast;
import com.hubspot.utils.CalendarUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The calendar strip and the day-grouped list of posts, its filter, day taps and refresh. */
public class PublishingCalendarTest extends PublishingTest {

    @Test
    public void publishingFromTheDrawerShowsTheDayGroupedPostsWithTheirCountsAndPlaceholders() {
        PublishingActivity publishing = openPublishing();

        // This post was sent yesterday at 10:00, so its section header is yesterday's date in
        // HEADER_DATE_FORMAT.
        int sent = position(publishing, "b53-landing-tips");
        assertEquals(CalendarUtils.HEADER_DATE_FORMAT.format(new Date(daysFromNow(-1, 10, 0))) + "|", header(publishing, sent));
        View row = row(publishing, sent);
        assertEquals("10:00am|Acme Demo|@acme_demo|Ten tips for better landing pages https://demo.example/blog/landing-page-tips|"
                // retweets, replies, favorites (counted by the server from the post's interactions), then clicks
                + "0|2|w|2|r|3|U|0|Z|14|", texts(row));
        // A sent post shows no pending icon; the scheduled one below shows it and has no
        // interaction counts.
        assertEquals(View.GONE, row.findViewById(R.id.broadcast_row_pendingicon).getVisibility());

        View scheduled = row(publishing, position(publishing, "b53-sale-soon"));
        assertEquals(View.VISIBLE, scheduled.findViewById(R.id.broadcast_row_pendingicon).getVisibility());
        assertEquals(0, ((ViewGroup) scheduled.findViewById(R.id.broadcast_row_interactioncontainer)).getChildCount());

        // Days without posts: from today on they offer to schedule one, before today they say so.
        assertEquals("Schedule post|", texts(row(publishing, dayPosition(publishing, 3))));
        assertTrue(row(publishing, dayPosition(publishing, 3)).isClickable());
        assertEquals("No posts for this date|", texts(row(publishing, dayPosition(publishing, -6))));
        // A past empty day's row is disabled, not just unclickable.
        assertFalse(row(publishing, dayPosition(publishing, -6)).isEnabled());

        // The calendar marks the days that have posts.
        assertTrue(hasDot(publishing, -1));
        assertTrue(hasDot(publishing, 2));
        assertFalse(hasDot(publishing, 3));
    }

    @Test
    public void theNetworkFilterRebuildsTheListAndTheCalendarDots() {
        PublishingActivity publishing = openPublishing();
        // Before filtering, the day 45 days back has a dot; per the message below, its only post
        // is on Facebook.
        assertTrue(hasDot(publishing, -45));

        assertTrue("no network list in the action bar", waitFor(() ->
                publishing.getActionBar().getNavigationMode() == android.app.ActionBar.NAVIGATION_MODE_LIST));
        publishing.getActionBar().setSelectedNavigationItem(2); // Twitter
        // Waits until a Facebook post leaves the list, which shows that the rebuild for Twitter is
        // done.
        assertTrue(waitFor(() -> position(publishing, "b53-hiring") < 0));
        for (Broadcast b : items(publishing)) {
            // Placeholder items are skipped; every other item must be on a channel whose guid
            // starts with ch-tw-.
            if (b.getStatus() != Broadcast.Status.PLACEHOLDER) {
                assertTrue(b.getChannelGuid(), b.getChannelGuid().startsWith("ch-tw-"));
            }
        }
        assertTrue(position(publishing, "b53-landing-tips") >= 0);
        assertFalse("a day with a Facebook post only", hasDot(publishing, -45));
        assertTrue(hasDot(publishing, -1));

        publishing.getActionBar().setSelectedNavigationItem(1); // Facebook
        assertTrue(waitFor(() -> position(publishing, "b53-landing-tips") < 0 && position(publishing, "b53-hiring") >= 0));
        assertTrue(hasDot(publishing, -45));
    }

    @Test
    public void tappingACalendarDayJumpsTheListToThatDay() {
        PublishingActivity publishing = openPublishing();
        StickyListHeadersListView list = list(publishing);

        // One day ahead and one behind, so the jump is checked in both directions.
        for (int offset : new int[] {6, -12}) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, offset);
            View cell = dayCell(publishing, offset);
            assertTrue(cell.performClick());
            idle(300);
            // The first visible item must fall on the tapped calendar date.
            Broadcast first = (Broadcast) list.getAdapter().getItem(list.getFirstVisiblePosition());
            assertTrue(new Date(first.getTriggerAt()) + " is not " + day.getTime(),
                    CalendarUtils.datesEqual(first.getTriggerAt(), day.getTimeInMillis()));
            // The cell is looked up again after the tap; its highlight must be fully opaque to
            // mark it as the selected day.
            assertEquals("selected " + publishingFragment(publishing).calendar.getSelectedDay().getTime() + " tapped " + day.getTime(),
                    1f, dayCell(publishing, offset).findViewById(R.id.calendar_daycell_highlight).getAlpha(), 0f);
        }
    }

    @Test
    public void refreshShowsWhatTheServerHasNow() {
        PublishingActivity publishing = openPublishing();
        String body = "Posted from another device " + System.nanoTime();
        // schedule adds the post on the server only, so the list must not show it until refresh.
        String guid = schedule("c53-li-dana", body, daysFromNow(5, 15, 30));
        assertEquals(-1, position(publishing, guid));

        assertTrue(shadowOf(publishing).clickMenuItem(R.id.action_publishing_refresh));
        assertTrue(waitFor(() -> loaded(publishing) && position(publishing, guid) >= 0));
        assertTrue(texts(row(publishing, position(publishing, guid))).contains("Dana Demo|Marketing lead at Acme|" + body));
        assertTrue(hasDot(publishing, 5));

        // Canceled elsewhere: the day's only post leaves the list and its dot goes; today keeps its mark.
        int today = todayColour(publishing);
        // Deletes the post on the server; the next refresh must drop its row and the dot on its
        // day.
        api("DELETE", "broadcast/v1/broadcasts/" + guid, null);
        assertTrue(shadowOf(publishing).clickMenuItem(R.id.action_publishing_refresh));
        assertTrue(waitFor(() -> loaded(publishing) && position(publishing, guid) < 0));
        assertFalse(hasDot(publishing, 5));
        assertEquals(today, todayColour(publishing));
    }

    /**
     * Reads the text colour of today's day number, which the refresh test compares before and
     * after.
     */
    private static int todayColour(PublishingActivity publishing) {
        return ((TextView) dayCell(publishing, 0).findViewById(R.id.calendar_daycell_number)).getCurrentTextColor();
    }

    /** "Schedule post" on an empty day composes for that day, with the server's first suggested time of it chosen. */
    @Test
    public void schedulingFromAnEmptyDayPreselectsItsFirstSuggestedTime() {
        PublishingActivity publishing = openPublishing();
        assertTrue(row(publishing, dayPosition(publishing, 3)).performClick());
        android.content.Intent intent = shadowOf(publishing).peekNextStartedActivityForResult().intent;
        // Tapping the empty day three days ahead starts compose with startTime set to 00:00 of
        // that day.
        assertEquals(daysFromNow(3, 0, 0), intent.getLongExtra("startTime", 0));

        ComposeActivity compose = ComposeTest.startCompose();
        ComposeFragment f = ComposeTest.composeFragment(compose);
        // Position 2 holds the first suggested time; it is preselected and must fall on that day.
        assertEquals(2, f.scheduleSelectedPos);
        long first = f.publishingTimes.get(2);
        assertTrue(new Date(first).toString(), CalendarUtils.datesEqual(first, daysFromNow(3, 0, 0)));
        View chosen = f.scheduleAdapter.getView(2, null, f.scheduleListView);
        assertEquals(View.VISIBLE, chosen.findViewById(R.id.compose_schedule_selected_icon).getVisibility());
        // Its title is that time in WEEKDAY_TIME style for the default locale.
        assertEquals(CalendarUtils.format(first, CalendarUtils.DateStyle.WEEKDAY_TIME, Locale.getDefault()),
                ((TextView) chosen.findViewById(R.id.compose_schedule_title)).getText().toString());
    }

    /** The list keeps what is active in its range: canceled posts go, failed ones stay, a due post shows as sent. */
    @Test
    public void aScheduledPostShowsAsSentOnceItsTimeHasComeAndCanceledOnesAreLeftOut() throws Exception {
        PublishingActivity publishing = openPublishing();
        String body = "Going out in a moment " + System.nanoTime();
        // Due 1.5 s from now; the loop below sleeps until 100 ms past that, so by the refresh the
        // time has passed.
        long at = System.currentTimeMillis() + 1500;
        org.json.JSONObject created = (org.json.JSONObject) api("POST", "broadcast/v1/broadcasts/group",
                "[{\"channelGuid\":\"ch-tw-support\",\"triggerAt\":" + at + ",\"content\":{\"body\":\"" + body + "\"}}]");
        org.json.JSONObject waiting = created.getJSONArray("broadcasts").getJSONObject(0);
        // Right after creation, the server reports the post as WAITING.
        assertEquals("WAITING", waiting.getString("status"));
        while (System.currentTimeMillis() <= at + 100) Thread.sleep(100);

        assertTrue(shadowOf(publishing).clickMenuItem(R.id.action_publishing_refresh));
        String guid = waiting.getString("broadcastGuid");
        assertTrue(waitFor(() -> loaded(publishing) && position(publishing, guid) >= 0));
        View row = row(publishing, position(publishing, guid));
        // Once its time has passed it shows as sent: no pending icon and all counts zero.
        assertEquals(View.GONE, row.findViewById(R.id.broadcast_row_pendingicon).getVisibility());
        assertTrue(texts(row), texts(row).endsWith(body + "|0|0|w|0|r|0|U|0|Z|0|"));

        // A CANCELED post is left out of the list, while an ERROR_FATAL one is kept, without the
        // pending icon.
        assertEquals("CANCELED", statusOnServer("b53-pulled"));
        assertEquals(-1, position(publishing, "b53-pulled"));
        assertEquals("ERROR_FATAL", statusOnServer("b53-failed"));
        assertEquals(View.GONE, row(publishing, position(publishing, "b53-failed")).findViewById(R.id.broadcast_row_pendingicon).getVisibility());
    }

    private static String statusOnServer(String guid) {
        return ((org.json.JSONObject) api("GET", "broadcast/v1/broadcasts/" + guid, null)).optString("status");
    }

    /** The calendar: a year of weeks under sticky month headers; a week that spans two months is under both. */
    @Test
    public void theCalendarListsEachMonthUnderItsHeaderAndGreysTheDaysOfTheNeighbouringMonth() {
        PublishingActivity publishing = openPublishing();
        StickyListHeadersListView cal = calendar(publishing);
        StickyListHeadersAdapter adapter = cal.getAdapter();
        List<String> months = new ArrayList<>();
        String month = null;
        int lastDay = 0;
        // Each adapter position is a week row; a header change starts a new month and resets
        // lastDay, so day numbers must restart at 1.
        for (int p = 0; p < adapter.getCount(); p++) {
            String header = texts(adapter.getHeaderView(p, null, cal.getWrappedList()));
            ViewGroup week = (ViewGroup) adapter.getView(p, null, cal.getWrappedList());
            assertEquals(7, week.getChildCount());
            if (!header.equals(month)) {
                month = header;
                months.add(header);
                lastDay = 0;
                if (months.size() > 1) {
                    // A month's first row holds its 1st; the days before it belong to the month before.
                    int first = firstOfMonthColumn(week);
                    assertTrue(header, first >= 0);
                    for (int i = 0; i < first; i++) assertEquals(Color.LTGRAY, number(week, i).getCurrentTextColor());
                } else {
                    // The strip may open after the first days of its first month.
                    lastDay = Integer.parseInt(number(week, 0).getText().toString()) - 1;
                    if (number(week, 0).getCurrentTextColor() == Color.LTGRAY) lastDay = 0;
                }
            }
            for (int i = 0; i < 7; i++) {
                TextView n = number(week, i);
                // Grey cells belong to a neighbouring month and are skipped; every other number
                // must be exactly one more than the last, so any gap or repeat fails.
                if (n.getCurrentTextColor() != Color.LTGRAY) {
                    int d = Integer.parseInt(n.getText().toString());
                    assertEquals(header, lastDay + 1, d);
                    lastDay = d;
                }
            }
        }
        // The first twelve headers must run from three months back to eight ahead; e.g. with May
        // as the current month, February through the next January, each with its year.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -3);
        for (int i = 0; i < 12; i++) {
            assertEquals(c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) + "|" + c.get(Calendar.YEAR) + "|", months.get(i));
            c.add(Calendar.MONTH, 1);
        }
    }

    private static TextView number(ViewGroup week, int i) {
        return (TextView) week.getChildAt(i).findViewById(R.id.calendar_daycell_number);
    }

    private static int firstOfMonthColumn(ViewGroup week) {
        // Returns the column of the first non-grey 1, or -1 when the row has none, which the
        // caller fails on; a grey 1 belongs to a neighbouring month.
        for (int i = 0; i < 7; i++) {
            if (number(week, i).getText().toString().equals("1") && number(week, i).getCurrentTextColor() != Color.LTGRAY) return i;
        }
        return -1;
    }
}
