package com.hubspot;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.hubspot.android.api.HubSpotApi;
import com.hubspot.login.LoginActivity;
import com.hubspot.login.LoginPortalSelectorFragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its launcher starts it, against the stand-in server that `mvn test` starts. Each
 * test begins with no API client and no event subscribers left by an earlier test of the class.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String USER = "demo@example.com";
    public static final String PASSWORD = "demo-pass";

    @Before
    public void freshProcess() throws Exception {
        setStatic(HubSpotApi.class, "instance", null);
        setStatic(EventBus.class, "defaultInstance", null);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper while the server answers, until the condition holds (at most 60 s). */
    protected static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return condition.getAsBoolean();
    }

    /** Advances the main looper's clock, as time passing on a device. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Lets the activity's window draw frames for the given time, as a device's screen does: the
     * drawer's slide (ViewDragHelper) moves only when its view is drawn.
     */
    protected static void drawFrames(Activity activity, long millis) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 16) {
            idle(16);
            decor.draw(canvas);
        }
    }

    /** The manifest's launcher activity, started from its launcher intent. */
    protected static LoginActivity startLauncher() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        launcher = Robolectric.buildActivity(LoginActivity.class, launch).setup();
        return launcher.get();
    }

    /** The last launcher started; the system destroys it once it has finished. */
    protected static ActivityController<LoginActivity> launcher;

    /** Starts the activity that the app asked for last, as the system would. */
    protected static <T extends Activity> T startNext() {
        return AppTest.<T>startNextController().get();
    }

    /** As startNext, keeping the activity's lifecycle at hand to pause, stop or destroy it as the system would. */
    protected static <T extends Activity> ActivityController<T> startNextController() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", next);
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            lastStarted = Robolectric.buildActivity(type, next).setup();
            return (ActivityController<T>) lastStarted;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The lifecycle of the activity that startNext started last. */
    protected static ActivityController<? extends Activity> lastStarted;

    /**
     * Ends the drawer's closing slide at once, as a device ends it: the slide moves only while
     * frames are drawn, and the screen a drawer row asks for starts once the drawer is closed.
     */
    protected static void shutDrawer(Activity activity) {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        if (drawer.isDrawerVisible(Gravity.LEFT)) {
            drawer.closeDrawer(Gravity.LEFT, false);
        }
    }

    /** The login page's portal chooser, once it shows, or null. */
    protected static Fragment portalChooser(Activity activity) {
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof LoginPortalSelectorFragment && f.getView() != null) return f;
        }
        return null;
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), v);
        assertTrue(v.performClick());
    }

    /** Signs in with email and password from the login page, as a user types them. */
    protected static LoginActivity typeCredentials(String email, String password) {
        return typeCredentials(startLauncher(), email, password);
    }

    protected static LoginActivity typeCredentials(LoginActivity login, String email, String password) {
        click(login, R.id.sign_in);
        // The form replaces the login page, whose own sign_in button stays until its fade ends.
        waitFor(() -> login.findViewById(R.id.email) != null && login.findViewById(R.id.sign_in_with_google_button) == null);
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        click(login, R.id.sign_in);
        return login;
    }

    /** Signs in as the seed's full user and opens the first screen the app then starts. */
    protected static <T extends Activity> T signIn(String email, String password) {
        LoginActivity login = typeCredentials(email, password);
        assertTrue("sign-in did not finish", waitFor(login::isFinishing));
        launcher.pause().stop().destroy();
        return startNext();
    }

    /** The stand-in server's answer to a call that a test makes itself: its status and body. */
    public static final class Answer {
        public final int status;
        public final byte[] body;

        Answer(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /**
     * Calls the stand-in server as another client of it would (a browser, another sign-in, the
     * portal's other users), with a body of the given type or none.
     */
    public static Answer send(String method, String url, String body, String contentType) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = c.getResponseCode();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
                if (in != null) in.transferTo(bytes);
            }
            return new Answer(status, bytes.toByteArray());
        } catch (IOException e) {
            throw new AssertionError(method + " " + url, e);
        }
    }

    /** Calls the API with the signed-in app's token and portal. */
    public static Answer callAsApp(String method, String path, String body, String contentType) {
        HubSpotApi api = HubSpotApi.getInstance();
        return send(method, HubSpotApi.buildUrl(path) + (path.contains("?") ? "&" : "?")
                + "access_token=" + api.getAuthInformation().getAccessToken().getToken()
                + "&portalId=" + api.getAuthInformation().getCurrentPortal().getPortalId(), body, contentType);
    }
}
