/*
 * Adds a left navigation drawer, fragment stacking, action-bar list navigation and a delayed
 * survey prompt to the activities built on it. onCreate sets up the drawer's menu fragment and
 * toggle when hasMenu() returns true, and locks the drawer otherwise. Subclasses can override
 * hasMenu, showSurveyPopUp and shouldCheckForUpdates to opt out of those features. pushActivity
 * stores the target class in nextActivityClass and, if the drawer is open, waits for the drawer's
 * close callback before launching it. Back-stack changes switch the home icon between the drawer
 * indicator and an up arrow, and onPause cancels a survey prompt that is still pending.
 */
package com.hubspot;

import android.animation.Animator;
import android.app.ActionBar;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.hubspot.android.logging.Log;
import com.hubspot.menu.MenuFragment;
import com.hubspot.mrhand.nps.NPSClient;
import com.hubspot.mrhand.nps.SurveyWrapper;
import com.hubspot.nag.NagDialogFragment;
import com.hubspot.nps.NPSActivity;
import com.hubspot.sentry.Sentry;
import com.hubspot.sentry.SentryEvent;
import com.hubspot.settings.SettingsActivity;
import com.hubspot.utils.DisplayUtils;
import com.hubspot.utils.PopupViewManager;
import com.hubspot.utils.PreferencesManager;

import java.util.LinkedList;

import org.parceler.Parcels;

public class BaseDrawerActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {
    DrawerLayout mDrawerLayout;
    ActionBarDrawerToggle mDrawerToggle;
    /**
     * Shared-preferences key under which onPause stores the fully qualified class name of the
     * activity being paused; SettingsActivity is never recorded.
     */
    public static final String LAST_ACTIVITY_CLASS = "lastActivity";
    /**
     * Target of a pending activity switch: pushActivity sets it, and launchNextActivity reads it
     * and then clears it, so a non-null value means a launch is waiting for the drawer to close.
     */
    Class<?> nextActivityClass;

    /**
     * Request code passed to startActivityForResult for NPSActivity; onActivityResult shows the
     * feedback toast only when this code returns with RESULT_OK.
     */
    public static final int NPS_SURVEY_INTENT_KEY = 0;
    public static final String NPS_SURVEY_PARCEL_KEY = "NPS_SURVEY_PARCEL_KEY";
    public static final String SHARED_PREFERENCES_STRING = "HUBSPOT_APP_SHARED";

    RelativeLayout surveyContainer;
    Button npsAccept;
    Button npsReject;
    SurveyWrapper survey;
    /**
     * Item position most recently forwarded to a list-navigation listener, starting at 0; the
     * wrapper in showListNavigation compares each callback against it to drop the spurious first
     * callback.
     */
    int listNavigationPrevPos = 0;

    /**
     * Distance the survey container is shifted downward to hide it; showing animates translationY
     * back to 0, and dismissing animates it back out to this offset.
     */
    private final int NPS_CONTAINER_OFFSET = DisplayUtils.toPx(120);

    NPSClient npsClient = new NPSClient();
    Handler handler = new Handler();

    Runnable launchNPSRunnable = new Runnable() {
        @Override
        public void run() {
            launchNPSPrompt();
        }
    };

