/*
 * Volley GET request that checks an existing cookie session against the login api-verify endpoint
 * and turns the JSON reply into an AuthInformation. The base URL comes from the environment held
 * by the HubSpotApi singleton, and getUrl appends a portal id when one was given. getHeaders
 * builds the Cookie header from the shared cookie store, keeping only cookies for the current
 * environment's domain, and stops the request when no auth cookie is found. parseNetworkResponse
 * reads the auth.access_token, user and portal objects, and deliverResponse hands the result to
 * the listener.
 */
package com.hubspot.android.api.auth;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.HubSpotEnvironment;
import com.hubspot.android.logging.Log;

import java.io.IOException;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiVerifyRequest extends Request<AuthInformation> {

    private ObjectMapper mapper;
    private Response.Listener<AuthInformation> mListener;
    private Long portalId; // optional; appended to the url as a query parameter when set

    private static String getVerifyUrl() {
        return String.format("https://login.examplecrm%s.example/login/api-verify",
                HubSpotEnvironment.getEnvUrlString(
                        HubSpotApi.getInstance().getCurrentEnvironment()));
    }

    public ApiVerifyRequest(Response.Listener<AuthInformation> listener, Response.ErrorListener errorListener) {
        // A null portal id leaves the URL with no query parameter.
        this(null, listener, errorListener);
    }

    public ApiVerifyRequest(Long portalId, Response.Listener<AuthInformation> listener,
                            Response.ErrorListener errorListener) {
        // The URL is computed once here, so a later environment change does not move this request;
        // getHeaders, by contrast, reads the environment again on each call.
        super(Method.GET, getVerifyUrl(), errorListener);

        mListener = listener;
        this.portalId = portalId;

        this.mapper = new ObjectMapper();
        // Ignoring unknown properties lets the reply carry fields that AccessToken, User and
        // CurrentPortalInformation do not map, and single values are accepted where a list is
        // expected, e.g. a lone string for scopes.
        this.mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        this.mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
    }

    @Override
    public String getUrl() {
        String baseUrl = super.getUrl();
        if (portalId != null) {
            // For example, portal 42 yields .../login/api-verify?portalId=42.
            baseUrl = String.format("%s?portalId=%s", baseUrl, portalId);
        }
        return baseUrl;
    }

    public List<HttpCookie> getCookies() {
        CookieStore store = HubSpotApi.getInstance().getCookieManager().getCookieStore();
        return store.getCookies();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();

        List<HttpCookie> cookies = getCookies();
        StringBuilder sb = new StringBuilder();
        for (HttpCookie cookie : cookies) {
            // The test is a substring match on the cookie domain, so both the bare and the dotted
            // or subdomain forms of the environment's domain are kept, while cookies for other
            // hosts are dropped.
            if (cookie.getDomain().contains(String.format("examplecrm%s.example",
                    HubSpotEnvironment.getEnvUrlString(
                            HubSpotApi.getInstance().getCurrentEnvironment())))) {
                sb.append(cookie.getName());
                sb.append("=");
                sb.append(cookie.getValue());
                // Each pair ends with "; ", so two cookies give "a=1; hubspotauth=x; " including
                // the trailing separator.
                sb.append("; ");
            }
        }

        // Without an auth cookie the request cannot be authenticated
        if (!sb.toString().contains("hubspotauth=")) {
            throw new AuthFailureError("No cookie found.");
        } else {
            headers.put("Cookie", sb.toString());
        }
        Log.log("Headers: " + headers.keySet());
        return headers;
    }

    @Override
    protected void deliverResponse(AuthInformation authInformation) {
        mListener.onResponse(authInformation);
    }

    @Override
    protected Response<AuthInformation> parseNetworkResponse(NetworkResponse response) {
        try {
            AuthInformation authInfo = new AuthInformation();
            JsonNode responseRoot = mapper.readTree(response.data);
            AccessToken token = mapper.readValue(
                    responseRoot.get("auth").get("access_token").traverse(),
                    AccessToken.class);
            User user = mapper.readValue(responseRoot.get("user").traverse(), User.class);
            CurrentPortalInformation portalInfo = mapper.readValue(
                    responseRoot.get("portal").traverse(), CurrentPortalInformation.class);

            authInfo.setAccessToken(token);
            authInfo.setUser(user);
            authInfo.setCurrentPortal(portalInfo);
            // A null cache entry keeps the verify reply out of Volley's cache.
            return Response.success(authInfo, null);
        } catch (JsonProcessingException e) {
            return Response.error(new ParseError(e));
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        }
    }
}
