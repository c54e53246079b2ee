/*
 * Checks that the debug menu items exist only when the application info carries the debuggable
 * flag, then drives the network console and the log-sending flow end to end. The menu is rebuilt
 * on demand by calling onCreateOptionsMenu on a fresh RoboMenu, so it always reflects the flag at
 * that moment. Console helpers read and click views inside the dialog by id. For the log test,
 * logback is configured from the app's own asset before sign-in, so the sign-in's requests end up
 * in the zipped log. Each test sets the flag itself before it needs the tools.
 */
package com.hubspot.debug;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.view.Menu;
import android.widget.TextView;

import com.hubspot.AppTest;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.dashboard.DashboardActivity;
import com.hubspot.login.LoginActivity;
import com.hubspot.utils.LogSender;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.slf4j.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The debug tools of a debuggable build: the network console and sending the app's log. */
public class DebugToolsJobsTest extends AppTest {

    /** A debuggable build: the flag a debug build sets on the manifest's application. */
    private static void debuggableBuild() {
        // OR-assigns the bit onto the running application's own ApplicationInfo, leaving other
        // flag bits as they were, so every later check of the flags in this test sees a debuggable
        // build.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    }

    /**
     * What logback-android does when the app starts on a device: it reads assets/logback.xml from
     * the APK, with DATA_DIR the app's files directory (/data/data/PACKAGE/files). This host has
     * neither the APK's assets on the class path nor that /data layout, so the host reads the
     * asset itself and puts in the app's files directory here.
     */
    private static void deviceLogging() throws Exception {
        // The placeholder is replaced as text before parsing, so any path in the config that is
        // built on DATA_DIR points into this host's files directory.
        String config = new String(Files.readAllBytes(Paths.get("src/main/assets/logback.xml")), StandardCharsets.UTF_8)
                .replace("${DATA_DIR}", RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath());
        // The cast holds only when logback-classic is the SLF4J binding on the test class path.
        LoggerContext logging = (LoggerContext) LoggerFactory.getILoggerFactory();
        // Reset drops the appenders and loggers configured so far, so only the device
        // configuration is in effect afterwards.
        logging.reset();
        JoranConfigurator configurator = new JoranConfigurator();
        configurator.setContext(logging);
        configurator.doConfigure(new ByteArrayInputStream(config.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Each call builds a new menu, so a call made after debuggableBuild sees items that an earlier
     * call did not.
     */
    private static Menu overflow(Activity activity) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    /**
     * Expects the view with that id to exist and to be a TextView; otherwise this throws instead
     * of returning.
     */
    private static String text(Dialog console, int id) {
        return ((TextView) console.findViewById(id)).getText().toString();
    }

    /**
     * performClick returns true only when a click listener is attached, so the assertion also
     * proves the button is wired.
     */
    private static void press(Dialog console, int id) {
        assertTrue(console.findViewById(id).performClick());
    }

    @Test
    public void onlyADebuggableBuildHasTheDebugTools() {
        // The first menu is built before the flag is set and must lack the console item; the
        // second, built after, must have both tools.
        DashboardActivity dashboard = signIn(USER, PASSWORD);
        assertNull(overflow(dashboard).findItem(R.id.network_debug));
        debuggableBuild();
        Menu menu = overflow(dashboard);
        assertEquals(dashboard.getString(R.string.debug_network), menu.findItem(R.id.network_debug).getTitle().toString());
        assertNotNull(menu.findItem(R.id.send_logs));
    }

    @Test
    public void theNetworkConsoleShowsTheSignInAndItsButtonsWork() {
        debuggableBuild();
        // Account sign-in: the launcher starts an account picker for a result, the test answers
        // with the user's account name, and the login screen finishes and starts the dashboard.
        LoginActivity login = startLauncher();
        click(login, R.id.sign_in_with_google_button);
        Intent picker = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, USER));
        assertTrue(waitFor(login::isFinishing));
        DashboardActivity dashboard = startNext();
        idle(3500);

        shadowOf(dashboard).clickMenuItem(R.id.network_debug);
        // The menu click commits the dialog fragment without running it at once; executing pending
        // transactions makes it findable by its "dialog" tag right away.
        dashboard.getFragmentManager().executePendingTransactions();
        NetworkDebugFragment tool = (NetworkDebugFragment) dashboard.getFragmentManager().findFragmentByTag("dialog");
        Dialog console = tool.getDialog();
        // The token held by the API singleton is what the console's access-token label must show.
        String token = HubSpotApi.getInstance().getAuthInformation().getAccessToken().getToken();
        assertEquals("Auth mode: GOOGLE_COOKIE_AUTH", text(console, R.id.networktool_authmode));
        assertEquals("User: " + USER + " Env: prod", text(console, R.id.networktool_username));
        assertEquals("AT: " + token, text(console, R.id.networktool_access_token));

        press(console, R.id.networktool_api_request_button);
        // The request runs off the main thread and writes into the console only when it is
        // answered, so the text is polled.
        assertTrue(waitFor(() -> text(console, R.id.networktool_console).contains("Got response: [")));

        press(console, R.id.networktool_print_cookies_button);
        assertTrue(text(console, R.id.networktool_console).contains("\nhubspotauth="));

        // A corrupted token is refused by the server; the app signs in again and repeats the request.
        press(console, R.id.networktool_clear_console);
        // Clearing first means the later "Token refreshed." check can only match output of the
        // request made with the corrupted token.
        assertEquals("", text(console, R.id.networktool_console));
        press(console, R.id.networktool_corrupt_token_button);
        // The corrupt button keeps the token's first ten characters and appends a fixed suffix;
        // substring needs the token to have at least ten characters.
        assertEquals("AT: " + token.substring(0, 10) + "HAHAHAHHAHAHA", text(console, R.id.networktool_access_token));
        press(console, R.id.networktool_api_request_button);
        assertTrue(waitFor(() -> text(console, R.id.networktool_console).contains("Got response: [")));
        assertTrue(text(console, R.id.networktool_console).contains("Token refreshed."));
        String renewed = HubSpotApi.getInstance().getAuthInformation().getAccessToken().getToken();
        // The renewed token must differ from the original, which shows that a refresh produced a
        // new token rather than restoring the old one.
        assertNotEquals(token, renewed);
        assertEquals("AT: " + renewed, text(console, R.id.networktool_access_token));

        // Expiring only marks the current token as expired; the refresh button then fetches a new
        // one asynchronously, so both the token and its label are polled.
        press(console, R.id.networktool_expire_token_button);
        assertTrue(HubSpotApi.getInstance().getAuthInformation().getAccessToken().isExpired());
        press(console, R.id.networktool_refresh_token_button);
        assertTrue(waitFor(() -> !HubSpotApi.getInstance().getAuthInformation().getAccessToken().isExpired()));
        assertTrue(waitFor(() -> !text(console, R.id.networktool_access_token).equals("AT: " + renewed)));
    }

    @Test
    public void sendLogsZipsTheAppLogAndOffersToSendIt() throws Exception {
        // Logging has to be configured before sign-in so that the queries the sign-in makes are
        // written to the log file that gets zipped.
        deviceLogging();
        debuggableBuild();
        DashboardActivity dashboard = signIn(USER, PASSWORD);

        shadowOf(dashboard).clickMenuItem(R.id.send_logs);
        // The send-logs item starts a chooser for a result under LogSender's request code,
        // wrapping an ACTION_SEND intent whose stream extra is a file Uri.
        ShadowActivity.IntentForResult offered = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(LogSender.SEND_LOG_REQUEST_CODE, offered.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, offered.intent.getAction());
        Intent send = offered.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The Uri's path is used directly as a path on this host's file system.
        File zip = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("hubspot_android_log.zip", zip.getName());
        try (ZipFile archive = new ZipFile(zip)) {
            ZipEntry entry = archive.getEntry("applog.log");
            assertNotNull(entry);
            String log;
            try (InputStream in = archive.getInputStream(entry)) {
                log = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // The log is the assertion message, so a failure prints the whole log.
            assertTrue(log, log.contains("Enqueued query to https://api.hubapi.com/"));
        }

        // Returning the result under the chooser's request code is what makes the activity delete
        // the zip.
        shadowOf(dashboard).receiveResult(offered.intent, Activity.RESULT_OK, null);
        assertFalse("the zip is deleted once it was sent", zip.exists());
    }
}
