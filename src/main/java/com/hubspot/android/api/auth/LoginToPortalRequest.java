/*
 * Volley POST request that signs in with a username and password, optionally for one portal,
 * against the auth URL of the current environment. The credentials go out as form parameters from
 * getParams, and retries follow the shared default policy. The JSON reply is split into an
 * AccessToken, User and CurrentPortalInformation, packed into an AuthInformation and delivered to
 * the listener. The parse mirrors ApiVerifyRequest, so both flows give AuthInformation the same
 * shape.
 */
package com.hubspot.android.api.auth;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hubspot.android.api.HubSpotApi;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LoginToPortalRequest extends Request<AuthInformation> {

    private ObjectMapper mapper;
    private Response.Listener<AuthInformation> mListener;
    private String mUsername;
    private String mPassword;
    private Long mPortalId;

    public LoginToPortalRequest(String username, String password, Long portalId,
                                Response.Listener<AuthInformation> listener, Response.ErrorListener eListener) {
        // The auth URL is read from the environment once, when the request is built.
        super(Method.POST, HubSpotApi.getInstance().getCurrentEnvironment().getAuthUrl(), eListener);
        mListener = listener;
        mUsername = username;
        mPassword = password;
        mPortalId = portalId;

        this.mapper = new ObjectMapper();
        this.mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Unknown keys are ignored and single values can fill list fields, so extra fields or
        // scalar values in the reply do not fail the parse.
        this.mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
    }

    @Override
    protected void deliverResponse(AuthInformation authInfo) {
        mListener.onResponse(authInfo);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> result = new HashMap<String, String>();
        result.put("username", mUsername);
        result.put("password", mPassword);
        if (mPortalId != null) {
            // Sent only when a portal id was given, e.g. 42 becomes portalId=42 in the form body;
            // otherwise the key is left out.
            result.put("portalId", Long.toString(mPortalId));
        }
        return result;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        // This overrides any retry policy set on the request, because Volley reads the policy
        // through this getter.
        return HubSpotApi.defaultRetryPolicy;
    }

    @Override
    protected Response<AuthInformation> parseNetworkResponse(NetworkResponse response) {
        try {

            AuthInformation authInfo = new AuthInformation();
            JsonNode responseRoot = mapper.readTree(response.data);
            AccessToken token = mapper.readValue(responseRoot.get("auth").get("access_token").traverse(), AccessToken.class);
            User user = mapper.readValue(responseRoot.get("user").traverse(), User.class);
            CurrentPortalInformation portalInfo = mapper.readValue(responseRoot.get("portal").traverse(), CurrentPortalInformation.class);

            authInfo.setAccessToken(token);
            authInfo.setUser(user);
            authInfo.setCurrentPortal(portalInfo);
            return Response.success(authInfo, null);
        } catch (JsonProcessingException e) {
            return Response.error(new ParseError(e));
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        }
    }
}
