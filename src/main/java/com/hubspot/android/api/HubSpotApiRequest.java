/*
 * Base Volley request for the API. The constructor turns a path into a full URL. getUrl adds
 * access_token and portalId from the HubSpotApi singleton, plus any caller parameters, as a query
 * string. getBody sends either a raw JSON string or Volley's form-encoded parameters, and
 * subclasses supply only parseNetworkResponse. On a 401 or an authentication IOException,
 * deliverError asks HubSpotApi to stop requests and refresh the token, then re-queues this same
 * object, at most twice per request. A RetryableErrorListener passed in gets a back-reference so
 * it can re-queue the request itself.
 */
package com.hubspot.android.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.hubspot.android.logging.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class HubSpotApiRequest<T> extends Request<T> {
    protected static final String PROTOCOL_CHARSET = "utf-8";
    protected static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);

    protected final Response.Listener<T> mListener;
    protected Map<String, String> mParams;
    protected String mRequestBody;
    /**
     * Counts auth-triggered resends of this object; deliverError stops resending once it reaches
     * 2.
     */
    protected int numFailures;
    /**
     * When false, getAuthParams returns an empty map, so no token or portal id is added to the URL
     * and a 401 does not trigger a refresh.
     */
    protected boolean usesAuth = true;

    public HubSpotApiRequest(int method, String path, String requestBody, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, HubSpotApi.buildUrl(path), errorListener);
        this.mListener = listener;
        this.mRequestBody = requestBody;
        this.numFailures = 0;
        // Gives the listener a handle on this request so its getRequestRetryRunnable can put it
        // back on the queue.
        if (errorListener instanceof RetryableErrorListener) {
            ((RetryableErrorListener)errorListener).request = this;
        }
    }

    public HubSpotApiRequest(String path, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Request.Method.GET, path, null, listener, errorListener);
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        return HubSpotApi.defaultRetryPolicy;
    }

    @Override
    public void deliverError(VolleyError error) {
        Log.log("Request Error: " + error.toString());
        // An error without a network response (e.g. no connection) throws NPE here; it is only logged
        try {
            // The listener is notified first, so it sees every failure, including ones that are
            // then retried.
            super.deliverError(error);
            if((usesAuth && error instanceof AuthFailureError && error.networkResponse.statusCode == 401) || (error.getCause() instanceof IOException && error.getCause().getMessage().contains("authentication"))) {
                // With numFailures starting at 0, the request is resent after the first and second
                // auth failures; a third is only delivered.
                if (numFailures < 2) {
                    numFailures++;
                    HubSpotApi api = HubSpotApi.getInstance();
                    // getUrl is evaluated again when the request is resent, so it reads whatever
                    // token HubSpotApi then holds.
                    api.stopRequestsAndRefreshToken();
                    HubSpotApi.request(this);
                }
            }
        }catch (NullPointerException e){
            Log.log("Something went wrong parsing the error - possibly null/no connection? Let's go ahead and not blow up.");
        }

    }


    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }


    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }

    public void setParams(Map<String,String> params) {
        mParams = params;
    }

    /**
     * Throws AuthFailureError when the request needs auth but the client is not authed; getUrl
     * catches it.
     */
    protected Map<String, String> getAuthParams() throws AuthFailureError {
        Map<String, String> returnMap = new HashMap<String, String>();
        if(usesAuth) {
            HubSpotApi apiClient = HubSpotApi.getInstance();
            if (!apiClient.isAuthed()) {
                throw new AuthFailureError();
            }

            returnMap.put("access_token", apiClient.getAuthInformation().getAccessToken().getToken());
            returnMap.put("portalId", String.valueOf(apiClient.getAuthInformation().getCurrentPortal().getPortalId()));

        }
        return returnMap;
    }

    /**
     * Each pair becomes key=value followed by '&', e.g. {a=1 2} gives "a=1+2&"; pairs follow the
     * map's iteration order. Returns null only if UTF-8 encoding is unavailable.
     */
    protected String encodeParams(Map<String, String> paramsMap) {
        StringBuilder encodedParams = new StringBuilder();
        String result = null;
        try {
            for(Map.Entry<String, String> entry : paramsMap.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                encodedParams.append('&');
            }
        } catch (UnsupportedEncodingException e) {
            return result;
        }
        result = encodedParams.toString();
        return result;
    }

    @Override
    public String getUrl() {
        String baseUrl = super.getUrl();

        Map<String, String> allParams;
        try {
            // Caller parameters are merged over the auth map, so a caller key named access_token
            // or portalId replaces the auth value.
            if (getAuthParams().size() > 0) {
                allParams = getAuthParams();
            } else {
                allParams = new HashMap<String, String>();
            }

            if(getParams() != null) allParams.putAll(getParams());
        } catch (AuthFailureError e) {
            Log.log("Error getting auth parameters when building url " + baseUrl);
            allParams = new HashMap<String, String>();
        }

        if (allParams.size() > 0) {
            String qString = encodeParams(allParams);
            // Keeps an existing query string: a path already holding ?x=1 gets the parameters
            // after '&', otherwise '?' starts the query.
            if (baseUrl.contains("?"))
                baseUrl = String.format("%s&%s", baseUrl, qString);
            else
                baseUrl = String.format("%s?%s", baseUrl, qString);
        }

        return baseUrl;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        byte[] bytes = null;
        if (mRequestBody != null) {
            try {
                bytes = mRequestBody.getBytes(PROTOCOL_CHARSET);
            } catch (UnsupportedEncodingException uee) {
                VolleyLog.wtf(
                        "Unsupported Encoding while trying to get the bytes of %s using %s",
                        mRequestBody, PROTOCOL_CHARSET
                );
            }} else {
            // With no raw body, Volley's default encodes getParams() as form data, so parameters
            // from setParams can travel in the body as well as the URL.
            bytes = super.getBody();
        }
        return bytes;
    }

    @Override
    public String getBodyContentType() {
        // The JSON content type is declared only when a raw string body is sent.
        return mRequestBody == null ? super.getBodyContentType() : PROTOCOL_CONTENT_TYPE;
    }

    public boolean usesAuth() {
        return usesAuth;
    }

    public void setUsesAuth(boolean usesAuth) {
        this.usesAuth = usesAuth;
    }

}
