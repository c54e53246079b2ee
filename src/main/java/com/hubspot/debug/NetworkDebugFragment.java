/*
 * Provides a debug panel that shows the current auth state from the HubSpotApi singleton. From it
 * a developer can damage, expire or refresh the access token, fire a sample API request and dump
 * cookies. ButterKnife binds views and click handlers in onCreateView, after which updateViews
 * fills the labels, and every action writes a line to both the app log and the on-screen console.
 * The fragment listens on the default EventBus between onActivityCreated and onDestroy, so a
 * TokenRefreshedEvent relogs and redraws the labels.
 */
package com.hubspot.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.hubspot.BaseDialogFragment;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.HubSpotEnvironment;
import com.hubspot.android.api.StringApiRequest;
import com.hubspot.android.api.auth.AccessToken;
import com.hubspot.android.api.auth.AuthInformation;
import com.hubspot.android.api.events.TokenRefreshedEvent;
import com.hubspot.android.logging.Log;

import de.greenrobot.event.EventBus;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.Date;

/**
 * A debug dialog for inspecting and manipulating the auth tokens and making test requests.
 */

public class NetworkDebugFragment extends BaseDialogFragment {
    @InjectView(R.id.networktool_authmode)
    TextView authModeTextView;
    @InjectView(R.id.networktool_username)
    TextView usernameTextView;
    @InjectView(R.id.networktool_access_token)
    TextView accessTokenTextView;
    @InjectView(R.id.networktool_access_token_expiration)
    TextView expirationTextView;
    @InjectView(R.id.networktool_refresh_token)
    TextView refreshTokenTextView;
    @InjectView(R.id.networktool_console)
    TextView networkConsole;

    /**
     * Set in onActivityCreated; onDestroy relies on it being non-null when it unregisters.
     */
    EventBus eventBus;

    public static NetworkDebugFragment newInstance() {
        NetworkDebugFragment fragment = new NetworkDebugFragment();
        return fragment;
    }

    public NetworkDebugFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is null when the fragment is embedded rather than shown as a dialog, so the
        // title is set only in dialog mode.
        if (getDialog() != null) getDialog().setTitle("Network Debug");
        View baseView = inflater.inflate(R.layout.network_console, container);
        // This must run before updateViews, which dereferences the injected TextViews.
        ButterKnife.inject(this, baseView);

        updateViews();
        return baseView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        eventBus = EventBus.getDefault();
        eventBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    /* Views */

    private void updateViews() {
        AuthInformation info = HubSpotApi.getInstance().getAuthInformation();

        authModeTextView.setText(String.format("Auth mode: %s", HubSpotApi.getInstance().getAuthMode().toString()));
        usernameTextView.setText(String.format("User: %s Env: %s", info.getUser().getEmail(), HubSpotEnvironment.getEnvString(info.getEnvironment())));
        accessTokenTextView.setText(String.format("AT: %s", info.getAccessToken().getToken()));
        // The expiry is treated as epoch milliseconds, which is what Date(long) expects.
        Date expirationDate = new Date(info.getAccessToken().getExpiry());
        expirationTextView.setText(String.format("Expires at: %s", expirationDate.toString()));
        refreshTokenTextView.setText(String.format("Refresh Token: %s", info.getAccessToken().getRefreshToken()));
    }

    /* Actions */

    @OnClick(R.id.networktool_corrupt_token_button)
    public void corruptToken() {
        log("Corrupting token...");

        AccessToken token = HubSpotApi.getInstance().getAuthInformation().getAccessToken();
        // Keeps the first 10 characters and appends a fixed suffix. A token shorter than 10
        // characters makes substring throw StringIndexOutOfBoundsException.
        String corrupted = token.getToken().substring(0, 10) + "HAHAHAHHAHAHA";
        AccessToken bad = new AccessToken(token, token.getExpiry(), corrupted);

        HubSpotApi.getInstance().getAuthInformation().setAccessToken(bad);

        updateViews();
    }

    @OnClick(R.id.networktool_expire_token_button)
    public void expireToken() {
        log("Expiring token...");

        AccessToken token = HubSpotApi.getInstance().getAuthInformation().getAccessToken();
        // Backdates the expiry to one second before now, for example 1,000,000 ms becomes 999,000
        // ms. The token string itself is kept unchanged.
        AccessToken expired = new AccessToken(token, new Date().getTime() - 1000, token.getToken());

        HubSpotApi.getInstance().getAuthInformation().setAccessToken(expired);

        updateViews();
    }

    @OnClick(R.id.networktool_refresh_token_button)
    public void refreshToken() {
        log("Refreshing token...");

        // The labels are not redrawn here; they update only when onEvent receives a
        // TokenRefreshedEvent.
        HubSpotApi.getInstance().refreshToken();
    }

    @OnClick(R.id.networktool_api_request_button)
    public void makeApiRequest() {
        log("Making api request...");

        Request<String> request = new StringApiRequest("settings/v1/settings", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Truncates the logged body to at most 100 characters: a 250-character body logs
                // its first 100, and a 40-character body logs whole.
                log("Got response: %s", s.substring(0, Math.min(100, s.length())));
            }
        }, defaultErrorListener());
        HubSpotApi.request(request);
    }

    @OnClick(R.id.networktool_print_cookies_button)
    public void printCookies() {
        log("Printing cookies...");

        CookieStore store = HubSpotApi.getInstance().getCookieManager().getCookieStore();

        for (HttpCookie cookie : store.getCookies()) {
            // The cookie is passed as an argument rather than as the format string, so percent
            // signs in its value are not parsed as format specifiers.
            log("%s", cookie.toString());
        }
    }

    @OnClick(R.id.networktool_clear_console)
    public void clearConsole() {
        networkConsole.setText("");
    }

    /* Event bus callbacks */

    public void onEvent(TokenRefreshedEvent event) {
        log("Token refreshed.");
        updateViews();
    }

    /* Logging */

    private void log(String message, Object... obs) {
        // message is a format string, so any literal percent sign in it would need doubling.
        // networkConsole must already be injected, so logging works only once onCreateView has
        // run.
        String fin = String.format(message, obs);
        Log.log(fin);
        networkConsole.append("\n" + fin);
    }
}
