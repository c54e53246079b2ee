/*
 * Decides where a launch goes after checking saved credentials. Unauthenticated users get the
 * login screen, and authenticated users either switch to the portal the intent asks for or go
 * straight to finishLogin. finishLogin routes to the suspended screen, a forwarded intent, the
 * last remembered screen or a default screen, then starts push and closes this activity. Login
 * fragments reach back through showLoginFields, the progress-dialog methods and the EventBus
 * events handled by the onEventMainThread methods.
 */
package com.hubspot.login;

import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hubspot.BaseDrawerActivity;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.auth.AuthInformation;
import com.hubspot.android.api.events.LoginCompleteEvent;
import com.hubspot.android.api.events.PortalSelectionRequiredEvent;
import com.hubspot.android.logging.Log;
import com.hubspot.dashboard.DashboardActivity;
import com.hubspot.login.purgatory.SuspendedActivity;
import com.hubspot.menu.MenuItems;
import com.hubspot.menu.MenuSection;
import com.hubspot.push.PushController;
import com.hubspot.tracking.PrismEvents;
import com.hubspot.tracking.Tracker;
import com.hubspot.utils.LoadingFragment;
import com.hubspot.widget.DashboardWidgetManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginActivity extends BaseDrawerActivity {

    /**
     * Static, so one dialog reference is shared by every instance of this activity; it holds only
     * the most recently shown dialog and is null until a message method runs.
     */
    private static ProgressDialog spinner;
    private final Logger log = LoggerFactory.getLogger(LoginActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes ahead of
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // -1 is the default when the intent has no portalId extra, and it means no portal switch
        // was asked for.
        Long portalId = getIntent().getLongExtra("portalId", -1);
        apiClient.loadFromPreferencesManager(getPreferences());
        if (apiClient.isAuthed()) {
            // Portal ids are compared as strings: an extra of 42 with current portal 42 goes
            // straight to finishLogin, while 43 starts a switch.
            if (portalId.longValue() != -1
                    && !apiClient.getAuthInformation().getCurrentPortal().getPortalId().toString()
                    .equals(portalId.toString())) {

                setContainerFragment(new LoadingFragment());

                Response.Listener<AuthInformation> listener = new Response.Listener<AuthInformation>() {
                    @Override
                    public void onResponse(AuthInformation authInformation) {
                        Tracker.track(getApplicationContext(), "portals_switched");
                        finishLogin();
                    }
                };

                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        toast(getString(R.string.login_failed_toast));
                        // When the switch fails, the user sees a toast and then the ordinary login
                        // screen.
                        startNormalLogin();
                    }
                };

                apiClient.loginToPortal(portalId, listener, errorListener);

            } else {
                finishLogin();
            }

        } else {
            startNormalLogin();
        }

        Tracker.track(this, "general_appopened");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void startNormalLogin() {
        setContainerFragment(new LoginFragment());
    }

    /**
     * Swaps in the credentials form with a fade; the back stack entry lets Back return to the
     * previous fragment.
     */
    public void showLoginFields() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        ft.replace(R.id.fragment_container, new LoginWithCredentialsFragment());
        ft.addToBackStack(null);
        ft.commit();

    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected boolean hasMenu() {
        return false;
    }

    /**
     * Shows an untitled, indeterminate, cancelable progress dialog whose cancel listener does
     * nothing, so cancelling just closes it; both message methods behave the same way.
     */
    @Override
    public void showMessage(String message) {
        spinner = ProgressDialog
                .show(getWindow().getContext(), "", message, true, true,
                        new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                            }
                        }

                );
    }

    @Override
    public void showMessageWithLoadingIndicator(String message) {
        spinner = ProgressDialog
                .show(getWindow().getContext(), "", message, true, true,
                        new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                            }
                        }

                );
    }

    @Override
    public void dismissMessage() {
        // Expects a dialog to have been shown already, since spinner is not null-checked here;
        // finishLogin guards the call with isShowingMessage.
        spinner.cancel();
    }

    @Override
    public boolean isShowingMessage() {
        return (spinner != null && spinner.isShowing());
    }

    /**
     * Reached from onCreate, from a successful portal switch and from LoginCompleteEvent; it ends
     * with finish so that Back does not return to login.
     */
    public void finishLogin() {

        if (isShowingMessage()) {
            dismissMessage();
        }

        // Users whose scopes contain suspended go only to the suspended screen, which skips the
        // forwarded intent, the saved screen and the widget refresh.
        if (isSuspended()) {
            startActivity(new Intent(this, SuspendedActivity.class));

        } else {
            Intent forwarded = getIntent().hasExtra("intent")
                    ? (Intent) getIntent().getParcelableExtra("intent") : null;
            ComponentName target = null;
            if (forwarded != null) {
                // Clearing the selector makes resolveActivity resolve this intent itself, and
                // masking out the URI grant flags keeps the launch from passing on read or write
                // permissions that the extra asked for.
                forwarded.setSelector(null);
                forwarded.setFlags(forwarded.getFlags()
                        & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                target = forwarded.resolveActivity(getPackageManager());
            }
            // The forwarded intent is started only when it resolves to an activity in this app's
            // own package; setting that component pins the launch to the activity that was
            // checked.
            if (target != null && getPackageName().equals(target.getPackageName())) {
                forwarded.setComponent(target);
                startActivity(forwarded);
            } else {
                // Otherwise the screen saved under lastActivity is reopened, and DashboardActivity
                // is used when nothing was saved.
                SharedPreferences settings = getSharedPreferences(
                        "HUBSPOT_APP_SHARED", 0);
                String lastActivityTypeString = settings
                        .getString("lastActivity", DashboardActivity.class.getName());
                Class lastActivityClass = null;
                try {
                    lastActivityClass = Class.forName(lastActivityTypeString);
                } catch (ClassNotFoundException e) {
                    // An unknown class name leaves lastActivityClass null, which drops through to
                    // the default screen below.
                    Log.log("class for restoring from state was not found");
                }

                // The saved screen is reopened only if the menu sections still allow it for this
                // user and portal; otherwise the sections pick the default screen.
                if (lastActivityClass != null && MenuSection.isValidItemInSectionForUser(
                        lastActivityClass, MenuItems.MENU_SECTIONS,
                        HubSpotApi.getInstance().getAuthInformation().getUser(),
                        HubSpotApi.getInstance().getAuthInformation().getCurrentPortal())) {
                    startActivity(new Intent(this, lastActivityClass));
                } else {
                    Intent intent = new Intent(this, MenuSection
                            .defaultActivityForUser(MenuItems.MENU_SECTIONS,
                                    HubSpotApi.getInstance().getAuthInformation().getUser(),
                                    HubSpotApi.getInstance().getAuthInformation()
                                            .getCurrentPortal()));
                    startActivity(intent);
                }

            }
            DashboardWidgetManager.updateAll(this);
        }
        // Tracking is stopped for super users before the logged-in event is sent.
        if (HubSpotApi.getInstance().getAuthInformation().getUser().isSuperUser()) {
            Tracker.stopTracking();
        }
        Tracker.trackPrismEvent(PrismEvents.PRISM_EVENT_LOGGED_IN);

        PushController.start(getApplicationContext());
        finish();
    }

    private boolean isSuspended() {
        return HubSpotApi.getInstance().getAuthInformation().getUser().getScopes()
                .contains("suspended");
    }

    /**
     * EventBus calls this on the main thread when a LoginCompleteEvent is posted while this
     * activity is registered, for example by LoginFragment after a Google login that returns one
     * portal.
     */
    public void onEventMainThread(LoginCompleteEvent loginCompleteEvent) {
        Log.log("Login complete!");
        Tracker.track(this, "general_loggedin");

        finishLogin();
    }

    /**
     * LoginFragment posts this when a Google login returns a portal count other than one; the
     * dialog gets the list and the auth mode to continue with.
     */
    public void onEventMainThread(PortalSelectionRequiredEvent portalSelectionRequiredEvent) {
        LoginPortalSelectorFragment lpsf = LoginPortalSelectorFragment
                .newInstance(portalSelectionRequiredEvent.portalList,
                        portalSelectionRequiredEvent.authMode);
        showDialog(lpsf);

    }

    /**
     * Survey pop-ups and update checks are turned off on the login screen.
     */
    @Override
    protected boolean showSurveyPopUp() {
        return false;
    }

    @Override
    protected boolean shouldCheckForUpdates() {
        return false;
    }
}
