/*
 * Base for the app's activities: on create it extends the application's Dagger graph with
 * getModules, injects prefs, restores Icepick state and sends the user to login when not
 * authenticated or when the intent asks for another portal. User-facing status (loading, timeout,
 * actionable messages) goes through the ActionBarManager, paired with grayOut and unGrayOut on the
 * content view, whose enabled flag doubles as the gray state. Messages that take a cancel callback
 * install internalListener, which back presses reach before backPressedListener and the default
 * behavior. Requests are tagged with the activity so onPause and onDestroy can cancel them, and an
 * AuthHardFailEvent on the API event bus triggers logout.
 */
package com.hubspot;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.RetryableErrorListener;
import com.hubspot.android.api.events.AuthHardFailEvent;
import com.hubspot.android.logging.Log;
import com.hubspot.debug.NetworkDebugFragment;
import com.hubspot.grader.GraderActivity;
import com.hubspot.infinitelistview.PullToRefreshHandler;
import com.hubspot.login.LoginActivity;
import com.hubspot.push.PushController;
import com.hubspot.tracking.TrackedActivity;
import com.hubspot.tracking.Tracker;
import com.hubspot.utils.LogSender;
import com.hubspot.utils.PopupViewManager;
import com.hubspot.utils.PreferencesManager;

import dagger.ObjectGraph;

