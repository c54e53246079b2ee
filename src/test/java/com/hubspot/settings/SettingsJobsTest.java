/*
 * Drives the settings screen end to end from a signed-in dashboard. openSettings opens the left
 * drawer, clicks the settings icon and builds the SettingsActivity from the intent the app
 * started, and every test then acts on that activity. The first test covers the version label,
 * three web pages, the support mail, the store link and the update check. The push tests first set
 * per-portal registrations on the server with registration, then read the rows back with
 * openPushSettings and compare the server's stored set after switches are flipped. Sound and
 * vibration switches are checked against PushManager's shared preferences and the vibrator shadow.
 */
package com.hubspot.settings;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.hubspot.AppTest;
import com.hubspot.R;
import com.hubspot.dashboard.DashboardActivity;
import com.hubspot.login.LoginActivity;
import com.hubspot.menu.MenuFragment;
import com.urbanairship.push.PushManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen and its push settings, opened from the drawer as a user opens them. */
public class SettingsJobsTest extends AppTest {

    /** Opens the drawer of the first screen and taps its settings icon; returns the settings screen the app asked for. */
    private static SettingsActivity openSettings(DashboardActivity dashboard) {
        // idle and drawFrames run around the drawer opening so that the menu fragment in
        // left_drawer has a view whose settings icon can be found and clicked.
        idle(3500);
        ((DrawerLayout) dashboard.findViewById(R.id.drawer_layout)).openDrawer(Gravity.LEFT);
        drawFrames(dashboard, 500);
        MenuFragment menu = (MenuFragment) dashboard.getFragmentManager().findFragmentById(R.id.left_drawer);
        // performClick returns true only when a click listener handled the click, so this fails if
        // the icon has no listener.
        assertTrue(menu.getView().findViewById(R.id.drawer_settings_icon).performClick());
        drawFrames(dashboard, 500);
        // Under Robolectric the click only records the started intent. It is checked to name
        // SettingsActivity and is then used to build and set up that activity, so any extras the
        // app put on it reach the screen.
        Intent next = nextStarted();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
    }

    /**
     * Both the web pages and the push settings page set the action bar title, so this tells which
     * page is showing.
     */
    private static String title(SettingsActivity settings) {
        return settings.getActionBar().getTitle().toString();
    }

    /** The page a settings button opened: its title and the address its web view loads. */
    private static String openedPage(SettingsActivity settings, int button, String tag) {
        click(settings, button);
        // Pending transactions are run so that the page the click added can be found by its tag at
        // once.
        settings.getFragmentManager().executePendingTransactions();
        Fragment page = settings.getFragmentManager().findFragmentByTag(tag);
        // The tag is the failure message, so a missing page is named in the report.
        assertNotNull(tag, page);
        WebView web = (WebView) page.getView().findViewById(R.id.webview_fragment_webview);
        // The result is the title and the last loaded URL joined by one space. For example, the
        // About button gives the About title, a space, then that page's address.
        String shown = title(settings) + " " + shadowOf(web).getLastLoadedUrl();
        // The page is popped before returning so the next openedPage call clicks a button on the
        // settings list again and not on this web page.
        settings.getFragmentManager().popBackStackImmediate();
        return shown;
    }

