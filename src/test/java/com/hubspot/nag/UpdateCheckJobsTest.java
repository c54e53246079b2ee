/*
 * Checks the update prompt against the releases the server holds: a test publishes or deletes an
 * Android release as the signed-in user, opens screens, and checks whether NagDialogFragment
 * shows, stays snoozed or reports an error. @Before clears the static once-a-session flag, and
 * tests clear it again before building another screen so that screen checks anew. @After deletes
 * any release a test published and posts release 1 again if a test removed it, using the publisher
 * credentials and release id kept in fields. The snooze time is read and written through the
 * "lastNaggedAt" preference.
 */
package com.hubspot.nag;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.hubspot.AppTest;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.dashboard.DashboardActivity;
import com.hubspot.settings.MiscServer;
import com.hubspot.settings.SettingsActivity;
import com.hubspot.sources.SourcesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The update check against the releases the server knows of. This build is version 1; a test
 * releases version 2 that no longer supports it, and withdraws it afterwards.
 */
public class UpdateCheckJobsTest extends AppTest {
    /**
     * One hour in milliseconds, used both as a display period and to backdate the snooze.
     */
    private static final long HOUR = 3_600_000L;
    /**
     * Credentials from MiscServer.signIn, passed to every later callAs so the release calls act as
     * that user.
     */
    private String[] publisher;
    /**
     * Id of the published release; it stays null when a test publishes none, so teardown deletes
     * nothing.
     */
    private Long release;
    /**
     * Set once a test has deleted release 1, so teardown posts it back even when the test failed
     * later.
     */
    private boolean seedWithdrawn;

    /** Each test is a new app session: the app checks once a session. */
    @Before
    public void newSession() throws Exception {
        setStatic(NagDialogFragment.class, "checkedThisSession", false);
    }

    @After
    public void withdrawRelease() {
        if (release != null) MiscServer.callAs(publisher, "DELETE", "mobile-standin/v2/releases/android/" + release, null);
        if (seedWithdrawn) {
            MiscServer.callAs(publisher, "POST", "mobile-standin/v2/releases/android", "{\"versionCode\":1,\"minimumVersion\":1,"
                    + "\"displayPeriodDays\":3,\"text\":\"Version 1.0 is out.\",\"detailUrl\":\"https://apps.example/releases/android/1\"}");
        }
    }

    /**
     * Publishes version 2 with minimum version 2, so this build (version 1) is no longer
     * supported, and keeps the new id for teardown.
     */
    private void release(long displayPeriodMs) throws Exception {
        publisher = MiscServer.signIn(USER, PASSWORD);
        release = MiscServer.object(MiscServer.callAs(publisher, "POST", "mobile-standin/v2/releases/android",
                "{\"versionCode\":2,\"minimumVersion\":2,\"displayPeriodMs\":" + displayPeriodMs + ",\"text\":\"Version 2 makes sign-in faster.\","
                        + "\"detailUrl\":\"https://apps.example/releases/android/2\"}")).getLong("id");
    }

    private static NagDialogFragment nag(Activity activity) {
        // Null until a screen has added the update dialog under its tag.
        return (NagDialogFragment) activity.getFragmentManager().findFragmentByTag(NagDialogFragment.DIALOG_TAG);
    }

    private static AlertDialog shownNag(Activity activity) {
        // The fragment may be found before its dialog exists, so both are waited for before the
        // dialog is returned.
        assertTrue("no update dialog", waitFor(() -> nag(activity) != null && nag(activity).getDialog() != null));
        return (AlertDialog) nag(activity).getDialog();
    }