    /**
     * Static, so the list is shared by every instance of this class and its subclasses;
     * pushFragment appends one tag per call.
     */
    static LinkedList<String> fragmentTagOrder = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the activity is already finishing when super.onCreate returns, none of the drawer,
        // survey, popup or update setup runs.
        if (!isFinishing()) {
            // Registered so that onBackStackChanged keeps the drawer indicator in step with the
            // fragment back stack.
            getFragmentManager().addOnBackStackChangedListener(this);

            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

            if (hasMenu()) {
                MenuFragment menuFragment;
                // On a fresh start a new MenuFragment is added under the tag "menuFrag". On
                // recreation the framework has already restored that fragment, so it is looked up
                // by tag, which avoids adding a second copy. The filter from the current auth
                // information is applied in both cases.
                if (savedInstanceState == null) {
                    menuFragment = MenuFragment.newInstance();
                    menuFragment.applyMenuFilter(apiClient.getAuthInformation());

                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                    transaction.add(R.id.left_drawer, menuFragment, "menuFrag");
                    transaction.commit();
                } else {
                    menuFragment = (MenuFragment) getFragmentManager().findFragmentByTag("menuFrag");
                    menuFragment.applyMenuFilter(apiClient.getAuthInformation());
                }


                mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.LEFT);
                mDrawerToggle = new ActionBarDrawerToggle(
                        this,
                        mDrawerLayout,
                        R.drawable.ic_drawer,
                        R.string.app_name,
                        R.string.app_name
                ) {

                    @Override
                    public void onDrawerClosed(View view) {
                        // When pushActivity closes the drawer it only records the target class, so
                        // the new activity starts here, after the close has finished.
                        if (nextActivityClass != null) {
                            launchNextActivity.run();
                        }
                    }

                    @Override
                    public void onDrawerOpened(View drawerView) {
                    }

                    @Override
                    public void onDrawerSlide(View v, float amt) {
                        super.onDrawerSlide(v, amt);
                        // Passes the slide fraction, which runs from 0 when closed to 1 when fully
                        // open, to the custom action bar so it can animate along with the drawer.
                        actionBar.notifyDrawerSlide(amt);
                    }

                };

                mDrawerLayout.setDrawerListener(mDrawerToggle);

                // One-shot flag: the drawer opens at start only once, and the flag is cleared at
                // once so later activities start with the drawer closed.
                if (prefs.getOpenMenu()) {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                    prefs.setOpenMenu(false);
                }
            } else {
                // Without a menu mDrawerToggle is never created, and lockMenu tolerates that null;
                // mDrawerLayout itself must still be present in the layout.
                lockMenu();
            }

            if(showSurveyPopUp()) {
                Log.log("Starting NPS Runnable");
                // Waits 3000 ms before prompting; onPause removes this callback, so leaving the
                // activity within 3 seconds skips the prompt.
                handler.postDelayed(launchNPSRunnable, 3000);
            }

            if (hasPopup()) {
                // Inflated with no parent, so fill-parent layout params are set explicitly before
                // the view is added on top of the content view and handed to PopupViewManager.
                RelativeLayout popupView = (RelativeLayout) getLayoutInflater().inflate(R.layout.popup, null);
                RelativeLayout.LayoutParams popupParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                popupView.setLayoutParams(popupParams);
                popupView.bringToFront();

                popup = new PopupViewManager(popupView, actionBar);
                contentView.addView(popupView);
            }

