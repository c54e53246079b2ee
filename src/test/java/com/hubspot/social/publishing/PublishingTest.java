package com.hubspot.social.publishing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hubspot.ActionBarManager;
import com.hubspot.AppTest;
import com.hubspot.BaseActivity;
import com.hubspot.R;
import com.hubspot.login.LoginActivity;
import com.hubspot.menu.MenuFragment;
import com.hubspot.menu.MenuItem;
import com.hubspot.mrhand.social.Broadcast;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Support for the publishing jobs: opening the screens as a user does, reading what they show, and
 * asking the stand-in server what it stored (with the signed-in user's token, as another client
 * of the same portal would).
 */
public abstract class PublishingTest extends AppTest {

    /**
     * A user's finger puts the window in touch mode (without it, a ListView keeps a selected row
     * and every layout pulls the calendar back to it), and frames come at the pace of the clock
     * the test advances, as on a device: the calendar's smooth scrolls then end. Set once signed
     * in, before the publishing screens start (the login page is left as it is).
     */
    static void likeADevice() {
        setDeviceLike(true);
    }

    /** Each test starts with Robolectric's defaults, which the login page is used to. */
    @Before
    public void robolectricDefaults() {
        setDeviceLike(false);
    }

    private static void setDeviceLike(boolean on) {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(on);
        ShadowChoreographer.setPaused(on);
    }

    /** Signs in and opens Publishing from the drawer; returns once the posts are shown. */
    static PublishingActivity openPublishing() {
        return openPublishingFrom(signIn(USER, PASSWORD));
    }

    /** Signs the agency user in to shop.example, portal 62, picked in the portal chooser; returns the first screen. */
    static Activity signInToShop() {
        LoginActivity login = typeCredentials("agency@example.com", "agency-pass");
        assertTrue(waitFor(() -> portalChooser(login) != null));
        ListView portals = (ListView) portalChooser(login).getView();
        assertTrue(portals.getAdapter().getView(1, null, portals).performClick());
        assertTrue(waitFor(login::isFinishing));
        return startNext();
    }

    static PublishingActivity openPublishingFrom(Activity screen) {
        MenuFragment menu = (MenuFragment) screen.getFragmentManager().findFragmentById(R.id.left_drawer);
        ListAdapter rows = menu.getListAdapter();
        boolean tapped = false;
        for (int i = 0; i < rows.getCount() && !tapped; i++) {
            MenuItem item = (MenuItem) rows.getItem(i);
            if (item.getActivityClass() == PublishingActivity.class) {
                tapped = rows.getView(i, null, menu.getListView()).performClick();
            }
        }
        assertTrue("no Publishing row in the drawer", tapped);
        drawFrames(screen, 500);
        likeADevice();
        publishingScreen = startNextController();
        PublishingActivity publishing = publishingScreen.get();
        assertTrue("the posts did not load", waitFor(() -> loaded(publishing)));
        return publishing;
    }

    /** The lifecycle of the Publishing screen last opened, to pause and resume it as the system would. */
    static org.robolectric.android.controller.ActivityController<PublishingActivity> publishingScreen;


    static boolean loaded(PublishingActivity publishing) {
        StickyListHeadersListView list = list(publishing);
        return list.getAdapter() != null && list.getAdapter().getCount() > 0 && !publishing.isShowingMessage();
    }

    static PublishingFragment publishingFragment(Activity a) {
        return (PublishingFragment) a.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static StickyListHeadersListView list(Activity a) {
        return (StickyListHeadersListView) a.findViewById(R.id.publishing_broadcast_list);
    }

    static StickyListHeadersListView calendar(Activity a) {
        return (StickyListHeadersListView) a.findViewById(R.id.publishing_calendar);
    }

    /** The list's items, placeholders included. */
    static List<Broadcast> items(Activity a) {
        List<Broadcast> out = new ArrayList<>();
        ListAdapter adapter = list(a).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) out.add((Broadcast) adapter.getItem(i));
        return out;
    }

    static int position(Activity a, String broadcastGuid) {
        List<Broadcast> items = items(a);
        for (int i = 0; i < items.size(); i++) {
            if (broadcastGuid.equals(items.get(i).getBroadcastGuid())) return i;
        }
        return -1;
    }

    /** The row the list shows for an item, as drawn (its interaction counts come a moment later). */
    static View row(Activity a, int position) {
        StickyListHeadersListView list = list(a);
        View row = list.getAdapter().getView(position, null, list.getWrappedList());
        idle(20);
        return row;
    }

    static String header(Activity a, int position) {
        StickyListHeadersListView list = list(a);
        se.emilsjolander.stickylistheaders.StickyListHeadersAdapter adapter =
                (se.emilsjolander.stickylistheaders.StickyListHeadersAdapter) list.getAdapter();
        return texts(adapter.getHeaderView(position, null, list.getWrappedList()));
    }

