/*
 * Checks push notifications end to end: signing in registers the device with the push server and
 * logging out removes it, and server events become grouped notifications whose taps open the right
 * screen. Each test signs in, registers the user for a push type in a portal, posts an event,
 * pulls the queued pushes and hands them to the push SDK, then inspects the posted notification
 * and the intent its tap starts. Notification ids are derived from the portal or stream, so the
 * same group is found again after each push. The grouping history lives in static maps that are
 * cleared before every test.
 */
package com.hubspot.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.hubspot.AppTest;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.contacts.ContactDetailActivity;
import com.hubspot.contacts.RecentContactsActivity;
import com.hubspot.dashboard.DashboardActivity;
import com.hubspot.mrhand.push.DeviceToken;
import com.hubspot.settings.MiscServer;
import com.hubspot.settings.SettingsActivity;
import com.hubspot.social.monitoring.MonitoringActivity;
import com.hubspot.social.monitoring.TweetDetailActivity;
import com.urbanairship.push.PushManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push registration with the server, and pushes the push service sends for events in a portal, as
 * the device gets them (through the push SDK stand-in) and the user taps them.
 */
public class PushJobsTest extends AppTest {
    /**
     * Notification id expected for portal 53's form-submission group: the hash of "contacts" minus
     * the portal id, so portals with different ids get different ids.
     */
    private static final int CONTACTS_53 = "contacts".hashCode() - 53;

