/*
 * Checks that scheme links are turned into the screens they name: the routing screen starts one
 * activity with the link's extras and finishes. Links may start with a portal id and use long or
 * short segment names; anything unknown or too short goes to the dashboard. A screen that needs a
 * sign-in, or a different portal than the current one, finishes and sends the user to login with
 * the original intent or the portal id, and login reopens the screen afterwards. Route strings
 * without the scheme, as pushes carry them, go through the same router.
 */
package com.hubspot.routing;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.hubspot.AppTest;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.contacts.ContactDetailActivity;
import com.hubspot.dashboard.DashboardActivity;
import com.hubspot.login.LoginActivity;
import com.hubspot.social.monitoring.AddStreamActivity;
import com.hubspot.social.monitoring.MonitoringActivity;
import com.hubspot.social.monitoring.TweetDetailActivity;
import com.hubspot.social.monitoring.UserDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** hubspot:// links, as a tapped link hands them to the routing screen. */
public class DeepLinkJobsTest extends AppTest {

    /** Follows a link: the routing screen starts the screen it names and goes away. */
    private static Intent follow(String link) {
        // The routing activity takes the link as a view intent; it must finish at once, having
        // started exactly one screen.
        RoutingActivity routing = Robolectric.buildActivity(RoutingActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        assertTrue(routing.isFinishing());
        Intent next = nextStarted();
        assertNull("one link opens one screen", nextStarted());
        return next;
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void linksOpenMonitoringANewStreamAStreamATweetATwitterUserAndAContact() throws Exception {
        // Signed out, a new-stream link goes to login, carrying itself.
        Intent signedOut = follow("hubspot://socialmonitoring/stream/new?keywords=inbound");
        // With no signed-in user the add-stream screen finishes and starts login, passing its own
        // intent as the "intent" extra so the keywords survive the sign-in.
        assertTrue(Robolectric.buildActivity(AddStreamActivity.class, signedOut).setup().get().isFinishing());
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), screen(login));
        assertEquals("inbound", ((Intent) login.getParcelableExtra("intent")).getStringExtra("keywords"));
        signIn(USER, PASSWORD);

        // "sm" is accepted as a short name for "socialmonitoring", and a link need not start with
        // a portal.
        assertEquals(MonitoringActivity.class.getName(), screen(follow("hubspot://sm/open")));

        Intent newStream = follow("hubspot://53/sm/stream/new?keywords=inbound,crm");
        assertEquals(AddStreamActivity.class.getName(), screen(newStream));
        assertEquals("inbound,crm", newStream.getStringExtra("keywords"));
        // In a new process no other screen has made the API client: the dialog opens all the same.
        setStatic(HubSpotApi.class, "instance", null);
        AddStreamActivity add = Robolectric.buildActivity(AddStreamActivity.class, newStream).setup().get();
        assertFalse(add.isFinishing());
        assertTrue(add.getFragmentManager().findFragmentByTag(AddStreamActivity.DIALOG_FRAG_TAG).isAdded());

        Intent stream = follow("hubspot://53/socialmonitoring/stream/s-crm");
        assertEquals(MonitoringActivity.class.getName(), screen(stream));
        assertEquals("s-crm", stream.getStringExtra("streamGuid"));
        assertEquals(53L, stream.getLongExtra("portalId", 0));
        // A stream link opens monitoring through the view-stream action, with the guid and portal
        // as extras.
        assertEquals("hubspot.intent.action.view.monitoringstream", stream.getAction());

        // "si" is the short name of the stream-item segment; the route's last two parts after the
        // stream guid end with the item id.
        Intent tweet = follow("hubspot://53/sm/si/s-crm/x/t-9001");
        assertEquals(TweetDetailActivity.class.getName(), screen(tweet));
        assertEquals("s-crm", tweet.getStringExtra("streamId"));
        assertEquals("t-9001", tweet.getStringExtra("streamItemId"));

        // A social link names a handle only, with no portal.
        Intent user = follow("hubspot://social/jdoe");
        assertEquals(UserDetailActivity.class.getName(), screen(user));
        assertEquals("jdoe", user.getStringExtra("handle"));

        Intent contact = follow("hubspot://53/contacts/101");
        assertEquals(ContactDetailActivity.class.getName(), screen(contact));
        assertEquals(101L, contact.getLongExtra("vid", 0));
        // Portal 53 is the current one after sign-in, so the contact screen stays open.
        ContactDetailActivity shown = Robolectric.buildActivity(ContactDetailActivity.class, contact).setup().get();
        assertFalse("a link for the current portal opens at once", shown.isFinishing());
    }

