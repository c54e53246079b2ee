/*
 * Drives a contact's timeline screen under Robolectric, reading what it shows from the fragment's
 * displayEvents list and from the rows and headers its adapter makes. Each test signs in and opens
 * contact 101's timeline through the contact-detail test helpers. The first test checks the order
 * of events, the roll-up of a run of page views and the month header's counts, then expands the
 * roll-up. The second toggles kinds of events in the filter dialog and checks that the choice is
 * saved in shared preferences and read by the next timeline. The third taps each kind of event and
 * checks the screen or intent that starts. Because hiddenEventTypes is static and shared by every
 * fragment, it is emptied before each test.
 */
package com.hubspot.contacts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hubspot.R;
import com.hubspot.email.EmailDetailActivity;
import com.hubspot.mrhand.contacts.timeline.TimelineEvent;
import com.hubspot.mrhand.social.monitoring.StreamItem;
import com.hubspot.social.monitoring.MonitoringActivity;
import com.hubspot.social.monitoring.TweetDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A contact's timeline, its filter and roll-ups, and where its events lead. */
public class ContactTimelineJobsTest extends ContactsAppTest {

    /** A new process starts with no types hidden until the saved filter is read. */
    @Before
    public void freshFilter() {
        // The set is static, so kinds hidden in one test would otherwise still be hidden in the
        // next.
        ContactDetailFragment.hiddenEventTypes.clear();
    }

    /**
     * Sums up the shown events as strings: a plain event as its etype, a roll-up as "rollup:" plus
     * the number of events it holds. So four page views in a row, shown as one row and a roll-up,
     * read as eventPageView, rollup:3.
     */
    private static List<String> etypes(ContactDetailFragment f) {
        List<String> out = new ArrayList<>();
        for (TimelineEvent e : f.displayEvents) out.add(e.representsCollapsedEvents() ? "rollup:" + e.rolledUpEvents.size() : e.etype);
        return out;
    }

    /** Taps the timeline row of an event; list positions count the header's spacer. */
    private static void tapEvent(ContactDetailFragment f, int index) {
        ListView list = f.eventList.getWrappedList();
        View row = f.eventAdapter.getView(index, null, list);
        // The click position is index + 1 because the wrapped list has one spacer row above the
        // events, so event 0 sits at list position 1.
        assertTrue(list.performItemClick(row, index + 1, 0));
    }