    /** Whether the app's request queue has finished an update check (answered and handed to the app) since the call. */
    private static BooleanSupplier checkAnswered() throws Exception {
        // The API's request queue is private, so reflection reaches it; the listener must be added
        // before the screen that checks is built, or its answer would be missed.
        Field queue = HubSpotApi.class.getDeclaredField("apiRequestQueue");
        queue.setAccessible(true);
        AtomicBoolean answered = new AtomicBoolean();
        ((RequestQueue) queue.get(HubSpotApi.getInstance())).addRequestFinishedListener(
                (RequestQueue.RequestFinishedListener<Object>) request -> {
                    // Only finished requests whose URL contains the update endpoint count; any
                    // other request leaves the flag unset.
                    if (request.getUrl().contains("/mobile/v2/updateAvailable/android")) answered.set(true);
                });
        return answered::get;
    }

    @Test
    public void anOlderVersionGetsTheUpdateDialogWhoseButtonsOpenTheDetailsOrTheStore() throws Exception {
        release(24 * HOUR);
        DashboardActivity dashboard = signIn(USER, PASSWORD);
        AlertDialog dialog = shownNag(dashboard);
        assertEquals("Version 2 makes sign-in faster.", ((TextView) dialog.findViewById(R.id.nag_text)).getText().toString());
        assertEquals(dashboard.getString(R.string.update_available), org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());

        // The neutral button opens the release's detail link with ACTION_VIEW.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(100);
        Intent details = nextStarted();
        assertEquals(Intent.ACTION_VIEW, details.getAction());
        assertEquals("https://apps.example/releases/android/2", details.getDataString());

        // The next session is within the period: the dialog is snoozed.
        setStatic(NagDialogFragment.class, "checkedThisSession", false);
        // The flag is cleared and the listener added before Sources Activity is built; once the
        // check is answered, the absence of the dialog shows it was snoozed, not still pending.
        BooleanSupplier answered = checkAnswered();
        SourcesActivity sources = Robolectric.buildActivity(SourcesActivity.class).setup().get();
        assertTrue(waitFor(answered));
        assertNull(nag(sources));

        // "Check for updates" asks anyway, and Update now opens the store.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A check by hand ignores the snooze, and the positive button opens the store link for the
        // app's package.
        click(settings, R.id.settings_check_updates);
        shownNag(settings).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("market://details?id=com.hubspot", nextStarted().getDataString());
    }

    @Test
    public void theDialogComesBackOnceTheServersPeriodHasPassed() throws Exception {
        // With a one-hour period, dismissing the dialog stores the time it was shown, which must
        // lie within a minute of now.
        release(HOUR);
        DashboardActivity dashboard = signIn(USER, PASSWORD);
        shownNag(dashboard).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(100);
        long shownAt = RuntimeEnvironment.getApplication().getSharedPreferences(NagDialogFragment.PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getLong("lastNaggedAt", -1);
        assertTrue(Math.abs(System.currentTimeMillis() - shownAt) < 60_000);

        // Moving the stored time back by the period plus 1 s, e.g. 3,601,000 ms, puts it past the
        // hour, so the next screen shows the dialog again.
        RuntimeEnvironment.getApplication().getSharedPreferences(NagDialogFragment.PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit().putLong("lastNaggedAt", shownAt - HOUR - 1000).commit();
        setStatic(NagDialogFragment.class, "checkedThisSession", false);
        SourcesActivity sources = Robolectric.buildActivity(SourcesActivity.class).setup().get();
        shownNag(sources);
    }

    @Test
    public void aCheckByHandThatGetsNoAnswerSaysSo() {
        publisher = MiscServer.signIn(USER, PASSWORD);
        // Deleting release 1 leaves no release to offer; seedWithdrawn is set at once so teardown
        // restores it.
        MiscServer.callAs(publisher, "DELETE", "mobile-standin/v2/releases/android/1", null);
        seedWithdrawn = true;
        signIn(USER, PASSWORD);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowToast.reset();
        click(settings, R.id.settings_check_updates);
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        // With no release the check by hand shows the default error toast and adds no dialog.
        assertEquals(settings.getString(R.string.default_error_message), ShadowToast.getTextOfLatestToast());
        assertNull(nag(settings));
    }
}
