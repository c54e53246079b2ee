package com.hubspot.social.monitoring;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hubspot.AppTest;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.dashboard.DashboardActivity;
import com.hubspot.infinitelistview.BaseInfiniteScrollAdapter;
import com.hubspot.infinitelistview.InfiniteListView;
import com.hubspot.menu.MenuFragment;
import com.hubspot.menu.MenuItem;
import com.hubspot.mrhand.social.monitoring.Stream;
import com.hubspot.mrhand.social.monitoring.StreamItem;
import com.hubspot.routing.RoutingActivity;
import com.hubspot.utils.PreferencesManager;
import com.squareup.okhttp.ConnectionPool;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening monitoring as a user does, and reading what its screens and the server show. */
public abstract class MonitoringTest extends AppTest {
    static {
        // A spinner reports a selection only when it changes, as on a device; Robolectric's
        // default reports every setSelection call, and the stream chooser answers each report
        // by selecting again.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /** The portal's Twitter channels (seed-publishing.json). */
    static final String ACME = "ch-tw-acme";
    static final String SUPPORT = "ch-tw-support";

    @Before
    public void touchMode() {
        // A phone's screen is in touch mode, where a list keeps no selected row.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ConnectionPool.getDefault().evictAll();
    }

    /**
     * Cancels what this test's API client still has on its way, so that no late answer reaches
     * this test's screens while the next test runs, and drops the idle pooled connections (the
     * HTTP client's pool is shared by every client of the JVM), as a new process starts without.
     */
    @After
    public void cancelRequests() throws Exception {
        HubSpotApi api = HubSpotApi.getInstance();
        if (api != null) {
            for (String name : new String[] {"apiRequestQueue", "authRequestQueue"}) {
                java.lang.reflect.Field f = HubSpotApi.class.getDeclaredField(name);
                f.setAccessible(true);
                RequestQueue queue = (RequestQueue) f.get(api);
                if (queue != null) {
                    queue.cancelAll(request -> true);
                }
            }
        }
        ConnectionPool.getDefault().evictAll();
    }

    /** Whether the app has no API request on its way (a user taps once the screen has settled). */
    static boolean settled() {
        try {
            java.lang.reflect.Field q = HubSpotApi.class.getDeclaredField("apiRequestQueue");
            q.setAccessible(true);
            java.lang.reflect.Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            java.util.Set<?> requests = (java.util.Set<?>) current.get(q.get(HubSpotApi.getInstance()));
            synchronized (requests) {
                return requests.isEmpty();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in, acting as the given Twitter channel (the account last chosen), and opens Monitoring from the drawer. */
    static MonitoringActivity openMonitoring(String channelGuid) {
        DashboardActivity dashboard = signIn(USER, PASSWORD);
        new PreferencesManager(dashboard).storeLastSelectedChannelGuid(channelGuid);
        MenuFragment menu = (MenuFragment) dashboard.getFragmentManager().findFragmentById(R.id.left_drawer);
        ListAdapter rows = menu.getListAdapter();
        boolean tapped = false;
        for (int i = 0; i < rows.getCount() && !tapped; i++) {
            if (((MenuItem) rows.getItem(i)).getActivityClass() == MonitoringActivity.class) {
                tapped = rows.getView(i, null, menu.getListView()).performClick();
            }
        }
        assertTrue("no Monitoring row in the drawer", tapped);
        shutDrawer(dashboard);
        assertTrue(waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null));
        MonitoringActivity monitoring = startNext();
        assertTrue("no stream was shown" + state(monitoring),
                waitFor(() -> selected(monitoring) != null && list(monitoring).getCount() > 0));
        return monitoring;
    }

    static StreamFragment streams(MonitoringActivity activity) {
        return (StreamFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static InfiniteListView list(MonitoringActivity activity) {
        return streams(activity).mStreamItemsListView;
    }

    /** The stream the list shows. */
    static Stream selected(MonitoringActivity activity) {
        StreamFragment f = streams(activity);
        return f == null ? null : f.mStream;
    }

    static String state(MonitoringActivity a) {
        StreamFragment f = streams(a);
        return " [selected=" + selected(a) + " nav=" + a.getActionBar().getSelectedNavigationIndex() + " names=" + spinnerNames(a)
                + (f == null ? "" : " count=" + list(a).getCount() + " requesting=" + field(list(a), "requestingNewItems", Boolean.class)
                + " id=" + list(a).getItemsIdentifier() + " load=" + f.loadState + " promoted=" + f.hasPromotedStreams) + "]";
    }

    /** Opens the push settings from the Monitoring menu and waits for their rows. */
    static ListView pushSettingsRows(MonitoringActivity monitoring) {
        tapMenu(monitoring, R.id.action_monitoring_push_settings);
        SocialMonitoringPushSettingsActivity push = startNext();
        ListView rows = (ListView) push.findViewById(R.id.monitoring_stream_push_settings_listview);
        assertTrue(waitFor(() -> rows.getCount() > 0));
        return rows;
    }

    /** The push switch of the stream of that name among the rows, or null. */
    static Switch pushSwitch(ListView rows, String streamName) {
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (text(row, R.id.monitoring_stream_push_settings_row_streamname).equals(streamName)) {
                return (Switch) row.findViewById(R.id.monitoring_stream_push_settings_row_toggleswitch);
            }
        }
        return null;
    }

    static List<String> spinnerNames(MonitoringActivity activity) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < activity.streamSelectionAdapter.getCount(); i++) {
            names.add(activity.streamSelectionAdapter.getItem(i).getName());
        }
        return names;
    }

    /** Picks a stream in the action bar's stream chooser and waits for its tweets. */
    static void choose(MonitoringActivity activity, String name) {
        int index = spinnerNames(activity).indexOf(name);
        assertTrue(name + " is not in " + spinnerNames(activity), index >= 0);
        activity.getActionBar().setSelectedNavigationItem(index);
        assertTrue("stream " + name + " not shown" + state(activity), waitFor(() -> selected(activity) != null
                && name.equals(selected(activity).getName()) && loaded(list(activity))));
    }

    /** Whether a page has come in since the list was last cleared, and no other is on its way. */
    static boolean loaded(InfiniteListView list) {
        return field(list, "wrappedAdapter", BaseInfiniteScrollAdapter.class).pagedList.offset != null
                && !field(list, "requestingNewItems", Boolean.class);
    }

    static <T> T field(Object owner, String name, Class<T> type) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return type.cast(f.get(owner));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static List<StreamItem> items(InfiniteListView list) {
        List<StreamItem> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            out.add((StreamItem) list.getAdapter().getItem(list.getHeaderViewsCount() + i));
        }
        return out;
    }

    static List<String> bodies(InfiniteListView list) {
        List<String> out = new ArrayList<>();
        for (StreamItem item : items(list)) {
            out.add(item.getBody());
        }
        return out;
    }

    /** The row the list shows for the item whose body starts so. */
    static View row(InfiniteListView list, String bodyStart) {
        List<String> bodies = bodies(list);
        for (int i = 0; i < bodies.size(); i++) {
            if (bodies.get(i).startsWith(bodyStart)) {
                return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
            }
        }
        throw new AssertionError("no tweet \"" + bodyStart + "\" in " + bodies);
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static <T extends Fragment> T dialog(Activity activity, Class<T> type) {
        for (Fragment f : allFragments(activity)) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    static List<Fragment> allFragments(Activity activity) {
        List<Fragment> out = new ArrayList<>();
        for (String tag : new String[] {"dialog", "add_stream_dialog"}) {
            Fragment f = activity.getFragmentManager().findFragmentByTag(tag);
            if (f != null) out.add(f);
        }
        out.addAll(activity.getFragmentManager().getFragments());
        return out;
    }

    /** Taps an item of the options menu, which must be shown. */
    static void tapMenu(Activity activity, int id) {
        idle(100);
        android.view.MenuItem item = optionsMenu(activity).findItem(id);
        assertNotNull(item);
        assertTrue(activity.getResources().getResourceEntryName(id) + " is hidden", item.isVisible());
        assertTrue(shadowOf(activity).clickMenuItem(id));
    }

    static boolean menuShows(Activity activity, int id) {
        android.view.MenuItem item = optionsMenu(activity).findItem(id);
        return item != null && item.isVisible();
    }

    /** The options menu as the window builds and prepares it when the action bar shows it. */
    static android.view.Menu optionsMenu(Activity activity) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    static <T extends Fragment> T waitForDialog(Activity activity, Class<T> type) {
        assertTrue(type.getSimpleName() + " not shown", waitFor(() -> dialog(activity, type) != null
                && dialog(activity, type).getView() != null));
        return dialog(activity, type);
    }

    /** Opens a hubspot:// link as the system does: through the activity that takes such links. */
    static <T extends Activity> T openLink(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        assertEquals(RoutingActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name);
        Robolectric.buildActivity(RoutingActivity.class, view).setup();
        return startNext();
    }

    /** Drags the list down from its top, as a finger pulls it to refresh. */
    static void pullToRefresh(InfiniteListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
        for (int y = 10; y < 3000; y += 30) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
            idle(16);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 50, 3000, 0));
    }

    /** What the stand-in server holds, read with the signed-in user's token. */
    static Object server(String method, String path) {
        Answer answer = callAsApp(method, path, null, null);
        if (answer.status >= 300) {
            return answer.status;
        }
        try {
            return answer.body.length == 0 ? answer.status : new ObjectMapper().readValue(answer.body, Object.class);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The portal's stream of that name as the server holds it, or null. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> serverStream(String name) {
        Map<String, Object> answer = (Map<String, Object>) server("GET", "socialmonitoring/streams");
        for (Object s : (List<Object>) answer.get("streams")) {
            if (name.equals(((Map<String, Object>) s).get("name"))) {
                return (Map<String, Object>) s;
            }
        }
        return null;
    }
}
