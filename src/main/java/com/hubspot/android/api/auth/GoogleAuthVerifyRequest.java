/*
 * Volley GET request that exchanges a Google sign-in token for a login session by calling the
 * googleAndroidLogin endpoint. The response body is never read. On any successful reply it asks
 * the HubSpotApi singleton to save its cookies and then delivers true to the listener.
 */
package com.hubspot.android.api.auth;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.HubSpotEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GoogleAuthVerifyRequest extends Request<Boolean> {

    private final static Logger log = LoggerFactory.getLogger(GoogleAuthVerifyRequest.class);

    private Response.Listener<Boolean> mListener;

    public GoogleAuthVerifyRequest(String token,
                                   Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        super(Method.GET, urlForMode(token), errorListener);
        this.mListener = listener;
    }

    private static String urlForMode(String token) {
        // MOBILE_PROD uses the bare domain and every other environment inserts "qa", so a test
        // environment gets the host login.examplecrmqa.example. The token is placed in the
        // authToken query parameter.
        return String.format("https://login.examplecrm%s.example/login/googleAndroidLogin?authToken=%s",
                HubSpotApi.getInstance().getCurrentEnvironment() == HubSpotEnvironment.MOBILE_PROD ? "" : "qa",
                token);
    }

    private static String baseUrlForCookies() {
        return String.format(".examplecrm%s.example",
                HubSpotApi.getInstance().getCurrentEnvironment() == HubSpotEnvironment.MOBILE_PROD ? "" : "qa");
    }

    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        // Cookies should be saved in the cookie manager.  Save them here.
        HubSpotApi.getInstance().saveCookies();
        return Response.success(true, null);
    }

    @Override
    protected void deliverResponse(Boolean response) {
        mListener.onResponse(response);
    }
}
