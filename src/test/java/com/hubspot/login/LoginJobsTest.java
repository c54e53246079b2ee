/*
 * End-to-end checks of sign-in and what follows it: the login page's card pager, password, Google
 * and several-portal sign-in, the hidden QA switch, the navigation drawer, scopes, switching
 * portal, token renewal and logging out. Each test drives real activities through the AppTest
 * helpers and judges the outcome by the intent the app asks the system to start next and by the
 * state of the HubSpotApi singleton, which every step shares. Two tests set that singleton's
 * static "instance" field to null before starting the launcher, so the launcher runs without the
 * in-memory sign-in. twoFingerTap and tapInDrawer build the gesture and drawer taps the tests
 * need.
 */
package com.hubspot.login;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.hubspot.AppTest;
import com.hubspot.BaseDrawerActivity;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.HubSpotEnvironment;
import com.hubspot.android.api.auth.AccessToken;
import com.hubspot.android.api.auth.Credentials;
import com.hubspot.android.api.auth.KatamariDashboardPortalListRequest;
import com.hubspot.android.api.auth.Portal;
import com.hubspot.contacts.RecentContactsActivity;
import com.hubspot.dashboard.DashboardActivity;
import com.hubspot.login.purgatory.SuspendedActivity;
import com.hubspot.menu.MenuFragment;
import com.hubspot.settings.SettingsActivity;
import com.hubspot.social.publishing.ComposeActivity;
import com.hubspot.sources.SourcesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginJobsTest extends AppTest {

    @Test
    public void loginPageSwipesThroughItsCardsAndACardFlips() {
        LoginActivity login = startLauncher();
        assertNotNull(login.findViewById(R.id.sign_in_with_google_button));
        ViewPager pager = (ViewPager) login.findViewById(R.id.login_viewpager);
        assertEquals(6, pager.getAdapter().getCount());
        // Jumping to item 3 makes the SEO card one of the pager's children, but child order does
        // not follow adapter positions, so the loop below finds the card by its front header text
        // rather than by index.
        pager.setCurrentItem(3);
        idle(500);
        View seo = null;
        // Children without the front header, or with another title, are skipped; if several
        // matched, the last one would be kept.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView header = (TextView) pager.getChildAt(i).findViewById(R.id.login_unboxing_header_front);
            if (header != null && header.getText().toString().equals("SEO")) {
                seo = pager.getChildAt(i);
            }
        }
        assertNotNull("the SEO card is not shown", seo);
        assertEquals(login.getString(R.string.unboxing_seo_back),
                ((TextView) seo.findViewById(R.id.login_unboxing_back_text)).getText().toString());

        View front = seo.findViewById(R.id.login_unboxing_front);
        View back = seo.findViewById(R.id.login_unboxing_back);
        assertTrue(seo.findViewById(R.id.login_unboxing_flip_button_front).performClick());
        // The second of wait lets the flip animation finish, so the alpha values read below are
        // the final ones.
        idle(1000);
        // After one flip the front is fully transparent and the back opaque; the second flip must
        // restore both, within 0.01.
        assertEquals(0f, front.getAlpha(), 0.01f);
        assertEquals(1f, back.getAlpha(), 0.01f);
        assertTrue(seo.findViewById(R.id.login_unboxing_flip_button_back).performClick());
        idle(1000);
        assertEquals(1f, front.getAlpha(), 0.01f);
        assertEquals(0f, back.getAlpha(), 0.01f);
    }

    @Test
    public void signInWithPasswordOpensTheDashboard() {
        Activity first = signIn(USER, PASSWORD);
        // The message argument prints the activity actually started, so a failure shows where
        // sign-in led instead.
        assertTrue(String.valueOf(first), first instanceof DashboardActivity);
        assertEquals(53L, (long) HubSpotApi.getInstance().getAuthInformation().getCurrentPortal().getPortalId());
    }

    /** The shake itself is an animator, which this host ends at once: what shows is that nothing else happens. */
    @Test
    public void aWrongPasswordOrAnEmptyFieldLeavesTheUserOnTheFields() {
        // A wrong password first shows a message that must go away by itself, leaving the user
        // unauthenticated on a live, unfinished screen with the input fields still present.
        LoginActivity login = typeCredentials(USER, "not-the-password");
        assertTrue(login.isShowingMessage());
        assertTrue(waitFor(() -> !login.isShowingMessage()));
        assertFalse(HubSpotApi.getInstance().isAuthed());
        assertFalse(login.isFinishing());
        assertNotNull(login.findViewById(R.id.input_fields));

        // The Credentials object is kept by reference: after a click with an empty password, the
        // == check proves no new credentials were handed to the API, and no message, finish or
        // started screen follows.
        Credentials tried = HubSpotApi.getInstance().getCreds();
        ((EditText) login.findViewById(R.id.password)).setText("");
        click(login, R.id.sign_in);
        assertFalse(login.isShowingMessage());
        assertTrue(tried == HubSpotApi.getInstance().getCreds());
        idle(1000);
        assertFalse(login.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void signInWithGoogleOpensTheDashboard() {
        LoginActivity login = startLauncher();
        click(login, R.id.sign_in_with_google_button);
        // The Google button starts an account picker for a result, limited to "com.google"
        // accounts; the test then answers it as if the user had picked USER.
        Intent chooser = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals("com.google", chooser.getStringArrayExtra("allowableAccountTypes")[0]);
        Intent picked = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, USER);
        shadowOf(login).receiveResult(chooser, Activity.RESULT_OK, picked);
        assertTrue(waitFor(login::isFinishing));
        // The Google path signs in by cookie rather than by password, and still ends on the
        // dashboard.
        assertEquals(HubSpotApi.AuthMode.GOOGLE_COOKIE_AUTH, HubSpotApi.getInstance().getAuthMode());
        assertTrue(startNext() instanceof DashboardActivity);
    }

    @Test
    public void aUserOfSeveralPortalsPicksOne() {
        LoginActivity login = typeCredentials("agency@example.com", "agency-pass");
        assertTrue(waitFor(() -> portalChooser(login) != null));
        ListView rows = (ListView) portalChooser(login).getView();
        assertEquals(2, rows.getAdapter().getCount());
        // A fresh row is built with a null convertView and the row view itself is clicked; row 1
        // is the second portal, and choosing it must make portal 62 current.
        View shop = rows.getAdapter().getView(1, null, rows);
        assertTrue(((TextView) shop.findViewById(R.id.login_portal_item_text_left)).getText().toString().contains("shop.example"));
        assertTrue(shop.performClick());
        assertTrue(waitFor(login::isFinishing));
        assertEquals(62L, (long) HubSpotApi.getInstance().getAuthInformation().getCurrentPortal().getPortalId());
        assertTrue(startNext() instanceof DashboardActivity);
    }

    @Test
    public void aSuspendedUserLandsOnTheSuspendedPage() {
        Activity first = signIn("suspended@example.com", "suspended-pass");
        assertTrue(first instanceof SuspendedActivity);
    }

    @Test
    public void twoFingerDoubleTapSwitchesToQaAndSignsInThere() {
        LoginActivity login = startLauncher();
        View top = login.findViewById(R.id.login_top_container);
        // Two complete two-finger taps 100 ms apart act as the double tap; the indicator then
        // shows "QA" and the API's current environment is MOBILE_QA.
        twoFingerTap(top, SystemClock.uptimeMillis());
        twoFingerTap(top, SystemClock.uptimeMillis() + 100);
        TextView indicator = (TextView) login.findViewById(R.id.login_environment_indicator);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertEquals("QA", indicator.getText().toString());
        assertEquals(HubSpotEnvironment.MOBILE_QA, HubSpotApi.getInstance().getCurrentEnvironment());

        // Signing in after the switch must store MOBILE_QA in the auth information, not only in
        // the current environment.
        typeCredentials(login, USER, PASSWORD);
        assertTrue(waitFor(login::isFinishing));
        assertEquals(HubSpotEnvironment.MOBILE_QA, HubSpotApi.getInstance().getAuthInformation().getEnvironment());
    }

    /**
     * Each call sends one full two-finger tap starting at time t: first finger down at (10, 10),
     * second pointer (id 1, x 50) down, second pointer up, then all up, at 10 ms steps.
     */
    private static void twoFingerTap(View v, long t) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[1].x = 50;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The action packs pointer index 1 into the index bits next to ACTION_POINTER_DOWN, and
        // both events carry two pointers, so the view sees a real second finger.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** A row, settings or quick compose tapped in the open drawer: the drawer slides shut, then the screen opens. */
    private static Intent tapInDrawer(BaseDrawerActivity activity, View row) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.LEFT);
        // Frames are drawn after opening so the drawer is fully out before the row is clicked, and
        // again after the click so the screen has been started before nextStarted is read.
        drawFrames(activity, 500);
        assertTrue(row.performClick());
        drawFrames(activity, 500);
        return nextStarted();
    }

    private static MenuFragment drawer(Activity activity) {
        // The menu lives in the left_drawer container of the framework FragmentManager, not the
        // support one.
        return (MenuFragment) activity.getFragmentManager().findFragmentById(R.id.left_drawer);
    }

    @Test
    public void theDrawerOpensEachScreenAndTheLastOneReopensAtTheNextStart() throws Exception {
        DashboardActivity dashboard = signIn(USER, PASSWORD);
        MenuFragment menu = drawer(dashboard);
        ListAdapter rows = menu.getListAdapter();
        List<String> opened = new ArrayList<>();
        // Only enabled rows are tapped; each tap starts from the same dashboard, and the short
        // class names collect in drawer order.
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.isEnabled(i)) {
                Intent next = tapInDrawer(dashboard, rows.getView(i, null, menu.getListView()));
                opened.add(next.getComponent().getShortClassName());
            }
        }
        assertEquals("[.dashboard.DashboardActivity, .sources.SourcesActivity, .email.EmailListActivity, "
                + ".contacts.RecentContactsActivity, .contacts.ContactsListsActivity, "
                + ".social.publishing.PublishingActivity, .social.monitoring.MonitoringActivity, "
                + ".social.reach.ReachActivity]", opened.toString());
        assertEquals(SettingsActivity.class.getName(),
                tapInDrawer(dashboard, menu.getView().findViewById(R.id.drawer_settings_icon)).getComponent().getClassName());
        assertEquals(ComposeActivity.class.getName(),
                tapInDrawer(dashboard, menu.getView().findViewById(R.id.drawer_quick_compose_container)).getComponent().getClassName());

        // Building Sources Activity and then pausing and stopping it is expected to make it the
        // remembered last screen, so the launcher started afterwards forwards straight to it.
        ActivityController<SourcesActivity> sources = Robolectric.buildActivity(SourcesActivity.class).setup();
        sources.pause().stop();
        setStatic(HubSpotApi.class, "instance", null);
        startLauncher();
        assertEquals(SourcesActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theUsersScopesChooseTheFirstScreenAndTheDrawerRows() {
        // This account's scopes make Recent Contacts the first screen and leave two drawer rows,
        // of which only the second can be tapped.
        Activity first = signIn("reader@example.com", "reader-pass");
        assertEquals(RecentContactsActivity.class, first.getClass());
        ListAdapter rows = drawer(first).getListAdapter();
        assertEquals(2, rows.getCount());
        assertFalse(rows.isEnabled(0));
        assertTrue(rows.isEnabled(1));

        AccessToken token = HubSpotApi.getInstance().getAuthInformation().getAccessToken();
        assertFalse(token.isExpired());
        // A copy of the token whose second constructor argument lies 1 ms in the past counts as
        // expired, while the live token does not.
        assertTrue(new AccessToken(token, System.currentTimeMillis() - 1, token.getToken()).isExpired());
    }

    @Test
    public void switchingPortalFromTheDrawerSignsIntoTheOtherPortal() {
        LoginActivity first = typeCredentials("agency@example.com", "agency-pass");
        assertTrue(waitFor(() -> portalChooser(first) != null));
        ListView rows = (ListView) portalChooser(first).getView();
        assertTrue(rows.getAdapter().getView(0, null, rows).performClick());
        assertTrue(waitFor(first::isFinishing));
        DashboardActivity dashboard = startNext();
        assertEquals(53L, (long) HubSpotApi.getInstance().getAuthInformation().getCurrentPortal().getPortalId());
        // The drawer's portal spinner holds Portal items; the loop finds the position of portal 62
        // among them.
        Spinner portals = (Spinner) drawer(dashboard).getView().findViewById(R.id.menu_hub_id);
        int shop = -1;
        for (int i = 0; i < portals.getCount(); i++) {
            if (((Portal) portals.getItemAtPosition(i)).getPortalId() == 62L) {
                shop = i;
            }
        }
        portals.setSelection(shop);
        idle(100);
        // Picking another portal starts LoginActivity with a "portalId" extra; built from that
        // intent, the login screen signs in and finishes without any input.
        Intent relogin = nextStarted();
        assertEquals(62L, relogin.getLongExtra("portalId", -1));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, relogin).setup().get();
        assertTrue(waitFor(login::isFinishing));
        assertEquals(62L, (long) HubSpotApi.getInstance().getAuthInformation().getCurrentPortal().getPortalId());
        assertTrue(startNext() instanceof DashboardActivity);
    }

    @Test
    public void anExpiredTokenIsRenewedAndARefusedRenewalLogsOut() {
        DashboardActivity dashboard = signIn(USER, PASSWORD);
        idle(3500);
        HubSpotApi api = HubSpotApi.getInstance();
        AccessToken old = api.getAuthInformation().getAccessToken();
        // Backdating the expiry by 1 s makes the token expired, so the next request must first
        // renew it.
        api.getAuthInformation().setAccessToken(new AccessToken(old, System.currentTimeMillis() - 1000, old.getToken()));
        final List<List<Portal>> answers = new ArrayList<>();
        HubSpotApi.request(new KatamariDashboardPortalListRequest(new Response.Listener<List<Portal>>() {
            @Override
            public void onResponse(List<Portal> portals) {
                answers.add(portals);
            }
        }, null));
        // The request is answered only once renewal has worked, after which the token string
        // differs and is no longer expired.
        assertTrue(waitFor(() -> answers.size() == 1));
        assertNotEquals(old.getToken(), api.getAuthInformation().getAccessToken().getToken());
        assertFalse(api.getAuthInformation().getAccessToken().isExpired());

        // With credentials the server no longer accepts, renewal is refused; the request has null
        // listeners, and the app must start LoginActivity and drop the sign-in.
        api.setCreds(new Credentials(USER, "changed-elsewhere"));
        old = api.getAuthInformation().getAccessToken();
        api.getAuthInformation().setAccessToken(new AccessToken(old, System.currentTimeMillis() - 1000, old.getToken()));
        HubSpotApi.request(new KatamariDashboardPortalListRequest(null, null));
        assertTrue(waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(api.isAuthed());
    }

    @Test
    public void logOutFromSettingsClearsTheSignInAndReturnsToTheLoginPage() throws Exception {
        signIn(USER, PASSWORD);
        idle(3500);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle(1000);
        // Log out must start LoginActivity, clear authentication and leave a login page that stays
        // open showing the Google button.
        click(settings, R.id.settings_log_out);
        idle(1000);
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(HubSpotApi.getInstance().isAuthed());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertFalse(login.isFinishing());
        assertNotNull(login.findViewById(R.id.sign_in_with_google_button));

        // Without the in-memory singleton, the launcher must still stay on the login page, so the
        // logout was not only in memory.
        setStatic(HubSpotApi.class, "instance", null);
        assertFalse(startLauncher().isFinishing());
        assertFalse(HubSpotApi.getInstance().isAuthed());
    }
}