import icepick.Icepick;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseActivity extends TrackedActivity implements ActionBar.OnNavigationListener, PullToRefreshHandler {

    public static final String PORTALID_KEY = "portalId";
    private static final String DIALOG_FRAG_TAG = "dialog";
    /**
     * Per-activity object graph; subclasses add modules through getModules that exist only as long
     * as this activity.
     */
    private ObjectGraph activityGraph;

    private Logger log = LoggerFactory.getLogger(BaseActivity.class);

    protected RelativeLayout contentView;
    protected HubSpotApi apiClient;
    protected ActionBarManager actionBar;
    protected BackPressedListener backPressedListener;
    protected BackPressedListener internalListener;
    protected Runnable actionBarBackListener = null;
    protected PopupViewManager popup;

    /**
     * Filled by activityGraph.inject in onCreate, so it is null before super.onCreate of this
     * class has run.
     */
    @Inject PreferencesManager prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Inject
        HubSpotApplication app = HubSpotApplication.get(this);
        // With the default empty module list the activity graph offers the same bindings as the
        // application graph.
        activityGraph = app.getApplicationGraph().plus(getModules().toArray());
        // Injection comes before anything below that may read prefs.
        activityGraph.inject(this);

        // Restore state first before continuing
        Icepick.restoreInstanceState(this, savedInstanceState);

        Crashlytics.start(this);
        configureView();
        apiClient = HubSpotApi.createInstanceInContext(getApplicationContext());
        // Registration lets onEvent(AuthHardFailEvent) receive auth failures; onDestroy
        // unregisters it.
        apiClient.eventBus.register(this);

        //If not authed, go to login
        boolean notAuthed = !apiClient.isAuthed();
        boolean notLoginActivity = !(this instanceof LoginActivity);
        // LoginActivity and GraderActivity may run without auth; any other activity redirects and
        // finishes, leaving contentView and actionBar null.
        if (notAuthed && notLoginActivity && !(this instanceof GraderActivity)) {
            startActivity(loginIntent(this));
            finish();
        } else {
            //check portal ID if necessary
            long portalId = getIntent().getLongExtra(PORTALID_KEY, -1);
            if (portalId != -1 &&
                    !apiClient.getAuthInformation().getCurrentPortal().getPortalId().equals(portalId) &&
                    !(this instanceof LoginActivity)) {
                Intent intent = loginIntent(this);
                intent.putExtra(PORTALID_KEY, getIntent().getLongExtra(PORTALID_KEY, -1));

                startActivity(intent);
                finish();
            } else {

                // Only reached on the normal path; the gray-out and message methods rely on
                // contentView and actionBar set here.
                contentView = (RelativeLayout) findViewById(R.id.content_frame);

                // Subclasses returning false leave actionBar null; notifyTimeout(String) falls
                // back to a toast then, while most other message methods call actionBar directly.
                if (hasActionBar()) {
                    actionBar = new ActionBarManager(getActionBar(), getWindow());
                    actionBar.setIcon(R.drawable.hubspot_sprocket);
                }
            }
        }
    }

    /**
     * Login, carrying the activity's intent. The flags clear the task and keep login out of the
     * history.
     */
    public static Intent loginIntent(Activity activity) {
        Intent intent = new Intent(activity.getApplicationContext(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        //Set the current intent to be carried over
        intent.putExtra("intent", activity.getIntent());
        return intent;
    }

    /**
     * Subclasses override this to add Dagger modules to the activity graph; the default adds none.
     */
    protected List<Object> getModules() {
        return Collections.emptyList();
    }

    @Override public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Save state last in the chain
        Icepick.saveInstanceState(this, savedInstanceState);
    }

    /**
     * Called in onCreate before the content_frame lookup, so an override whose layout lacks that
     * id leaves contentView null.
     */
    protected void configureView() {
        setContentView(R.layout.root);
    }

    protected boolean hasActionBar() {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Requests tagged with this activity are cancelled every time it leaves the foreground,
        // whatever shouldCancelRequestsOnDestroy returns.
        cancelAllQueries();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shouldCancelRequestsOnDestroy()) {
            // Catches requests issued after the last onPause, unless a subclass opts out.
            cancelAllQueries();
        }
        apiClient.eventBus.unregister(this);

    }

    public void cancelAllQueries() {
        // Cancellation matches on the tag that apiRequest sets to this activity.
        apiClient.cancelRequests(this);
    }

    /**
     * Override this to specify if requests should be cancelled when the activity is destroyed.  Default is true
     *
     * @return whether or not to cancel all queries when this Activity is destroyed
     */
    public boolean shouldCancelRequestsOnDestroy() {
        return true;
    }

    public ActionBarManager getActionBarManager() {
        return actionBar;
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        Log.log("Selected " + itemPosition + " in base activity");
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean returnVal = false;
        try {
            // Temporarily clear the condensed title while the selection is handled
            item.setTitleCondensed("");
            // If super throws, returnVal stays false and the condensed title stays empty because
            // the restore line is skipped.
            returnVal = super.onMenuItemSelected(featureId, item);
            item.setTitleCondensed(item.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
            Log.log("OnMenuItemSelected threw an exception while temporarily swapping out the condensed title.");
        }
        return returnVal;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // This is called when the Home (Up) button is pressed
                // in the action bar.

                if (android.os.Build.VERSION.SDK_INT > 15) {
                    Intent upIntent = NavUtils.getParentActivityIntent(this);
                    if (shouldUpRecreateTask(upIntent)) {
                        // This activity is NOT part of this app's task, so create a new task
                        // when navigating up, with a synthesized back stack.
                        TaskStackBuilder.create(this)
                                // Add all of this activity's parents to the back stack
                                .addNextIntentWithParentStack(upIntent)
                                        // Navigate up to the closest parent
                                .startActivities();
                    } else {
                        // This activity is part of this app's task, so simply
                        // navigate up to the logical parent activity.
                        finish();
                    }
                } else {
                    finish();
                }

                break;
            // This item and send_logs come from the debug overflow menu, which onCreateOptionsMenu
            // inflates only in debuggable builds.
            case R.id.network_debug:
                NetworkDebugFragment ndf = NetworkDebugFragment.newInstance();
                ndf.show(getFragmentManager(), DIALOG_FRAG_TAG);
                break;
            case R.id.send_logs:
                LogSender sender = new LogSender(this);
                sender.sendLogIntent();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    protected void grayOut() {
        // A disabled view is what notifyTimeout reads as "already grayed out".
        contentView.animate().alpha(0.3f);
        contentView.setEnabled(false);
    }

    /**
     * Re-enabling the view also tells notifyTimeout that nothing is grayed out any more.
     */
    protected void unGrayOut() {
        contentView.animate().alpha(1f);
        contentView.setEnabled(true);
    }

    /**
     * The load callback is posted 500 ms later on the calling thread's handler, whether or not the
     * message is still showing; a back press meanwhile hides the message and runs cancelCallback.
     */
    public void notifyLoading(String loadingMessage, Runnable cancelCallback, Runnable loadCallback) {
        showMessageWithLoadingIndicator(loadingMessage);
        setCancelListener(cancelCallback);

        // Run the load callback after a short delay
        new Handler().postDelayed(loadCallback, 500);
    }

    public void notifyLoading(String loadingMessage, Runnable cancelCallback) {
        showMessageWithLoadingIndicator(loadingMessage);
        setCancelListener(cancelCallback);
    }

    public void notifyLoadingAndGrayOut(String loadingMessage, Runnable cancelCallback) {
        notifyLoading(loadingMessage, cancelCallback);
        grayOut();
    }

    public void notifyLoadingAndGrayOut(String loadingMessage, Runnable cancelCallback, Runnable loadCallback) {
        notifyLoading(loadingMessage, cancelCallback, loadCallback);
        grayOut();
    }

    public void notifyTimeout(String message, String retryMsg, Runnable retry) {
        notifyTimeout(message, retryMsg, retry, null);
    }

    public void notifyTimeout(String message, String retryMsg, final Runnable retry, final Runnable cancel) {
        // Gray state is read from the view's enabled state. The cancel action restores it only if this
        // call did the graying, so an earlier grayOut by the caller survives.
        final boolean previouslyGrayedOut = !contentView.isEnabled();
        if (!previouslyGrayedOut) grayOut();

        // Retry runs only the retry runnable and leaves the gray state as it is, while the cancel
        // button ungrays first and then runs cancel. A back press goes through
        // setCancelListener(cancel) instead, which hides the message and runs cancel but does not
        // ungray.
        actionBar.showTimeoutMessage(message, retryMsg, new Runnable() {
            @Override public void run() {
                if (retry != null) retry.run();
            }
        },
                new Runnable() {
                    @Override public void run() {
                        if (!previouslyGrayedOut) {
                            unGrayOut();
                        }

                        if (cancel != null) cancel.run();
                    }
                });

        setCancelListener(cancel);
    }

    /**
     * With no action bar the message falls back to a long toast.
     */
    public void notifyTimeout(String message) {
        if (hasActionBar())
            actionBar.showMessage(message);
        else
            toast(message);
    }

    public void showMessage(String message) {
        actionBar.showMessage(message);
    }

    public void showMessage(String message, Runnable callback) {
        actionBar.showMessage(message);

        // Run the callback after a short delay
        new Handler().postDelayed(callback, 500);
    }

    public void showMessageWithLoadingIndicator(String message) {
        actionBar.showMessageWithLoadingIndicator(message);
    }

    public void showMessageWithLoadingIndicator(String message, Runnable callback) {
        actionBar.showMessageWithLoadingIndicator(message, callback);
    }

    public void showMessageWithLoadingIndicatorAndGrayOut(String loadingMessage) {
        showMessageWithLoadingIndicator(loadingMessage);
        grayOut();
    }

    public void showMessageWithLoadingIndicatorAndGrayOut(String loadingMessage, Runnable callback) {
        showMessageWithLoadingIndicator(loadingMessage, callback);
        grayOut();
    }

    public void showCancelableMessage(String message, Runnable noCallback) {
        actionBar.showActionableMessage(message, null, noCallback);
        // The no callback is also what a back press runs while this message shows.
        setCancelListener(noCallback);
    }

    public void showActionableMessage(String message, Runnable yesCallback, Runnable noCallback,
                                      String yesIcon, String noIcon) {
        actionBar.showActionableMessageWithIcons(message, yesCallback, noCallback, yesIcon, noIcon);
        setCancelListener(noCallback);
    }

    public void showActionableMessageAndGrayOut(String message, Runnable yesCallback, Runnable noCallback,
                                                String yesIcon, String noIcon) {
        showActionableMessage(message, yesCallback, noCallback, yesIcon, noIcon);
        grayOut();
    }

    public void showActionableMessage(String message, Runnable yesCallback, Runnable noCallback) {
        actionBar.showActionableMessage(message, yesCallback, noCallback);
        setCancelListener(noCallback);
    }

    public void showActionableMessageAndGrayOut(String message, Runnable yesCallback, Runnable noCallback) {
        showActionableMessage(message, yesCallback, noCallback);
        grayOut();
    }

    /**
     * Clearing internalListener keeps later back presses from reaching the dismissed message's
     * cancel callback; unGrayOut runs even when nothing was grayed.
     */
    public void dismissMessage(Runnable afterDismiss) {
        actionBar.hideMessage(afterDismiss);
        internalListener = null;
        unGrayOut();
    }

    public void dismissMessage() {
        dismissMessage(null);
    }

    public void changeMessage(String msg) {
        actionBar.changeMessage(msg);
    }

    /**
     * False without an action bar, so error listeners can call it on activities that have none.
     */
    public boolean isShowingMessage() {
        return actionBar != null && actionBar.isShowingMessage();
    }

    /**
     * Each call replaces the previous message's listener, so only the latest cancel action is
     * active.
     */
    private void setCancelListener(final Runnable callback) {
        internalListener = new BackPressedListener() {
            @Override public boolean onBackPressed() {
                actionBar.hideMessage();

                if (callback != null) callback.run();

                // Keep the listener only when the callback is NO_BACK
                if (callback == null || (callback != null && !callback.equals(BackPressedListener.NO_BACK))) {
                    internalListener = null;
                }

                // Returning true consumes the press, so onBackPressed neither consults
                // backPressedListener nor finishes the activity.
                return true;
            }
        };
    }

    public void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    public void toast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

    protected boolean hasPopup() {
        return true;
    }

    public PopupViewManager getPopup() {
        return popup;
    }

    /*
     * Convenience method to tag a request with this activity and send it
     */
    public void apiRequest(Request request) {
        // The tag lets cancelAllQueries cancel this request in onPause and onDestroy.
        request.setTag(this);
        HubSpotApi.request(request);
    }

    public void logout() {
        //Track
        Tracker.track("general_loggedout");

        //Stop push, while the request that unregisters the device can still be signed
        PushController.stop();

        // Auth is cleared in the client and in preferences so that the isAuthed check in onCreate
        // redirects to login afterwards.
        HubSpotApi.getInstance().clearAuth();
        prefs.clearAccessToken();
        prefs.clearCredentials();

        //Set the open menu preference
        prefs.setOpenMenu(true);

        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        // NEW_TASK with CLEAR_TASK replaces the whole task with login; unlike loginIntent, no
        // original intent is carried and login stays in history.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Delivered through the API event bus registered in onCreate, so a hard auth failure on any
     * request logs the user out.
     */
    public void onEvent(AuthHardFailEvent e) {
        logout();
    }

    public Response.ErrorListener defaultErrorListener() {
        //Set network issue
        return defaultErrorListenerWithMessage("Network error. Please try again.", "Reloading...");
    }

    public Response.ErrorListener defaultErrorListenerWithMessage(final String msg, final String retryMsg) {
        return new RetryableErrorListener() {
            @Override public void onErrorResponse(VolleyError volleyError) {
                // Errors are acted on only while a message shows: it is dismissed, which also
                // ungrays, and only timeouts or missing connections bring up a retry prompt using
                // the listener's retry runnable; other errors just clear the message.
                if (isShowingMessage()) {
                    dismissMessage();
                    if (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError) {
                        notifyTimeout(msg, retryMsg, getRequestRetryRunnable());
                    }
                }
            }
        };
    }

    public void setActionBarBackAction(Runnable action) {
        actionBarBackListener = action;
    }

    public void clearActionBarBackAction() {
        actionBarBackListener = null;
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for LogSender's request code deletes the log zip file. Every result still
        // reaches super.
        if (requestCode == LogSender.SEND_LOG_REQUEST_CODE) {
            //Cleanup previous zip
            log.info("Cleaning up log zip file...");

            LogSender ls = new LogSender(this);
            ls.cleanLogZipFile();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setContainerFragment(BaseFragment fragment) {
        // Replaces the container only when it is empty or holds a fragment not tagged with this
        // activity's container name; otherwise the passed fragment is ignored, so repeated calls
        // do not stack transactions.
        if (getFragmentManager().findFragmentById(R.id.fragment_container) == null ||
                (getFragmentManager().findFragmentById(R.id.fragment_container).getTag() == null) ||
                (!getFragmentManager().findFragmentById(R.id.fragment_container).getTag().equals(getContainerFragmentName()))) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment, getContainerFragmentName())
                    .commit();
        }
    }

    protected String getContainerFragmentName() {
        // getLocalClassName is relative to the package, so an activity com.hubspot.x.FooActivity
        // gets the tag x.FooActivity_containerfrag.
        return this.getLocalClassName() + "_containerfrag";
    }

    public void hideListNavigation() {
    }

    @Deprecated
    public void pushFragment(BaseFragment<?> fragment, String fragmentTag) {
        // fragmentTag is ignored; the fragment goes through the same container rule as
        // setContainerFragment.
        setContainerFragment(fragment);
    }

    public boolean notifyPrepareOptionsMenu(Menu menu) {
        if (actionBar != null) {
            actionBar.notifyPrepareOptionsMenu(menu);
        }
        return true;
    }

    public String resString(int resId) {
        return getResources().getString(resId);
    }

    public void showDialog(DialogFragment dFrag) {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag(DIALOG_FRAG_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        // Create and show the dialog.
        dFrag.show(ft, DIALOG_FRAG_TAG);
    }

    /**
     * This overloads Activity.setTitle(CharSequence) for String arguments and sets the
     * ActionBarManager title instead; null titles and activities without an action bar are
     * ignored.
     */
    public void setTitle(String title) {
        if (actionBar != null && title != null) {
            actionBar.setTitle(title);
        }
    }

    public void hideSoftKeyboard() {
        // Without a focused view there is no window token to pass, so nothing happens.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override public void onBackPressed() {
        // Short-circuit order: backPressedListener is asked only if internalListener is absent or
        // declines, and the default back handling runs only if both decline.
        if ((internalListener == null || !internalListener.onBackPressed())
                && (backPressedListener == null || !backPressedListener.onBackPressed())) {
            super.onBackPressed();
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the menu even when nothing was inflated here, letting subclasses
        // add their own items.
        if (HubSpotApplication.get(this).isDebuggable()) {
            getMenuInflater().inflate(R.menu.overflowitems_debug, menu);
        }
        return true;
    }

    public void setBackPressedListener(BackPressedListener listener) {
        this.backPressedListener = listener;
    }

    public void clearBackPressedListener() {
        this.backPressedListener = null;
    }

    /**
     * Trigger a configuration for the BaseActivity to inform the user of
     * "pull to refresh"
     *
     * @param y - clipped bounds in physical pixels of the portion that is
     *          fully visible on screen
     */
    @Override
    public void notifyDragToRefresh(int y, Runnable callback) {
        // Goes through getActionBarManager, so it assumes the activity has an action bar.
        getActionBarManager().notifyDragToRefresh(y, callback);
    }

    @Override
    public void notifyDragFinished() {
        getActionBarManager().notifyDragFinished();
    }
}
