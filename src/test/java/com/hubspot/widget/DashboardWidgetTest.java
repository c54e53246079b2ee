/*
 * Tests the dashboard home-screen widget under Robolectric. Each test creates a widget on the
 * shadowed widget manager and configures it through DashboardWidgetConfigurator's three spinners.
 * It then reads the widget's views back from the manager and compares them with what
 * DashboardServer answers for the same query. HomeScreen makes partial updates land on the view
 * already shown for an id, and home() hands back that shadow for creating widgets and reading
 * their views. Shared helpers configure a widget and assert the sign-in state or the
 * customers/past-30-days/year-on-year drawing, while tests vary the session (signed in, signed out
 * then signing in, suspended) and the taps.
 */
package com.hubspot.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Spinner;
import android.widget.TextView;

import com.hubspot.AppTest;
import com.hubspot.R;
import com.hubspot.dashboard.DashboardActivity;
import com.hubspot.dashboard.DashboardServer;
import com.hubspot.login.purgatory.SuspendedActivity;
import com.hubspot.utils.DisplayUtils;
import com.hubspot.utils.PreferencesManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home-screen widget: added from the launcher, configured, drawn from the server's answer, and
 * redrawn on a tap of its header or after a sign-in.
 */
@Config(shadows = DashboardWidgetTest.HomeScreen.class)
public class DashboardWidgetTest extends AppTest {

    /** The launcher's widget host: a partial update changes only the views it names, on the shown widget. */
    @Implements(AppWidgetManager.class)
    public static class HomeScreen extends ShadowAppWidgetManager {
        @Implementation
        protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
            // Each partial RemoteViews is reapplied onto the view the shadow holds for that id, so
            // only the views it names change and everything else keeps its last state.
            for (int id : appWidgetIds) {
                views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
            }
        }

