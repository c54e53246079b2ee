package com.hubspot.contacts;

import android.app.Activity;
import android.app.Fragment;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hubspot.ActionBarManager;
import com.hubspot.AppTest;
import com.hubspot.BaseActivity;
import com.hubspot.R;
import com.hubspot.infinitelistview.InfiniteListView;
import com.hubspot.menu.MenuFragment;

import org.json.JSONObject;
import org.junit.Before;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the contacts tests share: the device clock, the drawer, the views' texts and the server's own view of a contact. */
public abstract class ContactsAppTest extends AppTest {

    /** The device's clock shows the real date, so "3 days ago" is counted from the server's dates. */
    @Before
    public void realDate() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    /**
     * Runs the main looper while the server answers, until the condition holds: as AppTest.waitFor,
     * with room for a busy machine (at most 90 s).
     */
    protected static boolean waitLong(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 90000;
        while (!waitFor(condition)) {
            if (System.currentTimeMillis() > end) return false;
        }
        return true;
    }

    /** Signs in as the demo user and opens a screen from the drawer row with the given text. */
    protected static <T extends Activity> T openFromDrawer(int textId) {
        Activity first = signIn(USER, PASSWORD);
        MenuFragment menu = (MenuFragment) first.getFragmentManager().findFragmentById(R.id.left_drawer);
        ListAdapter rows = menu.getListAdapter();
        String wanted = first.getString(textId);
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, menu.getListView());
            if (rows.isEnabled(i) && texts(row).contains(wanted)) {
                assertTrue(row.performClick());
                shutDrawer(first);
                assertTrue(waitLong(() -> shadowOf(first).peekNextStartedActivity() != null));
                return startNext();
            }
        }
        throw new AssertionError("no drawer row " + wanted);
    }

    @SuppressWarnings("unchecked")
    protected static <F extends Fragment> F fragment(Activity activity) {
        return (F) activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Lets the list screen's entry animation end (it loads after 650 ms) and waits for rows. */
    protected static void waitForRows(ListView list, int atLeast) {
        idle(700);
        assertTrue("rows did not load: " + list.getCount(), waitLong(() -> list.getCount() >= atLeast));
    }

    /** Whether the list waits for a page it asked for. */
    protected static boolean loading(InfiniteListView list) {
        try {
            Field f = InfiniteListView.class.getDeclaredField("requestingNewItems");
            f.setAccessible(true);
            return (Boolean) f.get(list);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Every text shown in the view and its children, in order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The row view the list's adapter makes for a position. */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static Object barField(Activity a, String name) {
        try {
            ActionBarManager bar = ((BaseActivity) a).getActionBarManager();
            Field f = ActionBarManager.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(bar);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The message the action bar shows, or "" when none. */
    protected static String barMessage(Activity a) {
        ActionBarManager bar = ((BaseActivity) a).getActionBarManager();
        return bar.isShowingMessage() ? ((TextView) barField(a, "loadingMessage")).getText().toString() : "";
    }

    /** Taps the "yes" of the message the action bar shows. */
    protected static void answerYes(Activity a) {
        assertTrue(((TextView) barField(a, "yesIcon")).performClick());
    }

    /** The server's answer to a call made with the app's own token and portal. */
    protected static JSONObject server(String method, String path, String body) throws Exception {
        Answer answer = callAsApp(method, path, body, "application/json");
        String text = answer.text();
        return new JSONObject(text.isEmpty() ? "{}" : text).put("httpStatus", answer.status);
    }

    /** The contact as the server keeps it. */
    protected static JSONObject storedContact(long vid) throws Exception {
        return server("GET", "contacts/v1/contact/vid/" + vid + "/profile/", null);
    }

    protected static String storedValue(long vid, String property) throws Exception {
        return storedContact(vid).getJSONObject("properties").getJSONObject(property).getString("value");
    }
}
