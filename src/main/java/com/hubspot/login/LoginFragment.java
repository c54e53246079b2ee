/*
 * Builds the login screen as a pager: the first page holds the sign-in controls, five intro cards
 * follow, and a circle indicator sits below. Plain sign-in hands off to the activity's credentials
 * form. Google sign-in runs the account picker, then a background token fetch, then a chain of
 * network callbacks: token verification, a cookie-auth portal login and a portal list request. The
 * chain ends by posting a LoginCompleteEvent or PortalSelectionRequiredEvent on the default
 * EventBus, and LoginActivity handles both. A two-finger double tap on the top container switches
 * between production and QA environments.
 */
package com.hubspot.login;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.hubspot.BaseFragment;
import com.hubspot.HubSpotApplication;
import com.hubspot.R;
import com.hubspot.adapter.BasicPagerAdapter;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.HubSpotEnvironment;
import com.hubspot.android.api.auth.AuthInformation;
import com.hubspot.android.api.auth.GoogleAuthVerifyRequest;
import com.hubspot.android.api.auth.KatamariDashboardPortalListRequest;
import com.hubspot.android.api.auth.Portal;
import com.hubspot.android.api.events.LoginCompleteEvent;
import com.hubspot.android.api.events.PortalSelectionRequiredEvent;
import com.hubspot.android.logging.Log;
import com.hubspot.annotations.DontTrack;
import com.hubspot.gesture.SimpleTwoFingerGestureDetector;
import com.hubspot.grader.GraderActivity;
import com.hubspot.grader.GraderStartFragment;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@DontTrack("We handle tracking for app opens separately from the login screen.")
public class LoginFragment extends BaseFragment<LoginActivity> {
    /**
     * Server client ids used to build the token audience scope in getOauth2Scope; the production
     * id is chosen only for MOBILE_PROD.
     */
    private static final String WEB_CLIENT_ID_PROD = "YOUR_WEB_CLIENT_ID_PROD.apps.googleusercontent.com";
    private static final String WEB_CLIENT_ID_QA = "YOUR_WEB_CLIENT_ID_QA.apps.googleusercontent.com";
    private final static Logger log = LoggerFactory.getLogger(LoginFragment.class);
    /**
     * Separate request codes let onActivityResult tell the account picker result from the
     * permission prompt result; the Play services code is only passed to the error dialog and
     * onActivityResult does not check for it.
     */
    private static final int ASK_PERMISSION_REQUEST_CODE = 4214;
    private static final int CHOOSE_ACCOUNT_REQUEST_CODE = 4410;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    View loginPage;
    View unboxingSocialMediaPage;
    View unboxingBloggingPage;
    View unboxingSEOPage;
    View unboxingLeadGenPage;
    View unboxingMobilePage;
    ViewPager pager;
    TextView environmentIndicator;
    /**
     * The default bus is set in onCreate, which runs before any Google login can post to it.
     */
    EventBus eventBus;
    String cachedEmail;
    String cachedPassword;
    /**
     * Filled by ButterKnife.inject in onCreateView from the login page layout.
     */
    @InjectView(R.id.login_top_container)
    View loginTopContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.eventBus = EventBus.getDefault();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The environment label is shown only in debuggable builds; environmentIndicator is
        // already set, because onCreateView runs before onActivityCreated.
        if (HubSpotApplication.get(getActivity()).isDebuggable()) {
            updateViewForEnvironment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The root layout holds the pager and the indicator; the login page is inflated separately
        // as the pager's first page.
        View v = inflater.inflate(R.layout.login_root, container, false);
        pager = (ViewPager) v.findViewById(R.id.login_viewpager);
        BasicPagerAdapter mPagerAdapter = new BasicPagerAdapter();
        loginPage = inflater.inflate(R.layout.login, container, false);
        // Injection targets loginPage rather than the root view because the top container and
        // sign-in buttons live in the login layout; it has to happen before loginTopContainer is
        // used below.
        ButterKnife.inject(this, loginPage);
        // The website grader opens from here without sign-in; its Back returns to this page.
        loginPage.findViewById(R.id.login_grade_website).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), GraderActivity.class)
                        .putExtra(GraderStartFragment.ARGS_LAUNCHED_FROM_LOGIN_KEY, true));
            }
        });
        // Each intro card is built from the same card layout, with its own one-character string,
        // title, and front and back text resources.
        unboxingSocialMediaPage = new UnboxingCard(
                inflater.inflate(R.layout.login_unbox_card, container, false),
                "q",
                "Social Media",
                R.string.unboxing_social_media_front,
                R.string.unboxing_social_media_back).getView();

        unboxingBloggingPage = new UnboxingCard(
                inflater.inflate(R.layout.login_unbox_card, container, false),
                "N",
                "Blogging",
                R.string.unboxing_blogging_front,
                R.string.unboxing_blogging_back).getView();

        unboxingSEOPage = new UnboxingCard(
                inflater.inflate(R.layout.login_unbox_card, container, false),
                "s",
                "SEO",
                R.string.unboxing_seo_front,
                R.string.unboxing_seo_back).getView();

        unboxingLeadGenPage = new UnboxingCard(
                inflater.inflate(R.layout.login_unbox_card, container, false),
                "U",
                "Lead Generation",
                R.string.unboxing_lead_gen_front,
                R.string.unboxing_lead_gen_back).getView();

        unboxingMobilePage = new UnboxingCard(
                inflater.inflate(R.layout.login_unbox_card, container, false),
                "@",
                "Mobile",
                R.string.unboxing_mobile_front,
                R.string.unboxing_mobile_back).getView();

        // The order of these calls is the page order, so the login page is position 0 and shows
        // first.
        mPagerAdapter.addView(loginPage);
        mPagerAdapter.addView(unboxingSocialMediaPage);
        mPagerAdapter.addView(unboxingBloggingPage);
        mPagerAdapter.addView(unboxingSEOPage);
        mPagerAdapter.addView(unboxingLeadGenPage);
        mPagerAdapter.addView(unboxingMobilePage);

        pager.setAdapter(mPagerAdapter);

        CirclePageIndicator mIndicator = (CirclePageIndicator) v.findViewById(R.id.indicator);
        mIndicator.setViewPager(pager);
        // With snapping on, the indicator moves once a page change completes instead of following
        // the drag.
        mIndicator.setSnap(true);
        // Radius and stroke width are set in dp and converted with the screen density: at density
        // 2.0 the dots get a 10 px radius and a 4 px stroke.
        float mDensity = getResources().getDisplayMetrics().density;

        mIndicator.setBackgroundColor(0xFF515359);
        mIndicator.setRadius(5 * mDensity);
        mIndicator.setPageColor(0xFF888888);
        mIndicator.setFillColor(0xFFDE6A1D);
        mIndicator.setStrokeColor(0xFF515359);
        mIndicator.setStrokeWidth(2 * mDensity);

        environmentIndicator = (TextView) loginPage.findViewById(R.id.login_environment_indicator);

        // The gesture listener is attached only to the login page's top container, so the
        // environment toggle works on that area alone.
        loginTopContainer.setOnTouchListener(new DoubleGestureListener());

        return v;
    }

    @Override
    public boolean shouldShowOverflowItems() {
        return false;
    }

    /**
     * Makes the label visible and shows the current environment name in upper case; it runs again
     * after every toggle.
     */
    private void updateViewForEnvironment() {
        environmentIndicator.setVisibility(View.VISIBLE);
        environmentIndicator.setText(
                HubSpotEnvironment.getEnvString(HubSpotApi.getInstance().getCurrentEnvironment())
                        .toUpperCase());
    }

    @OnClick(R.id.sign_in)
    public void signIn() {
        // Delegates to LoginActivity, which swaps in the credentials form with a back stack entry.
        getBaseActivity().showLoginFields();
    }

    @OnClick(R.id.sign_in_with_google_button)
    public void signInWithGoogle() {
        // The picker opens only when Play services are ready; it lists only com.google accounts
        // and always prompts, even when there is just one account.
        if (checkPlayServices()) {
            Intent intent = AccountPicker
                    .newChooseAccountIntent(null, null, new String[]{"com.google"}, true,
                            null, null, null, null);
            startActivityForResult(intent, CHOOSE_ACCOUNT_REQUEST_CODE);
        }
    }

    /**
     * Returns true only on SUCCESS. For a user-resolvable error it also shows Google's resolution
     * dialog, and it returns false in every failing case so that no picker opens.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(getBaseActivity());
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(getBaseActivity(), result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        //user selected a google account
        if (requestCode == CHOOSE_ACCOUNT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The chosen account name is the email later passed to GoogleAuthUtil.getToken.
            final String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            Log.log("Got result code " + resultCode + " and data " + data + " for acct "
                    + accountName);
            // This dialog is dismissed when the portal list arrives, or in the IOException and
            // GoogleAuthException handlers.
            getBaseActivity().showMessage(getString(R.string.login_logging_in));
            // getToken blocks on the network and Google's library refuses to run it on the main
            // thread, so the whole login chain starts in a background task.
            AsyncTask task = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {

                    completeGoogleLogin(accountName);
                    return null;
                }
            };
            // Passing a single null element just starts the task; doInBackground ignores its
            // parameters.
            task.execute((Void) null);

        }

        //user signed in with google and still has to give hubspot permission to talk to google
        if (requestCode == ASK_PERMISSION_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            data.getExtras();
            Log.log("Got permission ok. what now?");
        }
    }

    /**
     * Builds the audience scope that makes getToken return a token for the given server client id;
     * MOBILE_PROD uses the production id and every other environment uses the QA id.
     */
    private String getOauth2Scope() {

        final HubSpotEnvironment environment = HubSpotApi.getInstance().getCurrentEnvironment();

        return environment.equals(HubSpotEnvironment.MOBILE_PROD) ?
                "audience:server:client_id:" + WEB_CLIENT_ID_PROD
                : "audience:server:client_id:" + WEB_CLIENT_ID_QA;
    }

    /**
     * Runs on the background thread. After getToken, each step happens in a network callback
     * nested inside the previous step's success listener, and each step uses defaultErrorListener
     * for failures.
     */
    private void completeGoogleLogin(String accountEmail) {

        // A UserRecoverableAuthException starts Google's consent intent under the permission
        // request code; IOException and GoogleAuthException close the progress dialog and print
        // the stack trace.
        try {
            final String token = GoogleAuthUtil
                    .getToken(getActivity(), accountEmail, getOauth2Scope());

            // Only the fact that a token arrived is logged, not the token itself.
            log.info("Token received");

            GoogleAuthVerifyRequest verifyRequest = new GoogleAuthVerifyRequest(token,
                    new Response.Listener<Boolean>() {
                        @Override
                        public void onResponse(Boolean response) {
                            //if verification succeeded, log into the portal
                            Log.log("Logging into portal..");

                            // No portal is passed here; the portal is settled only once the list
                            // below arrives.
                            HubSpotApi.getInstance()
                                    .loginToPortal(HubSpotApi.AuthMode.GOOGLE_COOKIE_AUTH, null,
                                            new Response.Listener<AuthInformation>() {
                                                @Override
                                                public void onResponse(
                                                        AuthInformation authInformation) {

                                                    KatamariDashboardPortalListRequest
                                                            katamariDashboardPortalListRequest =
                                                            new KatamariDashboardPortalListRequest(
                                                                    new Response.Listener<
                                                                            List<Portal>>() {
                                                                        @Override
                                                                        public void onResponse(
                                                                                List<Portal>
                                                                                        portalList) {
                                                                            // getBaseActivity can return null at this point, so
                                                                            // the dialog is dismissed only when there is an
                                                                            // activity.
                                                                            if (getBaseActivity() != null) {
                                                                                getBaseActivity()
                                                                                        .dismissMessage();
                                                                            }
                                                                            // Exactly one portal completes login with that
                                                                            // portal; any other count, including an empty list,
                                                                            // asks LoginActivity to show the portal selector
                                                                            // with this auth mode.
                                                                            if (portalList.size()
                                                                                    == 1) {
                                                                                eventBus.post(
                                                                                        new LoginCompleteEvent(
                                                                                                portalList
                                                                                                        .get(0)));
                                                                            } else {
                                                                                eventBus.post(
                                                                                        new PortalSelectionRequiredEvent(
                                                                                                HubSpotApi.AuthMode.GOOGLE_COOKIE_AUTH,
                                                                                                portalList));

                                                                            }
                                                                        }
                                                                    },
                                                                    defaultErrorListener());

                                                    // The portal list request is sent only after the
                                                    // portal login succeeds.
                                                    HubSpotApi.request(
                                                            katamariDashboardPortalListRequest);

                                                }
                                            }, defaultErrorListener());
                        }
                    }, defaultErrorListener());

            // Sends the verification request; nothing after this waits on it, so the background
            // task ends here.
            HubSpotApi.request(verifyRequest);
        } catch (UserRecoverableAuthException userAuthEx) {
            // Start the user recoverable action using the intent returned by
            // getIntent()
            startActivityForResult(
                    userAuthEx.getIntent(),
                    ASK_PERMISSION_REQUEST_CODE);
        } catch (IOException transientEx) {
            // Network or server error
            getBaseActivity().dismissMessage();

            transientEx.printStackTrace();
        } catch (GoogleAuthException authEx) {
            // Failure. The call is not expected to ever succeed so it should
            // not be
            // retried.
            getBaseActivity().dismissMessage();

            authEx.printStackTrace();
            defaultErrorListener();

        }
    }

    /**
     * Toggles between MOBILE_PROD and MOBILE_QA on a two-finger double tap, and any environment
     * other than MOBILE_PROD switches to MOBILE_PROD. The label is then updated and made visible
     * whatever the build type.
     */
    class DoubleGestureListener extends SimpleTwoFingerGestureDetector {

        @Override
        public void onTwoFingerDoubleTap(View v) {

            if (HubSpotApi.getInstance().getCurrentEnvironment()
                    == HubSpotEnvironment.MOBILE_PROD) {
                HubSpotApi.getInstance().setCurrentEnvironment(HubSpotEnvironment.MOBILE_QA);
            } else {
                HubSpotApi.getInstance().setCurrentEnvironment(HubSpotEnvironment.MOBILE_PROD);
            }

            updateViewForEnvironment();
        }
    }
}