        @Implementation
        protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
            // The single-id form delegates to the array form.
            partiallyUpdateAppWidget(new int[] {appWidgetId}, views);
        }
    }


    static HomeScreen home() {
        // The cast holds only because the class's @Config registers HomeScreen as the
        // AppWidgetManager shadow.
        return (HomeScreen) org.robolectric.shadow.api.Shadow.extract(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Takes spinner positions: from the tests, (2, 2, 1) stores [CUSTOMERS, PAST_30_DAYS,
     * YEAR_ON_YEAR], (1, 0, 3) stores [LEADS, CURRENT_MONTH, GOALS], and (0, 0, 0) draws Visits,
     * This Month, Previous.
     */
    static DashboardWidgetConfigurator configure(int widgetId, int field, int timeframe, int comparison) {
        // The configure intent carries the widget id the configurator answers for.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        DashboardWidgetConfigurator c = Robolectric.buildActivity(DashboardWidgetConfigurator.class, configure).setup().get();
        idle(100);
        ((Spinner) c.findViewById(R.id.dashboard_widget_field_selector)).setSelection(field);
        ((Spinner) c.findViewById(R.id.dashboard_widget_timeframe_selector)).setSelection(timeframe);
        // Idles after the field and timeframe selections so their handlers have run before the
        // comparison is set.
        idle(100);
        ((Spinner) c.findViewById(R.id.dashboard_widget_comparison_selector)).setSelection(comparison);
        idle(100);
        // Returns right after tapping Done without waiting; callers wait on isFinishing themselves
        // when the fetch is asynchronous.
        click(c, R.id.dashboard_widget_done_button);
        return c;
    }

    static void assertSignInShown(View widget, String header) {
        assertEquals(header, text(widget, R.id.dashboard_widget_header_text));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.dashboard_widget_sign_in_image).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.dashboard_widget_image).getVisibility());
        // The count is invisible, not gone, while the sign-in image replaces the graph.
        assertEquals(View.INVISIBLE, widget.findViewById(R.id.count_left).getVisibility());
    }

    /** The widget shows the server's customers of the past 30 days against the year before. */
    static void assertCustomersPast30DaysYearOnYear(View widget) throws Exception {
        // Expected values come from the server's own answer to the same query, so the test follows
        // whatever totals it holds.
        JSONObject customers = DashboardServer.katamari("PAST_30_DAYS", "sources", "YEAR_ON_YEAR").getJSONObject("customers");
        int current = customers.getJSONObject("data").getInt("totalUntil");
        int comparison = customers.getJSONObject("comparison").getInt("totalUntil");
        assertEquals("demo.example", text(widget, R.id.dashboard_widget_header_text));
        assertEquals("Customers", text(widget, R.id.dashboard_widget_type));
        assertEquals("Past 30 Days", text(widget, R.id.header_left));
        assertEquals("Yr over Yr", text(widget, R.id.header_right));
        assertEquals(DisplayUtils.humanReadableNumber(current), text(widget, R.id.count_left));
        assertEquals(DisplayUtils.humanReadableNumber(comparison), text(widget, R.id.count_right));
        // Float division: current 12 against comparison 10 gives 0.2, rounded to hundredths of a
        // percent as 20.0, so "Ahead by 20.0% (" plus the readable form of 2.
        float change = ((float) current - comparison) / comparison;
        // A zero comparison shows "---%"; a zero change takes the "Behind by" wording, since only
        // a positive change reads "Ahead by".
        String percent = comparison == 0 ? "---%" : (Math.round(10000f * change) / 100D) + "%";
        assertEquals((change > 0f ? "Ahead by " : "Behind by ") + percent + " (" + DisplayUtils.humanReadableNumber(current - comparison) + ")",
                text(widget, R.id.dashboard_widget_comparison_text));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.dashboard_widget_image).getVisibility());
        assertTrue(((ImageView) widget.findViewById(R.id.dashboard_widget_image)).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, widget.findViewById(R.id.dashboard_widget_sign_in_image).getVisibility());
        assertTrue(text(widget, R.id.dashboard_widget_updated_at).startsWith("Updated "));
        assertEquals(View.GONE, widget.findViewById(R.id.dashboard_widget_update_failed).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.dashboard_widget_progressbar).getVisibility());
    }

    @Test
    public void aConfiguredWidgetStoresItsChoiceAndDrawsTheServersCount() throws Exception {
        signIn(USER, PASSWORD);
        int id = home().createWidget(DashboardWidgetProvider.class, R.layout.dashboard_widget);
        DashboardWidgetConfigurator c = configure(id, 2, 2, 1);
        // Straight after Done the button is disabled and the loader shown while the fetch runs.
        assertFalse(c.findViewById(R.id.dashboard_widget_done_button).isEnabled());
        assertEquals(View.VISIBLE, c.findViewById(R.id.dashboard_widget_loader).getVisibility());

        // The configurator finishes only once the fetch has succeeded, returning OK with the
        // widget id.
        assertTrue(waitFor(c::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        assertEquals(id, shadowOf(c).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // The chosen spinner items are stored per widget id.
        assertEquals("[CUSTOMERS, PAST_30_DAYS, YEAR_ON_YEAR]",
                Arrays.toString(new PreferencesManager(RuntimeEnvironment.getApplication()).getDashboardWidgetConfiguration(id)));
        assertCustomersPast30DaysYearOnYear(home().getViewFor(id));
    }

    @Test
    public void aWidgetAddedSignedOutAsksToLogInAndSigningInDrawsIt() throws Exception {
        int id = home().createWidget(DashboardWidgetProvider.class, R.layout.dashboard_widget);
        // Signed out, the new widget asks to log in; the header reads "Please Log In" here and
        // "Please log in" once configured.
        assertSignInShown(home().getViewFor(id), "Please Log In");
        DashboardWidgetConfigurator c = configure(id, 2, 2, 1);
        // Signed out, the configurator finishes at once, without waiting, yet still returns OK.
        assertTrue(c.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        assertSignInShown(home().getViewFor(id), "Please log in");

        int second = home().createWidget(DashboardWidgetProvider.class, R.layout.dashboard_widget);
        assertTrue(configure(second, 0, 0, 0).isFinishing());

        // Signing in redraws every configured widget; each is awaited until its graph image shows.
        signIn(USER, PASSWORD);
        for (int each : new int[] {id, second}) {
            assertTrue(waitFor(() -> home().getViewFor(each).findViewById(R.id.dashboard_widget_image).getVisibility() == View.VISIBLE));
        }
        assertCustomersPast30DaysYearOnYear(home().getViewFor(id));
        View visits = home().getViewFor(second);
        assertEquals("Visits", text(visits, R.id.dashboard_widget_type));
        assertEquals("This Month", text(visits, R.id.header_left));
        assertEquals("Previous", text(visits, R.id.header_right));
    }

    @Test
    public void aTapOnTheHeaderRedrawsWithNewNumbersAndTheGraphOpensTheDashboard() throws Exception {
        DashboardActivity dashboard = signIn(USER, PASSWORD);
        int id = home().createWidget(DashboardWidgetProvider.class, R.layout.dashboard_widget);
        DashboardWidgetConfigurator c = configure(id, 2, 2, 1);
        assertTrue(waitFor(c::isFinishing));
        // The first count, kept so the redraw can be told apart from it.
        String before = text(home().getViewFor(id), R.id.count_left);
        // A second widget drawn later: each header still updates its own widget.
        DashboardWidgetConfigurator other = configure(home().createWidget(DashboardWidgetProvider.class, R.layout.dashboard_widget), 2, 2, 1);
        assertTrue(waitFor(other::isFinishing));

        // Adds traffic on the server so a refetch returns different totals.
        DashboardServer.recordTraffic(3, 2, 4);
        // A tap on the header must refetch this widget, not only the one configured last.
        assertTrue(home().getViewFor(id).findViewById(R.id.dashboard_widget_header).performClick());
        assertTrue(waitFor(() -> !before.equals(text(home().getViewFor(id), R.id.count_left))));
        assertCustomersPast30DaysYearOnYear(home().getViewFor(id));

        // Earlier starts are cleared so nextStarted yields the activity the graph tap opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertTrue(home().getViewFor(id).findViewById(R.id.dashboard_widget_image).performClick());
        Intent opened = nextStarted();
        assertEquals(DashboardActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** A suspended account may not read the dashboard: the server refuses the widget's fetches. */
    @Test
    public void aRefusedFetchKeepsTheConfiguratorOpenAndLaterShowsUpdateFailed() {
        // Signing in as the suspended account lands on SuspendedActivity instead of the dashboard.
        assertTrue(signIn("suspended@example.com", "suspended-pass") instanceof SuspendedActivity);
        int id = home().createWidget(DashboardWidgetProvider.class, R.layout.dashboard_widget);
        DashboardWidgetConfigurator c = configure(id, 1, 0, 3);
        // The refusal surfaces as a toast, polled for since the fetch is asynchronous.
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Could not create the widget. Check your connection and try again.", ShadowToast.getTextOfLatestToast());
        // After the failure the configurator stays open, cancelled, with Done enabled again for a
        // retry.
        assertFalse(c.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(c).getResultCode());
        assertTrue(c.findViewById(R.id.dashboard_widget_done_button).isEnabled());
        assertSignInShown(home().getViewFor(id), "Network error");
        // The choice is stored even though the fetch failed.
        assertEquals("[LEADS, CURRENT_MONTH, GOALS]",
                Arrays.toString(new PreferencesManager(RuntimeEnvironment.getApplication()).getDashboardWidgetConfiguration(id)));

        // A header tap retries; a refused retry shows the update-failed text and refresh, with no
        // progress bar.
        assertTrue(home().getViewFor(id).findViewById(R.id.dashboard_widget_header).performClick());
        assertTrue(waitFor(() -> home().getViewFor(id).findViewById(R.id.dashboard_widget_update_failed).getVisibility() == View.VISIBLE));
        View after = home().getViewFor(id);
        assertEquals(View.VISIBLE, after.findViewById(R.id.dashboard_widget_refresh).getVisibility());
        assertEquals(View.GONE, after.findViewById(R.id.dashboard_widget_progressbar).getVisibility());
        assertEquals("Network error", text(after, R.id.dashboard_widget_header_text));
    }
}
