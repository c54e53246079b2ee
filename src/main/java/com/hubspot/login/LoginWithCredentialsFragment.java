/*
 * Signs a user in from an email and password form, then decides whether they still need to pick a
 * portal. doSignIn passes the field text to doLogin. doLogin sets the credentials on the shared
 * HubSpotApi and requests an access-token login with no portal; on success it sends a
 * KatamariDashboardPortalListRequest. A single returned portal posts LoginCompleteEvent, and any
 * other count posts PortalSelectionRequiredEvent with the access-token auth mode. Empty input and
 * a failed login shake the input fields.
 */
package com.hubspot.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hubspot.BaseFragment;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.auth.AuthInformation;
import com.hubspot.android.api.auth.Credentials;
import com.hubspot.android.api.auth.KatamariDashboardPortalListRequest;
import com.hubspot.android.api.auth.Portal;
import com.hubspot.android.api.events.LoginCompleteEvent;
import com.hubspot.android.api.events.PortalSelectionRequiredEvent;
import com.hubspot.annotations.DontTrack;
import com.hubspot.tracking.Tracker;
import com.hubspot.utils.DisplayUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

@DontTrack("Not currently tracking this")
public class LoginWithCredentialsFragment extends BaseFragment<LoginActivity> {

    @InjectView(R.id.input_fields)
    View inputFields;

    @InjectView(R.id.email)
    EditText emailField;

    @InjectView(R.id.password)
    EditText passwordField;

    /**
     * Set in onCreate and used by the portal-list callback, which posts both outcome events on
     * this default bus.
     */
    private EventBus eventBus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventBus = EventBus.getDefault();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View baseView = inflater.inflate(R.layout.login_dologin, container, false);
        ButterKnife.inject(this, baseView);
        return baseView;
    }

    @OnClick(R.id.sign_in)
    public void doSignIn() {
        doLogin(emailField.getText().toString(),
                passwordField.getText().toString());
    }

    protected void doLogin(String email, String password) {
        // Both fields must be non-empty. For example, an email with an empty password skips the
        // network entirely and only shakes the fields.
        if (email.length() > 0 && password.length() > 0) {
            getBaseActivity().showMessage(getString(R.string.login_logging_in));
            final HubSpotApi apiClient = HubSpotApi.getInstance();
            apiClient.setCreds(new Credentials(email, password));
            // No portal id is given here; the portal is chosen afterwards from the portal list.
            apiClient.loginToPortal(HubSpotApi.AuthMode.ACCESS_TOKEN_AUTH, null, new Response.Listener<AuthInformation>() {
                @Override
                public void onResponse(AuthInformation response) {
                    final KatamariDashboardPortalListRequest katamariDashboardPortalListRequest = new KatamariDashboardPortalListRequest(new Response.Listener<List<Portal>>() {
                        @Override
                        public void onResponse(List<Portal> portals) {
                            // The response can arrive after the fragment has lost its activity, so
                            // the dismiss is guarded.
                            if (getBaseActivity() != null) {
                                getBaseActivity().dismissMessage();
                            }
                            // Exactly one portal completes the login directly. Zero or several
                            // portals both go to portal selection, so an empty list also ends up
                            // there.
                            if (portals.size() == 1) {
                                eventBus.post(new LoginCompleteEvent(portals.get(0)));
                            } else {
                                eventBus.post(new PortalSelectionRequiredEvent(HubSpotApi.AuthMode.ACCESS_TOKEN_AUTH, portals));
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // The error is shown only while the progress message is still up, so a
                            // failure that comes after a dismissal or a detach shows nothing.
                            if (getBaseActivity() != null && getBaseActivity().isShowingMessage()) {
                                getBaseActivity().dismissMessage();
                                toast(R.string.default_error_message);
                            }
                        }
                    });
                    // The portal-list request is queued only after the login has succeeded.
                    HubSpotApi.request(katamariDashboardPortalListRequest);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A failed login shakes the fields and tracks general_bad_password, but only
                    // while the progress message is still showing.
                    if (getBaseActivity() != null && getBaseActivity().isShowingMessage()) {
                        getBaseActivity().dismissMessage();
                        DisplayUtils.shakeView(inputFields);
                        Tracker.track(getBaseActivity(), "general_bad_password");
                    }
                }
            });
        }
        else {
            DisplayUtils.shakeView(inputFields);
        }
    }
}