            // Sets the starting icon: the drawer indicator when the back stack is empty, and the
            // up arrow when a restored activity already has entries.
            toggleDrawerIcon(getFragmentManager().getBackStackEntryCount() == 0);
            if (shouldCheckForUpdates()) {
                NagDialogFragment.checkForNewVersionAndPopIfNeeded(this);
            }
        }
    }

    /**
     * Activities whose layout has no survey container skip the prompt entirely. Otherwise the
     * buttons are wired, the container is moved below its resting place, and a survey is
     * requested; the container slides in only when the response says there is a survey to show.
     */
    private void launchNPSPrompt() {
        surveyContainer = (RelativeLayout) findViewById(R.id.nps_survey_container);
        if (surveyContainer != null) {
            npsAccept = (Button) surveyContainer.findViewById(R.id.nps_survey_prompt_accept);
            npsReject = (Button) surveyContainer.findViewById(R.id.nps_survey_prompt_reject);
            DisplayUtils.sansSerifLightifyTextView(npsAccept);
            DisplayUtils.sansSerifLightifyTextView(npsReject);
            DisplayUtils.sansSerifLightifyTextView((TextView) surveyContainer.findViewById(R.id.nps_survey_prompt_title));

            npsReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.log("NPS Cancelled");
                    // Reports the status "Cancelled" to the server, then slides the prompt away
                    // without waiting for that request.
                    apiRequest(npsClient.sendNPSStatus("Cancelled", null, defaultErrorListener()));
                    dismissSurvey();
                }
            });
            // Starts the container offset downward so that the later animation to translationY 0
            // slides it up into view.
            surveyContainer.setTranslationY(NPS_CONTAINER_OFFSET);

            npsAccept.setOnClickListener(getSurveyClickListener());

            Log.log("Starting survey request");
            apiRequest(npsClient.getNPSSurvey(new Response.Listener<SurveyWrapper>() {
                @Override
                public void onResponse(SurveyWrapper response) {
                    survey = response;
                    // A null response, or one with no survey to show, only logs; the container
                    // keeps its downward offset.
                    if (survey != null) {
                        if (survey.isSurveyToShow()) {
                            surveyContainer.setVisibility(View.VISIBLE);
                            surveyContainer.animate().setDuration(300).translationY(0).setInterpolator(new AccelerateInterpolator());
                            Log.log("Survey response received: " + survey.getSurvey().getName());
                        } else {
                            Log.log("Survey response received: " + survey.getMessage());
                        }
                    }
                }
            }, defaultErrorListener()));
        }
    }

    /**
     * Slides the container down by the offset over 300 ms and hides it with GONE when the
     * animation ends. onPause calls this whenever the container was looked up, even if the survey
     * never appeared.
     */
    private void dismissSurvey() {
        surveyContainer.animate().setDuration(300).translationY(NPS_CONTAINER_OFFSET).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (surveyContainer != null) {
                    surveyContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Accept slides the prompt away and passes the survey, wrapped with Parceler, to NPSActivity
     * under NPS_SURVEY_PARCEL_KEY; the result comes back through onActivityResult.
     */
    private View.OnClickListener getSurveyClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissSurvey();
                Intent surveyIntent = new Intent(BaseDrawerActivity.this, NPSActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable(NPS_SURVEY_PARCEL_KEY, Parcels.wrap(survey));
                surveyIntent.putExtras(bundle);

                startActivityForResult(surveyIntent, NPS_SURVEY_INTENT_KEY);
            }
        };
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (hasMenu()) {
            // Syncing after state restore makes the indicator match whether the drawer was open or
            // closed.
            mDrawerToggle.syncState();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turns off the window transition and uses a content animation instead: alpha 0 to 1 and
        // scale 1.05 to 1 over 200 ms. This also undoes the 0.1 fade that pushActivity applies
        // when switching activities.
        overridePendingTransition(0, 0);
        if (contentView.isEnabled()) {
            contentView.setAlpha(0f);
            contentView.setScaleX(1.05F);
            contentView.setScaleY(1.05F);
            contentView.animate()
                    .setDuration(200)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }
                    }).alpha(1.0f)
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .translationX(0f);
        }
        if (hasMenu()) {
            // Unlocked on every resume; a subclass that needs the drawer locked has to call
            // lockMenu again after this runs.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == NPS_SURVEY_INTENT_KEY && resultCode == RESULT_OK) {
            toast(R.string.nps_feedback);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(launchNPSRunnable);
        if(surveyContainer != null) {
            dismissSurvey();
        }

        // SettingsActivity is left out, so the stored value names the last non-settings screen;
        // commit writes synchronously before onPause returns.
        if (!(this instanceof SettingsActivity)) {
            SharedPreferences sharePref = getSharedPreferences(SHARED_PREFERENCES_STRING, MODE_PRIVATE);
            SharedPreferences.Editor sharePrefEdit = sharePref.edit();
            sharePrefEdit.putString(LAST_ACTIVITY_CLASS, this.getClass().getName());
            sharePrefEdit.commit();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (hasMenu()) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true; it becomes false only when the drawer toggle and the superclass both
        // decline the item.
        boolean handled = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Home with back-stack entries pops one entry and stops. With an empty stack, the
                // optional back listener runs, and control then falls through so the drawer toggle
                // can handle the tap. For example, with 2 entries the press pops to 1 and returns
                // true.
                if (getFragmentManager().getBackStackEntryCount() != 0) {
                    getFragmentManager().popBackStack();
                    break;
                } else  if (actionBarBackListener != null) {
                    actionBarBackListener.run();
                }
                // falls through
            default:
                if (mDrawerToggle == null || !mDrawerToggle.onOptionsItemSelected(item)) {
                    if (!super.onOptionsItemSelected(item)) {
                        handled = false;
                    }
                }
        }

        return handled;
    }

    @Override
    public boolean notifyPrepareOptionsMenu(Menu menu) {
        // Always returns true, so the options menu is displayed; the action bar is only notified
        // when one exists.
        if (actionBar != null) {
            actionBar.notifyPrepareOptionsMenu(menu);
        }
        return true;
    }

    /**
     * Hook that subclasses override to return false and suppress the delayed survey prompt.
     */
    protected boolean showSurveyPopUp() {
        return true;
    }

    private Runnable launchNextActivity = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(BaseDrawerActivity.this, nextActivityClass);
            // REORDER_TO_FRONT brings an existing instance of the target forward instead of
            // stacking a duplicate, and NO_ANIMATION leaves the visual change to onResume. The
            // field is cleared so a later drawer close does not launch the same activity again.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            nextActivityClass = null;
        }
    };

    @Override
    protected void configureView() {
        setContentView(R.layout.root_drawer);
    }

    public void pushActivity(Class<?> activityClass) {
        nextActivityClass = activityClass;
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            // Dims the content to 0.1 over 150 ms while the drawer closes; the launch itself
            // happens in onDrawerClosed.
            contentView.animate().setDuration(150).alpha(0.1F);
            mDrawerLayout.closeDrawers();
        } else {
            launchNextActivity.run();
        }
    }

    /**
     * Hides whatever fragment currently occupies the container id, so the new fragment is added on
     * top of it; popping the back stack reverses both the hide and the add. A commit made after
     * state has been saved throws IllegalStateException, which is logged and reported to Sentry as
     * a warning, and the transaction is dropped.
     */
    public void pushFragment(BaseFragment<?> fragment, String tag, boolean addToBackStack, boolean animate, int id) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (getFragmentManager().findFragmentById(id) != null) {
            transaction.hide(getFragmentManager().findFragmentById(id));
        }

        if (animate) {
            transaction.setCustomAnimations(
                    R.animator.fragment_open_enter,
                    R.animator.fragment_open_exit,
                    R.animator.fragment_close_enter,
                    R.animator.fragment_close_exit
            );
        }

        transaction.add(id, fragment, tag);
        if (addToBackStack) {
            // The back-stack entry is named after the tag.
            transaction.addToBackStack(tag);
        }
        try {
            transaction.commit();
        } catch(IllegalStateException e) {
            Log.log("Attempted to pushFragment after the activity state has been saved.");
            Sentry.getInstance().sendEvent(new SentryEvent("FragmentPushAfterSaveEvent", SentryEvent.SentryLogLevel.WARNING, "We tried to push a fragment after the activity saved state, IllegalStateException resulted"));
        }
        // The tag is appended even when the commit threw.
        fragmentTagOrder.add(tag);
    }

    public void pushFragment(BaseFragment<?> fragment, String tag, boolean addToBackStack, boolean animate) {
        // Uses R.id.fragment_container as the default container.
        pushFragment(fragment, tag, addToBackStack, animate, R.id.fragment_container);
    }

    public void pushFragment(BaseFragment<?> fragment, String tag, boolean addToBackStack) {
        // Without the animate flag, fragments are pushed with no custom animation.
        this.pushFragment(fragment, tag, addToBackStack, false);
    }

    @Override
    public void pushFragment(BaseFragment<?> fragment, String tag) {
        // The two-argument form both adds to the back stack and animates.
        this.pushFragment(fragment, tag, true, true);
    }

    @Deprecated
    public void pushFirstFragment(BaseFragment<?> fragment, String tag) {
        // Adds the fragment without a back-stack entry, and only when no fragment with that tag
        // exists. The error line is logged on every call.
        if (getFragmentManager().findFragmentByTag(tag) == null) {
            pushFragment(fragment, tag, false);
        }
        Log.log("ERROR: PushFirstFragment called, state loss will occur");
    }

    public void popBackStack() {
        this.getFragmentManager().popBackStack();
    }

    /**
     * This overload passes the listener through unchanged, with no suppression of the first
     * callback and no update to listListNavigationPrevPos.
     */
    public void showListNavigation(int arrayId, ActionBar.OnNavigationListener frag) {
        if (hasActionBar()) {
            actionBar.showListNavigation(arrayId, frag);
        }
    }

    public void showListNavigation(SpinnerAdapter adapter, final ActionBar.OnNavigationListener frag) {
        if (hasActionBar()) {
            actionBar.showListNavigation(adapter, new ActionBar.OnNavigationListener() {
                boolean hasFired = false;

                @Override
                public boolean onNavigationItemSelected(int itemPosition, long itemId) {
                    boolean handled;
                    // Calling showListNavigation causes this to fire even if you set an initial position.
                    // We don't want it to fire a second time, so we have this ugly hack here. If we're trying to set the position to something
                    // not the prev position on init and it's the first time firing, we DON'T fire the listener, otherwise we fire it.
                    if (!hasFired && listNavigationPrevPos != itemPosition) {
                        hasFired = true;
                        handled = false;
                    } else {
                        hasFired = true;
                        listNavigationPrevPos = itemPosition;
                        handled = frag.onNavigationItemSelected(itemPosition, itemId);
                    }
                    return handled;
                }
            });
        }
    }

    /**
     * Lets callers restore the last forwarded position as the initial selection, which keeps the
     * wrapper from swallowing it.
     */
    public int getListNavigationPreviouslySelectedPosition() {
        return listNavigationPrevPos;
    }

    @Override
    public void hideListNavigation() {
        if (hasActionBar()) {
            actionBar.hideListNavigation();
        }
    }

    public void toggleDrawerIcon(boolean display) {
        if (hasActionBar() && hasMenu()) {
            // Home-as-up always stays enabled; display only chooses between the drawer icon (true)
            // and the up caret (false).
            actionBar.setDisplayHomeAsUpEnabled(true);
            mDrawerToggle.setDrawerIndicatorEnabled(display);
        }
    }

    @Override
    public void onBackStackChanged() {
        // Empty stack shows the drawer indicator; any entry shows the up arrow.
        toggleDrawerIcon(getFragmentManager().getBackStackEntryCount() == 0);
    }

    public PreferencesManager getPreferences() {
        return prefs;
    }

    /**
     * Hook: returning false skips creating the menu fragment and drawer toggle and locks the
     * drawer; a subclass that overrides it must return the same value every time, because later
     * calls use mDrawerToggle.
     */
    protected boolean hasMenu() {
        return true;
    }

    public void lockMenu() {
        // Keeps the drawer closed and blocks swiping it open; also hides the indicator when a
        // toggle exists.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if (mDrawerToggle != null) {
            mDrawerToggle.setDrawerIndicatorEnabled(false);
        }
    }

    public void unlockMenu() {
        // Allows the drawer to open again and restores the indicator when a toggle exists.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        if (mDrawerToggle != null) {
            mDrawerToggle.setDrawerIndicatorEnabled(true);
        }
    }

    /**
     * Hook that subclasses override to return false and skip the new-version check in onCreate.
     */
    protected boolean shouldCheckForUpdates() {
        return true;
    }

}