    private static int indexOf(ContactDetailFragment f, String etype) {
        // Only the first match counts, and the list is newest first, so for the two form
        // submissions the newer one is returned. An absent etype fails the test and lists what is
        // shown.
        for (int i = 0; i < f.displayEvents.size(); i++) if (etype.equals(f.displayEvents.get(i).etype)) return i;
        throw new AssertionError("no " + etype + " in " + etypes(f));
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.timeline_header_title)).getText().toString();
    }

    private static String subtitle(View row) {
        return ((TextView) row.findViewById(R.id.timeline_header_subtitle)).getText().toString();
    }

    /** The counts a month header shows, one per kind of event, in the header's order. */
    private static List<String> headerCounts(View header) {
        LinearLayout icons = (LinearLayout) header.findViewById(R.id.timeline_header_icons);
        List<String> counts = new ArrayList<>();
        // The loop stops one short of the child count and leaves the strip's last child out. For
        // each other child, the last visible text is taken as its count.
        for (int i = 0; i < icons.getChildCount() - 1; i++) {
            List<String> t = texts(icons.getChildAt(i));
            counts.add(t.get(t.size() - 1));
        }
        return counts;
    }

    /** What a month header should count: each kind of event of the month (tweets together, webinars together). */
    private static List<String> expectedCounts(List<TimelineEvent> events, int month) {
        Map<String, Integer> qty = new HashMap<>();
        for (TimelineEvent e : events) {
            // Roll-ups are opened into the events they hold, so a roll-up of three page views adds
            // three, not one.
            for (TimelineEvent one : e.representsCollapsedEvents() ? (List<TimelineEvent>) e.rolledUpEvents : Collections.singletonList(e)) {
                if (one.getMonthIdentifier() != month) continue;
                // Favorites are counted together with mentions, and webinar registrations together
                // with attendances, because the header shows each pair as a single kind.
                String type = one.etype.equals("eventTwitterFavorite") ? "eventTwitterMatch"
                        : one.etype.equals("eventWebinarRegistration") ? "eventWebinarAttendance" : one.etype;
                qty.merge(type, 1, Integer::sum);
            }
        }
        List<String> counts = new ArrayList<>();
        // Counts follow the order of TimelineEvent.HEADER_EVENTS and leave out kinds with no
        // events that month, so the list can be compared with headerCounts position by position.
        for (String type : TimelineEvent.HEADER_EVENTS) if (qty.containsKey(type)) counts.add(String.valueOf(qty.get(type)));
        return counts;
    }

    @Test
    public void timelineShowsMonthHeadersWithCountsAndRollsUpRunsThatExpandOnATap() {
        signIn(USER, PASSWORD);
        ContactDetailFragment f = ContactDetailJobsTest.showTimeline(ContactDetailJobsTest.openByVid(101));

        // Newest first; four page views in a row show as the newest one and "3 more"; list joins are
        // hidden until the user shows them, "became a contact" is never drawn.
        assertEquals(Arrays.asList("eventPageView", "rollup:3", "eventEmail", "eventTwitterMatch", "eventTwitterFavorite",
                "eventWistia", "eventSurveyMonkeySurvey", "eventWebinarRegistration", "eventAutomation",
                "eventFormSubmission", "eventLifecycleStage", "eventFormSubmission", "eventLifecycleStage"), etypes(f));
        // Rows and headers are made against the wrapped ListView, the same view the clicks go to.
        ListView list = f.eventList.getWrappedList();
        // Row 0 is the newest page view and row 1 is the roll-up of the three older ones.
        assertEquals("Viewed Pricing", title(f.eventAdapter.getView(0, null, list)));
        assertEquals("3 more", subtitle(f.eventAdapter.getView(1, null, list)));

        // The month header: its name, then a count per kind of event in that month (here at least
        // 4 page views, 1 email, 2 tweets, 1 video, 1 survey and 1 webinar, all from the last hours).
        TimelineEvent newest = f.displayEvents.get(0);
        View header = f.eventAdapter.getHeaderView(0, null, list);
        // LLL is the stand-alone month name and yy the two-digit year, both in the default locale.
        // The space between them becomes a space and an apostrophe.
        assertEquals(new SimpleDateFormat("LLL yy", Locale.getDefault()).format(new Date(newest.timestamp)).replace(" ", " '"),
                texts(header).get(0));
        // The expected counts are worked out from the shown events, so they follow the data. The
        // first count must be 4 because the roll-up's three page views count with the newest one.
        List<String> counts = expectedCounts(f.displayEvents, newest.getMonthIdentifier());
        assertEquals("4", counts.get(0));
        assertEquals(counts, headerCounts(header));

        // Tapping the roll-up puts its events back in their place.
        list.setSelection(2); // scrolled down to it
        // Idling lets the scroll take effect before the on-screen children are read.
        idle(200);
        // Children are indexed from the first visible position. List position 2 is event index 1
        // plus the spacer, which is the roll-up.
        View rollup = list.getChildAt(2 - list.getFirstVisiblePosition());
        assertNotNull("the roll-up row is on screen", rollup);
        assertTrue(list.performItemClick(rollup, 2, 0));
        idle(400);
        // Once expanded, the four page views are back in place, newest first by id.
        assertEquals(Arrays.asList("pv-101-4", "pv-101-3", "pv-101-2", "pv-101-1"),
                Arrays.asList(f.displayEvents.get(0).id, f.displayEvents.get(1).id, f.displayEvents.get(2).id, f.displayEvents.get(3).id));
        assertEquals("Viewed Features", title(f.eventAdapter.getView(1, null, list)));
        // Expanding changes the rows but not what the month header counts.
        assertEquals(headerCounts(f.eventAdapter.getHeaderView(0, null, list)), counts);
    }

    @Test
    public void theTypeFilterHidesAndShowsKindsOfEventsAndIsKeptForTheNextStart() {
        signIn(USER, PASSWORD);
        ContactDetailFragment f = ContactDetailJobsTest.showTimeline(ContactDetailJobsTest.openByVid(101));
        // With a fresh set and nothing saved, list joins are hidden.
        assertFalse(etypes(f).contains("eventListMembership"));

        // A tap on a month header opens the filter: one row per kind of event the contact has.
        f.onHeaderClick(f.eventList, null, 0, 0, true);
        idle(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView kinds = (ListView) dialog.findViewById(R.id.timeline_filter_listview);
        List<String> names = new ArrayList<>();
        // Collects each row's title in adapter order. List Memberships is among them even though
        // those events are hidden.
        for (int i = 0; i < kinds.getAdapter().getCount(); i++) names.add(title(kinds.getAdapter().getView(i, null, kinds)));
        assertEquals(Arrays.asList("Automation Events", "Emails", "Form Submissions", "List Memberships", "Page Views",
                "Survey Events", "Twitter Favorites", "Twitter Mentions", "Webinar Registration", "Wistia Events"), names);

        for (String kind : Arrays.asList("List Memberships", "Page Views")) {
            int at = names.indexOf(kind);
            // Each click toggles one kind: list memberships become shown and page views become
            // hidden.
            assertTrue(kinds.performItemClick(kinds.getAdapter().getView(at, null, kinds), at, 0));
        }
        assertTrue(etypes(f).contains("eventListMembership"));
        assertFalse(etypes(f).contains("eventPageView"));
        // Hiding page views also removes the roll-up built from them.
        assertFalse(etypes(f).contains("rollup:3"));
        // Only the hidden kinds are saved, as a string set under timelineFilterPrefs in the app's
        // private preferences.
        assertEquals(new HashSet<>(Collections.singletonList("eventPageView")), RuntimeEnvironment.getApplication()
                .getSharedPreferences("HUBSPOT_APP_SHARED", Context.MODE_PRIVATE).getStringSet("timelineFilterPrefs", null));

        // The next start (a new process) reads the saved filter.
        ContactDetailFragment.hiddenEventTypes.clear();
        // With the static set emptied, the new fragment can only learn the filter from the saved
        // preferences.
        ContactDetailFragment next = ContactDetailJobsTest.showTimeline(ContactDetailJobsTest.openByVid(101));
        assertTrue(etypes(next).contains("eventListMembership"));
        assertFalse(etypes(next).contains("eventPageView"));
    }

    @Test
    public void tappingTimelineEventsOpensTheirScreensAndTheWebViewRendersSurveysAndVideos() throws Exception {
        signIn(USER, PASSWORD);
        // The user had shown list joins before.
        RuntimeEnvironment.getApplication().getSharedPreferences("HUBSPOT_APP_SHARED", Context.MODE_PRIVATE).edit()
                .putStringSet("timelineFilterPrefs", new HashSet<>()).commit();
        // An empty saved set hides nothing, so list memberships are drawn and can be tapped.
        ContactDetailFragment f = ContactDetailJobsTest.showTimeline(ContactDetailJobsTest.openByVid(101));

        // Taps the newer of the two form submissions, which opens a screen showing the submitted
        // form's name.
        tapEvent(f, indexOf(f, "eventFormSubmission"));
        ContactFormSubmissionActivity submission = startNext();
        assertEquals("Demo request", ((ContactFormSubmissionFragment) fragment(submission)).formSubName.getText().toString());

        tapEvent(f, indexOf(f, "eventListMembership"));
        // For most kinds only the started intent is checked: its target class and the extras taken
        // from the event.
        Intent list = nextStarted();
        assertEquals(ContactsFromListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(3, list.getIntExtra("listid", -1));
        assertEquals("Webinar attendees", list.getStringExtra("listname"));

        tapEvent(f, indexOf(f, "eventEmail"));
        Intent email = nextStarted();
        assertEquals(EmailDetailActivity.class.getName(), email.getComponent().getClassName());
        // The email event hands its campaign id on as a long extra.
        assertEquals(5001L, email.getLongExtra("campaign", -1));

        tapEvent(f, indexOf(f, "eventTwitterMatch"));
        Intent match = nextStarted();
        assertEquals(MonitoringActivity.class.getName(), match.getComponent().getClassName());
        // A mention opens the monitoring stream named by its guid. A favorite opens that single
        // tweet, passed as a StreamItem wrapped with Parceler.
        assertEquals("s-inbound", match.getStringExtra("streamGuid"));

        tapEvent(f, indexOf(f, "eventTwitterFavorite"));
        Intent favorite = nextStarted();
        assertEquals(TweetDetailActivity.class.getName(), favorite.getComponent().getClassName());
        StreamItem tweet = Parcels.unwrap(favorite.getParcelableExtra("streamItem"));
        assertEquals("demo_co", tweet.getUserName());

        // The tweet under a mention opens that tweet.
        View mentionRow = f.eventAdapter.getView(indexOf(f, "eventTwitterMatch"), null, f.eventList.getWrappedList());
        // The secondary view inside a mention's row is a separate click target from the row
        // itself.
        assertTrue(mentionRow.findViewById(R.id.contacts_timeline_secondary).performClick());
        StreamItem mentioned = Parcels.unwrap(nextStarted().getParcelableExtra("streamItem"));
        assertEquals("Loving the new robot arm from @demo_co!", mentioned.getBody());

        // A survey opens the helper page, which draws the answers once it says it is ready.
        tapEvent(f, indexOf(f, "eventSurveyMonkeySurvey"));
        TimelineWebViewActivity page = startNext();
        TimelineWebViewFragment web = fragment(page);
        assertEquals("Customer survey", web.header.getText().toString());
        WebView view = web.webView;
        // The page is loaded by URL. The test fetches the same URL itself to check that the page
        // holds the render function and the ready callback.
        String url = shadowOf(view).getLastLoadedUrl();
        assertEquals("http://app.hubspot.com/mobileHelpers/contactsTimeline/", url);
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html.contains("function doRender(obj)"));
        assertTrue(html.contains("androidStatus.pageIsReady()"));
        // Readiness reaches the app through the androidStatus JavaScript interface the fragment
        // registers.
        assertNotNull(shadowOf(view).getJavascriptInterface("androidStatus"));
        // Loading the URL with #ready through the WebViewClient is the other route. The client
        // then loads a javascript: URL that passes the event's etype and data to doRender.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url + "#ready");
        String render = shadowOf(view).getLastLoadedUrl();
        assertTrue(render, render.startsWith("javascript:doRender({\"etype\":\"eventSurveyMonkeySurvey\", \"eventData\": {"));
        assertTrue(render, render.contains("\"answerText\":\"Faster picking\""));

        tapEvent(f, indexOf(f, "eventWistia"));
        Intent video = nextStarted();
        // A video is checked only by its intent: the title, the etype and the event's JSON, which
        // must hold the heatmap URL key.
        assertEquals(TimelineWebViewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("Product tour", video.getStringExtra("title"));
        assertEquals("eventWistia", video.getStringExtra("etype"));
        assertTrue(video.getStringExtra("event").contains("\"iframe_heatmap_url\""));
    }
}