    @Test
    public void settingsShowTheVersionAndOpenTheirPagesMailAndStoreAndCheckForUpdates() {
        SettingsActivity settings = openSettings(signIn(USER, PASSWORD));
        assertEquals(settings.getString(R.string.settings_title), title(settings));
        // The label holds the app name, the version name and the version code in parentheses. The
        // same version pair, 1.0 (1), appears in the support mail body below.
        assertEquals("HubSpot 1.0 (1)", ((TextView) settings.findViewById(R.id.version_string)).getText().toString());

        assertEquals("About http://www.vendor.example/mobile", openedPage(settings, R.id.settings_about, "webviewAboutFrag"));
        assertEquals("Licenses http://s3.amazonaws.com/vendor-mobile/oss-android.html",
                openedPage(settings, R.id.settings_licenses, "webviewLicensesFrag"));
        assertEquals("Privacy policy http://www.vendor.example/privacy-policy",
                openedPage(settings, R.id.settings_privacy, "webviewPrivacyFrag"));

        // Contact us starts a chooser that wraps a mail intent. The inner intent is taken from
        // EXTRA_INTENT and checked for type, recipient, subject and body.
        click(settings, R.id.settings_contact_us);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("[appsupport@vendor.example]", Arrays.toString(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals("[HubSpot Android App] Support Request", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body is the failure message, so a mismatch prints the whole text. The body must
        // carry the app version and SDK level and end with the hub and user IDs.
        assertTrue(body, body.contains("App Version 1.0 (1) | Android SDK 35") && body.endsWith("| Hub ID 53 | User ID 1001"));

        click(settings, R.id.settings_rate_us);
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.hubspot", store.getDataString());

        // Toasts are reset first so the wait only ends on a toast raised by this click. Here the
        // toast reports that the latest version is installed.
        ShadowToast.reset();
        click(settings, R.id.settings_check_updates);
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(settings.getString(R.string.nag_latestversion), ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- push settings

    private static final long AGENCY = 1002;

    /**
     * Signs in with an account that gets a portal chooser and clicks the chooser's first row. It
     * then waits for the login screen to finish and ends the launcher before returning the
     * dashboard built from the next started intent.
     */
    private static DashboardActivity signInAgencyTo53() {
        LoginActivity login = typeCredentials("agency@example.com", "agency-pass");
        assertTrue(waitFor(() -> portalChooser(login) != null));
        ListView rows = (ListView) portalChooser(login).getView();
        assertTrue(rows.getAdapter().getView(0, null, rows).performClick());
        assertTrue(waitFor(login::isFinishing));
        // The launcher is taken through pause, stop and destroy so that only the dashboard started
        // next stays live.
        launcher.pause().stop().destroy();
        return startNext();
    }

    /** Sets one of the user's registrations on the server, as another of their devices would. */
    private static void registration(String type, long portalId, boolean on) {
        // For example, FORM_SUBMISSION with portal 62 gives
        // byUser/1002/FORM_SUBMISSION?regPortalId=62 under mobilepush/v1/userRegistrations.
        String path = "mobilepush/v1/userRegistrations/byUser/" + AGENCY + "/" + type + "?regPortalId=" + portalId;
        MiscServer.call("PUT", path, null);
        // Off is a PUT followed by a DELETE on the same path. That makes the registration absent
        // whether or not it existed before the test.
        if (!on) MiscServer.call("DELETE", path, null);
    }

    private static List<String> stored() throws JSONException {
        // Every registration the server holds for the user, each written as "TYPE portalId".
        JSONArray all = MiscServer.array(MiscServer.call("GET", "mobilepush/v1/userRegistrations/all/" + AGENCY, null));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            out.add(all.getJSONObject(i).getString("pushType") + " " + all.getJSONObject(i).getLong("portalId"));
        }
        // The list is sorted in natural order so the comparison does not depend on the order the
        // server returns.
        out.sort(null);
        return out;
    }

    /** Opens push settings and waits for the registrations; returns each row as the user reads it. */
    private static List<String> openPushSettings(SettingsActivity settings) {
        click(settings, R.id.settings_pushsettings_button);
        settings.getFragmentManager().executePendingTransactions();
        // The title check confirms that the push settings page replaced the settings list.
        assertEquals(settings.getString(R.string.settings_push_settings), title(settings));
        // The reading loop starts at position 1 and skips position 0. So the wait needs a count
        // above 1, meaning at least one further item has arrived.
        assertTrue(waitFor(() -> pushList(settings).getAdapter().getCount() > 1));
        List<String> rows = new ArrayList<>();
        for (int i = 1; i < pushList(settings).getAdapter().getCount(); i++) {
            View row = pushRow(settings, i);
            TextView header = (TextView) row.findViewById(R.id.settings_push_divider_text);
            // A row with a divider text is a section header and is read as that text alone. Any
            // other row reads as portal name, portal ID text and on or off, for example "… Hub ID
            // 62 off".
            if (header != null) {
                rows.add(header.getText().toString());
            } else {
                rows.add(((TextView) row.findViewById(R.id.settings_push_portalname)).getText() + " "
                        + ((TextView) row.findViewById(R.id.settings_push_row_portalid)).getText() + " "
                        + (((Switch) row.findViewById(R.id.settings_push_toggleswitch)).isChecked() ? "on" : "off"));
            }
        }
        return rows;
    }

    private static ListView pushList(SettingsActivity settings) {
        // It is looked up anew on every call, so it follows the fragment after the page is popped
        // and opened again.
        return (ListView) settings.getFragmentManager().findFragmentByTag("pushSettingsFrag").getView().findViewById(R.id.settings_push_listview);
    }

    private static View pushRow(SettingsActivity settings, int position) {
        ListAdapter adapter = pushList(settings).getAdapter();
        // The view is bound with no convertView, so it shows the adapter's current state and not a
        // recycled row.
        return adapter.getView(position, null, pushList(settings));
    }

    /** The user flips a portal's switch; it stays disabled until the server has answered. */
    private static void flip(SettingsActivity settings, int position) {
        Switch s = (Switch) pushRow(settings, position).findViewById(R.id.settings_push_toggleswitch);
        s.performClick();
        // This fails unless the click disables the switch at once, before any answer arrives.
        assertFalse(s.isEnabled());
        assertTrue(waitFor(s::isEnabled));
    }

    @Test
    public void pushSettingsShowTheServersRegistrationsPerPortalAndSaveEachSwitch() throws Exception {
        DashboardActivity dashboard = signInAgencyTo53();
        // Both notification types start on for portal 53 and off for portal 62.
        registration("FORM_SUBMISSION", 53, true);
        registration("FORM_SUBMISSION", 62, false);
        registration("SOCIAL_MONITORING", 53, true);
        registration("SOCIAL_MONITORING", 62, false);
        SettingsActivity settings = openSettings(dashboard);

        assertEquals("[Form Submissions, demo.example Hub ID 53 on, shop.example Hub ID 62 off, "
                + "Social Monitoring, demo.example Hub ID 53 on, shop.example Hub ID 62 off]", openPushSettings(settings).toString());
        // Rows read from position 1 give: Form Submissions header (1), portal 53 (2), portal 62
        // (3), Social Monitoring header (4), portal 53 (5), portal 62 (6). Flipping 3 and 5 turns
        // form submissions on for 62 and social monitoring off for 53. That leaves only the two
        // FORM_SUBMISSION registrations stored.
        flip(settings, 3);
        flip(settings, 5);
        assertEquals("[FORM_SUBMISSION 53, FORM_SUBMISSION 62]", stored().toString());
        // A row bound again, as after scrolling off and back, shows what the user switched.
        assertTrue(((Switch) pushRow(settings, 3).findViewById(R.id.settings_push_toggleswitch)).isChecked());
        assertFalse(((Switch) pushRow(settings, 5).findViewById(R.id.settings_push_toggleswitch)).isChecked());

        // Popping and reopening rebuilds the list from the server, which must now show both
        // flipped states.
        settings.getFragmentManager().popBackStackImmediate();
        assertEquals("[Form Submissions, demo.example Hub ID 53 on, shop.example Hub ID 62 on, "
                + "Social Monitoring, demo.example Hub ID 53 off, shop.example Hub ID 62 off]", openPushSettings(settings).toString());
    }

    @Test
    public void soundAndVibrationSwitchesAreKeptOnTheDeviceAndVibrationIsFelt() {
        SettingsActivity settings = openSettings(signIn(USER, PASSWORD));
        click(settings, R.id.settings_pushsettings_button);
        settings.getFragmentManager().executePendingTransactions();
        // These two switches sit on the push settings page itself. The test does not wait for the
        // server rows before reading them.
        Switch sound = (Switch) settings.findViewById(R.id.settings_push_sound_toggleswitch);
        Switch vibrate = (Switch) settings.findViewById(R.id.settings_push_vibrate_toggleswitch);
        // Both switches start checked.
        assertTrue(sound.isChecked());
        assertTrue(vibrate.isChecked());

        sound.performClick();
        vibrate.performClick();
        // Each click is reflected at once in PushManager's shared preferences.
        assertFalse(PushManager.shared().getPreferences().isSoundEnabled());
        assertFalse(PushManager.shared().getPreferences().isVibrateEnabled());
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // Turning vibration off must not make the device vibrate.
        assertFalse(shadowOf(vibrator).isVibrating());

        // Turning vibration back on makes the vibrator run for 500 ms.
        vibrate.performClick();
        assertTrue(PushManager.shared().getPreferences().isVibrateEnabled());
        assertEquals(500L, shadowOf(vibrator).getMilliseconds());
    }
}