    /** A fresh process has no notification history. */
    @Before
    public void noPushesYet() throws Exception {
        // The grouping history sits in static fields that outlive a single test, so without
        // clearing them a count from an earlier test would carry over, and a first push could show
        // as "2 new form submissions".
        for (String name : new String[] {"streamItemsPushHistory", "formSubmissionsPushHistory"}) {
            Field f = PushNotificationManager.class.getDeclaredField(name);
            f.setAccessible(true);
            ((Map<?, ?>) f.get(null)).clear();
        }
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Notification shown(int id) {
        return shadowOf(notifications()).getNotification(id);
    }

    private static String title(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** Signs in and waits until this device is registered with the push service. */
    private static String signedInDevice() {
        signIn(USER, PASSWORD);
        // Registration with the push service finishes asynchronously, so the test polls until the
        // API client holds a device token before it reads the SDK's id.
        assertTrue(waitFor(() -> HubSpotApi.getInstance().getAuthInformation().getDeviceToken() != null));
        return PushManager.shared().getGcmId();
    }

    /** Something happens in the signed-in portal; returns how many pushes the push service queued. */
    private static int event(String json) throws JSONException {
        // The returned count is the number of pushes queued across every matching device, not only
        // this one.
        return MiscServer.object(MiscServer.call("POST", "mobilepush-standin/v1/events", json)).getInt("queued");
    }

    /** The device gets what the push service queued for it, as the SDK hands pushes to the app. */
    private static int receive(String gcm) throws JSONException {
        // Pulls this device's queued pushes from the server's outbox, copies each one's JSON
        // extras into the string map the SDK expects, and delivers them one by one in outbox
        // order.
        JSONArray pushes = MiscServer.array(MiscServer.call("GET", "mobilepush-standin/v1/outbox?token=" + gcm, null));
        for (int i = 0; i < pushes.length(); i++) {
            JSONObject push = pushes.getJSONObject(i);
            Map<String, String> extras = new HashMap<>();
            for (Iterator<String> keys = push.getJSONObject("extras").keys(); keys.hasNext(); ) {
                String k = keys.next();
                extras.put(k, push.getJSONObject("extras").getString(k));
            }
            PushManager.shared().deliverPush(push.getString("alert"), extras);
        }
        // Gives the main looper time to post the notifications before callers look them up.
        idle(100);
        return pushes.length();
    }

    /**
     * Fires the notification's content intent as a user tap would, then returns the activity it
     * started; the test fails if nothing was started.
     */
    private static Intent tap(Notification n) throws PendingIntent.CanceledException {
        n.contentIntent.send();
        idle(100);
        Intent opened = nextStarted();
        assertNotNull("tapping opened nothing", opened);
        return opened;
    }

    /**
     * Lists the devices the server holds for the given token and returns the one whose push id
     * matches, or null when the server no longer lists it.
     */
    private static JSONObject storedDevice(String[] token, String gcm) throws JSONException {
        JSONArray devices = MiscServer.array(MiscServer.callAs(token, "GET", "mobilepush-standin/v1/devices", null));
        for (int i = 0; i < devices.length(); i++) {
            if (gcm.equals(devices.getJSONObject(i).getString("token"))) return devices.getJSONObject(i);
        }
        return null;
    }

    @Test
    public void signingInRegistersTheDeviceAndLoggingOutUnregistersIt() throws Exception {
        String gcm = signedInDevice();
        DeviceToken device = PushController.getCurrentDeviceToken();
        assertEquals(gcm, device.getToken());
        // A separate sign-in gives a token that stays valid after the app logs out, so the device
        // list can still be read once the app's own token is gone.
        String[] otherClient = MiscServer.signIn(USER, PASSWORD);
        JSONObject stored = storedDevice(otherClient, gcm);
        assertNotNull(stored);
        assertEquals((long) device.getId(), stored.getLong("id"));
        // The alias is the user id, the same 1001 used in the registration paths of the other
        // tests.
        assertEquals("1001", stored.getString("alias"));
        assertTrue(stored.getString("deviceName").endsWith("(35)"));

        idle(3500);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle(1000);
        click(settings, R.id.settings_log_out);
        // Unregistering happens after the log-out click returns, so the test polls until the
        // server drops the device.
        assertTrue(waitFor(() -> {
            try {
                return storedDevice(otherClient, gcm) == null;
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        }));
        assertTrue(waitFor(() -> !PushManager.shared().isPushEnabled()));
        assertFalse(HubSpotApi.getInstance().isAuthed());
    }

    @Test
    public void formSubmissionPushesAreGroupedPerPortalAndOpenTheContactOrTheRecentContacts() throws Exception {
        String gcm = signedInDevice();
        // Registers user 1001 for form-submission pushes in portal 53; without this registration
        // the event queues nothing, as the registration test below shows.
        MiscServer.call("PUT", "mobilepush/v1/userRegistrations/byUser/1001/FORM_SUBMISSION?regPortalId=53", null);

        assertTrue(event("{\"type\":\"FORM_SUBMISSION\",\"vid\":101}") >= 1);
        assertEquals(1, receive(gcm));
        // A single submission shows the contact's name as the title and the portal's domain in the
        // text.
        Notification one = shown(CONTACTS_53);
        assertEquals("Ann Lee", title(one));
        assertEquals("Submitted a form on demo.example", text(one));
        // With one submission the tap opens that contact, carrying its vid and the portal.
        Intent contact = tap(one);
        assertEquals(ContactDetailActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals(101L, contact.getLongExtra("vid", -1));
        assertEquals(53L, contact.getLongExtra("portalId", -1));

        event("{\"type\":\"FORM_SUBMISSION\",\"vid\":102}");
        assertEquals(1, receive(gcm));
        // The second push reuses the same id, so the single notification turns into a summary with
        // the count in both the title and the notification number.
        Notification two = shown(CONTACTS_53);
        assertEquals("2 new form submissions", title(two));
        assertEquals("demo.example", text(two));
        assertEquals(2, two.number);
        // Once the notification is a summary, a tap opens the portal's recent contacts instead of
        // one contact.
        Intent recent = tap(two);
        assertEquals(RecentContactsActivity.class.getName(), recent.getComponent().getClassName());
        assertEquals(53L, recent.getLongExtra("portalId", -1));

        // Viewing the portal's contacts clears its notification and starts a new group.
        Robolectric.buildActivity(RecentContactsActivity.class, recent).setup();
        // Opening recent contacts cancels the notification and resets the group, so the next push
        // shows one contact's name again.
        assertNull(shown(CONTACTS_53));
        event("{\"type\":\"FORM_SUBMISSION\",\"vid\":103}");
        receive(gcm);
        assertEquals("Cara Diaz", title(shown(CONTACTS_53)));
    }

    @Test
    public void monitoringPushesAreGroupedPerStreamAndOpenTheTweetOrTheStream() throws Exception {
        String gcm = signedInDevice();
        MiscServer.call("PUT", "mobilepush/v1/userRegistrations/byUser/1001/SOCIAL_MONITORING?regPortalId=53", null);
        // Monitoring groups use the hash of the stream guid as their notification id, one group
        // per stream.
        int id = "s-crm".hashCode();

        // The event carries an item id, so tapping the single notification opens that tweet.
        event("{\"type\":\"SOCIAL_MONITORING\",\"streamGuid\":\"s-crm\",\"handle\":\"@jdoe\",\"text\":\"Which CRM do you use?\",\"itemId\":\"t-9001\"}");
        assertEquals(1, receive(gcm));
        Notification one = shown(id);
        assertEquals("CRM talk", title(one));
        // The text joins the handle and the post; the title is the stream's name.
        assertEquals("@jdoe Which CRM do you use?", text(one));
        Intent tweet = tap(one);
        assertEquals(TweetDetailActivity.class.getName(), tweet.getComponent().getClassName());
        assertEquals(53L, tweet.getLongExtra("portalId", -1));
        assertEquals("s-crm", tweet.getStringExtra("streamId"));
        assertEquals("t-9001", tweet.getStringExtra("streamItemId"));

        // On the second item the title becomes the count and the stream name moves to the text.
        event("{\"type\":\"SOCIAL_MONITORING\",\"streamGuid\":\"s-crm\",\"handle\":\"@crmtips\",\"text\":\"Tip: log every call\"}");
        assertEquals(1, receive(gcm));
        Notification two = shown(id);
        assertEquals("2 new stream items", title(two));
        assertEquals("CRM talk", text(two));
        // Tapping the summary opens the whole stream through the monitoring view action.
        Intent stream = tap(two);
        assertEquals(MonitoringActivity.class.getName(), stream.getComponent().getClassName());
        assertEquals("s-crm", stream.getStringExtra("streamGuid"));
        assertEquals(PushController.ACTION_VIEW_MONITORING_STREAM, stream.getAction());
    }

    @Test
    public void onlyRegisteredPortalsSendPushesAndEachPortalHasItsOwnGroup() throws Exception {
        String gcm = signedInDevice();
        MiscServer.call("PUT", "mobilepush/v1/userRegistrations/byUser/1001/SOCIAL_MONITORING?regPortalId=53", null);
        // Registering and then removing the registration leaves none, so the event below reaches
        // no device.
        MiscServer.call("DELETE", "mobilepush/v1/userRegistrations/byUser/1001/SOCIAL_MONITORING?regPortalId=53", null);
        event("{\"type\":\"SOCIAL_MONITORING\",\"streamGuid\":\"s-crm\",\"handle\":\"@jdoe\",\"text\":\"Anyone?\"}");
        assertEquals(0, receive(gcm));

        // Pushes for two portals (as a user of both gets them) make two notifications.
        Map<String, String> shop = new HashMap<>();
        // Pushes are handed straight to the SDK here; the url holds a route whose first segment is
        // the portal id, and deliverPush returns the id of the notification it posted.
        shop.put("msg", "New form submission: Pat Shop");
        shop.put("url", "62/contacts/201");
        int shopId = PushManager.shared().deliverPush(shop.get("msg"), shop);
        Map<String, String> demo = new HashMap<>();
        demo.put("msg", "New form submission: Ben Ortiz");
        demo.put("url", "53/contacts/102");
        int demoId = PushManager.shared().deliverPush(demo.get("msg"), demo);
        // Ids are derived per portal, so 62 and 53 land in separate notifications.
        assertNotEquals(shopId, demoId);
        assertEquals("Pat Shop", title(shown(shopId)));
        assertEquals("Ben Ortiz", title(shown(demoId)));
        assertEquals("Submitted a form on demo.example", text(shown(demoId)));

        // A second push each makes two groups, and each opens its own portal's recent contacts.
        assertEquals(shopId, PushManager.shared().deliverPush(shop.get("msg"), shop));
        assertEquals(demoId, PushManager.shared().deliverPush(demo.get("msg"), demo));
        assertEquals(62L, tap(shown(shopId)).getLongExtra("portalId", -1));
        assertEquals(53L, tap(shown(demoId)).getLongExtra("portalId", -1));
    }

    @Test
    public void soundAndVibrationFollowThePushSettingsAndAnUnknownPushOpensTheDashboard() throws Exception {
        signedInDevice();
        // Sound off and vibration on must reach the posted notification: no sound, and a vibration
        // pattern whose second entry is 500 ms.
        PushManager.shared().getPreferences().setSoundEnabled(false);
        PushManager.shared().getPreferences().setVibrateEnabled(true);
        Map<String, String> push = new HashMap<>();
        push.put("msg", "New form submission: Ben Ortiz");
        push.put("url", "53/contacts/102");
        Notification quiet = shown(PushManager.shared().deliverPush(push.get("msg"), push));
        assertNull(quiet.sound);
        assertEquals(500L, quiet.vibrate[1]);

        Map<String, String> news = new HashMap<>();
        news.put("msg", "Scheduled maintenance tonight");
        // A push with no url gets notification id 0, shows the message as its title and opens the
        // dashboard when tapped.
        int id = PushManager.shared().deliverPush(news.get("msg"), news);
        assertEquals(0, id);
        Notification plain = shown(id);
        assertEquals("Scheduled maintenance tonight", title(plain));
        Intent opened = tap(plain);
        assertEquals(DashboardActivity.class.getName(), opened.getComponent().getClassName());
    }
}