    /** The first position of a day in the list: the local day offset from today. */
    static int dayPosition(Activity a, int dayOffset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, dayOffset);
        List<Broadcast> items = items(a);
        for (int i = 0; i < items.size(); i++) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(items.get(i).getTriggerAt());
            if (c.get(Calendar.YEAR) == day.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
                return i;
            }
        }
        return -1;
    }

    /** Every text a view shows, in order, each followed by "|". */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) sb.append(texts(g.getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * The calendar's day cell of a day (offset from today) in the row of its own month: found among
     * the calendar's rows by the month header above them and a day number in the month's colour.
     */
    static View dayCell(Activity a, int dayOffset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, dayOffset);
        String month = day.getDisplayName(Calendar.MONTH, Calendar.LONG, java.util.Locale.getDefault());
        String number = String.valueOf(day.get(Calendar.DAY_OF_MONTH));
        StickyListHeadersListView cal = calendar(a);
        se.emilsjolander.stickylistheaders.StickyListHeadersAdapter adapter =
                (se.emilsjolander.stickylistheaders.StickyListHeadersAdapter) cal.getAdapter();
        for (int p = 0; p < adapter.getCount(); p++) {
            String header = texts(adapter.getHeaderView(p, null, cal.getWrappedList()));
            if (!header.equals(month + "|" + day.get(Calendar.YEAR) + "|")) continue;
            ViewGroup week = (ViewGroup) adapter.getView(p, null, cal.getWrappedList());
            for (int i = 0; i < week.getChildCount(); i++) {
                TextView n = (TextView) week.getChildAt(i).findViewById(R.id.calendar_daycell_number);
                if (n.getText().toString().equals(number) && n.getCurrentTextColor() != Color.LTGRAY) {
                    return week.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no calendar cell for " + day.getTime());
    }

    static boolean hasDot(Activity a, int dayOffset) {
        return dayCell(a, dayOffset).findViewById(R.id.calendar_daycell_indicator).getVisibility() == View.VISIBLE;
    }

    /** The text of the message the action bar shows, or null when none shows. */
    static String message(BaseActivity a) {
        if (!a.isShowingMessage()) return null;
        return ((TextView) actionBarView(a, "loadingMessage")).getText().toString();
    }

    static View actionBarView(BaseActivity a, String field) {
        try {
            Field f = ActionBarManager.class.getDeclaredField(field);
            f.setAccessible(true);
            return (View) f.get(a.getActionBarManager());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // ---------------------------------------------------------------- the server

    /** A request to the stand-in API as the signed-in user; the answer's JSON (object or array). */
    static Object api(String method, String path, String body) {
        Answer answer = callAsApp(method, path, body, "application/json");
        String text = answer.text();
        assertTrue(method + " " + path + " answered " + answer.status + ": " + text, answer.status < 400);
        try {
            if (text.isEmpty()) return null;
            return text.trim().startsWith("[") ? new JSONArray(text) : new JSONObject(text);
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    static byte[] fetch(String address) {
        Answer answer = send("GET", address, null, null);
        assertTrue(address + " answered " + answer.status, answer.status == 200);
        return answer.body;
    }

    /** The portal's broadcasts in a wide range, as the server has them now. */
    static JSONArray serverBroadcasts() {
        return (JSONArray) api("GET", "broadcast/v1/broadcasts/?count=1000&startRange=0&endRange=" + Long.MAX_VALUE, null);
    }

    static JSONObject serverBroadcastWithBody(String body) {
        JSONArray all = serverBroadcasts();
        for (int i = 0; i < all.length(); i++) {
            JSONObject b = all.optJSONObject(i);
            if (b.optJSONObject("content").optString("body").equals(body)) return b;
        }
        return null;
    }

    /** Schedules a post on the server, as another client of the portal would; returns its guid. */
    static String schedule(String channelGuid, String body, long triggerAt) {
        JSONObject created = (JSONObject) api("POST", "broadcast/v1/broadcasts/group",
                "[{\"channelGuid\":\"" + channelGuid + "\",\"triggerAt\":" + triggerAt
                        + ",\"content\":{\"body\":\"" + body + "\"},\"campaignGuid\":\"\"}]");
        return created.optJSONArray("broadcasts").optJSONObject(0).optString("broadcastGuid");
    }

    static JSONArray serverInteractions(String broadcastGuid) {
        return (JSONArray) api("GET", "broadcast/v1/interactions/" + broadcastGuid + "/", null);
    }

    static JSONObject serverInteraction(String broadcastGuid, String interactionGuid) {
        JSONArray all = serverInteractions(broadcastGuid);
        for (int i = 0; i < all.length(); i++) {
            if (all.optJSONObject(i).optString("interactionGuid").equals(interactionGuid)) return all.optJSONObject(i);
        }
        return null;
    }

    static long daysFromNow(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static Intent started() {
        Intent next = nextStarted();
        assertNotNull("no activity was started", next);
        return next;
    }

    static ListView asList(View v) {
        return (ListView) v;
    }
}
