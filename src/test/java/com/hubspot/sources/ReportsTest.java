package com.hubspot.sources;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hubspot.AppTest;
import com.hubspot.R;
import com.hubspot.dashboard.DashboardActivity;
import com.hubspot.login.LoginActivity;
import com.hubspot.menu.MenuFragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.TimeZone;

import static org.junit.Assert.assertTrue;

/** Support of the report screens' tests: reaching a screen from the drawer, and what its graphs drew. */
@Config(shadows = DrawnGraph.Recorder.class)
public abstract class ReportsTest extends AppTest {

    /**
     * Robolectric's paused clock makes the framework's System.currentTimeMillis() (android.text.format.Time,
     * from which the report takes "now") count from 0; a device shows the wall time.
     */
    @Before
    public void deviceClockShowsTheWallTime() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis() - SystemClock.uptimeMillis()));
        zone = TimeZone.getDefault();
    }

    private TimeZone zone;

    /** Puts the device in the time zone given for this test. */
    protected static void setDeviceZone(String id) {
        TimeZone.setDefault(TimeZone.getTimeZone(id));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    protected static <T extends Activity> T openFromDrawer(Activity dashboard, int textId) {
        MenuFragment menu = (MenuFragment) dashboard.getFragmentManager().findFragmentById(R.id.left_drawer);
        ListAdapter rows = menu.getListAdapter();
        String name = dashboard.getString(textId);
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, menu.getListView());
            if (rows.isEnabled(i) && texts(row).contains(name)) {
                ((DrawerLayout) dashboard.findViewById(R.id.drawer_layout)).openDrawer(Gravity.LEFT);
                drawFrames(dashboard, 500);
                assertTrue(row.performClick());
                drawFrames(dashboard, 500);
                return startNext();
            }
        }
        throw new AssertionError("no drawer row " + name);
    }

    /** Signs in as the agency user and picks the portal in the login page's chooser. */
    protected static DashboardActivity signInToPortal(String domain) {
        LoginActivity login = typeCredentials("agency@example.com", "agency-pass");
        assertTrue(waitFor(() -> portalChooser(login) != null));
        ListView portals = (ListView) portalChooser(login).getView();
        for (int i = 0; i < portals.getAdapter().getCount(); i++) {
            View row = portals.getAdapter().getView(i, null, portals);
            if (texts(row).contains(domain)) {
                assertTrue(row.performClick());
                assertTrue(waitFor(login::isFinishing));
                return startNext();
            }
        }
        throw new AssertionError("no portal " + domain);
    }

    /** Waits until the image view shows a drawing other than the one given. */
    protected static DrawnGraph awaitGraph(ImageView view, DrawnGraph previous) {
        boolean drawn = waitFor(() -> view.getVisibility() == View.VISIBLE
                && DrawnGraph.of(view) != null && DrawnGraph.of(view) != previous);
        assertTrue("no new graph: visibility " + view.getVisibility() + ", " + view.getWidth() + "x" + view.getHeight()
                + ", showing " + view.getDrawable(), drawn);
        return DrawnGraph.of(view);
    }

    protected static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i))).append('|');
        }
        return sb.toString();
    }
}