    @Test
    public void anUnknownOrShortLinkOpensTheDashboard() {
        signIn(USER, PASSWORD);
        // Covers a section the router does not know, a portal-less unknown name, an unknown
        // monitoring segment, and a monitoring link with nothing after "sm".
        for (String link : new String[] {"hubspot://53/reports/42", "hubspot://dashboard", "hubspot://53/sm/unknown/x", "hubspot://53/sm"}) {
            Intent next = follow(link);
            assertEquals(link, DashboardActivity.class.getName(), screen(next));
            // The dashboard is started fresh at the top of its task, with only these two flags
            // set.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
        }
    }

    @Test
    public void aLinkForAnotherPortalSwitchesPortalBeforeItOpens() {
        // This user belongs to several portals, so login shows a chooser; the first row selects
        // portal 53.
        LoginActivity login = typeCredentials("agency@example.com", "agency-pass");
        assertTrue(waitFor(() -> portalChooser(login) != null));
        ListView rows = (ListView) portalChooser(login).getView();
        assertTrue(rows.getAdapter().getView(0, null, rows).performClick());
        assertTrue(waitFor(login::isFinishing));
        startNext();
        assertEquals(53L, (long) HubSpotApi.getInstance().getAuthInformation().getCurrentPortal().getPortalId());

        // A link for portal 62 while 53 is current: the contact screen finishes and asks login to
        // switch, passing the portal id.
        Intent contact = follow("hubspot://62/contacts/201");
        ContactDetailActivity elsewhere = Robolectric.buildActivity(ContactDetailActivity.class, contact).setup().get();
        assertTrue(elsewhere.isFinishing());
        Intent relogin = nextStarted();
        assertEquals(LoginActivity.class.getName(), screen(relogin));
        assertEquals(62L, relogin.getLongExtra("portalId", -1));

        // Login switches the current portal on its own and then restarts the contact screen, which
        // now stays open.
        LoginActivity switching = Robolectric.buildActivity(LoginActivity.class, relogin).setup().get();
        assertTrue(waitFor(switching::isFinishing));
        assertEquals(62L, (long) HubSpotApi.getInstance().getAuthInformation().getCurrentPortal().getPortalId());
        Intent reopened = nextStarted();
        assertEquals(ContactDetailActivity.class.getName(), screen(reopened));
        assertEquals(201L, reopened.getLongExtra("vid", 0));
        assertFalse(Robolectric.buildActivity(ContactDetailActivity.class, reopened).setup().get().isFinishing());
    }

    /** Push messages name their screen by the same routes, written without the scheme. */
    @Test
    public void routesTakeAnOptionalPortalFirstAndLongOrShortNames() {
        // Without a leading portal the intent's portalId is -1.
        Intent noPortal = Router.createIntentFromRoute("sm/stream/s-crm");
        assertEquals(-1L, noPortal.getLongExtra("portalId", 0));
        assertEquals("s-crm", noPortal.getStringExtra("streamGuid"));

        Intent longItem = Router.createIntentFromRoute("62/socialmonitoring/stream_item/s-shop/x/t-1");
        assertEquals(TweetDetailActivity.class.getName(), screen(longItem));
        assertEquals(62L, longItem.getLongExtra("portalId", 0));

        Intent contact = Router.createIntentFromRoute("contacts/7");
        assertEquals(ContactDetailActivity.class.getName(), screen(contact));
        assertEquals(7L, contact.getLongExtra("vid", 0));
        assertEquals(-1L, contact.getLongExtra("portalId", 0));
        // Contact routes bring an existing contact screen to the front instead of stacking a new
        // one.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, contact.getFlags());

        // A route holding only a portal id names no screen, so it falls back to the dashboard.
        assertEquals(DashboardActivity.class.getName(), screen(Router.createIntentFromRoute("53")));
    }
}
