/*
 * Fire-and-forget tracking hit: the constructor builds a GET URL to the track host for a
 * PrismEvent, failures are only logged, and a successful response is parsed as true and then
 * discarded. It extends Volley's Request directly, so none of HubSpotApiRequest's auth parameters
 * or token-refresh retry apply.
 */
package com.hubspot.android.api;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.hubspot.android.logging.Log;
import com.hubspot.tracking.PrismEvent;

import java.util.Date;

public class PrismTrackingRequest extends Request<Boolean> {
    private static final String PRISM_TRACKING_PORTAL = "53";
    /**
     * Static because it runs inside the super constructor call, before the instance exists. It
     * reads the current user's email, so auth information must already be set.
     */
    private static String buildUrl(PrismEvent prismEvent) {
        HubSpotApi api = HubSpotApi.getInstance();
        HubSpotEnvironment currentenv = api.getCurrentEnvironment();
        String envString;
        String eventString;

        // Only MOBILE_PROD uses the production host and event string; every other environment goes
        // to the qa host.
        if(currentenv.equals(HubSpotEnvironment.MOBILE_PROD)) {
            envString = "";
            eventString = prismEvent.prodString;
        } else {
            envString = "qa";
            eventString = prismEvent.qaString;
        }

        // The millisecond timestamp makes each URL differ, and the email is URI-encoded for the
        // query.
        return String.format("https://track.hubspot%s.com/v1/?_n=%s&_a=%s&_=%d&email=%s", envString, eventString, PRISM_TRACKING_PORTAL, new Date().getTime(), Uri.encode(api.getAuthInformation().getUser().getEmail()));
    }

    public PrismTrackingRequest(PrismEvent prismEvent) {
        super(Method.GET, buildUrl(prismEvent), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //we failed to log the event, so lets log that
                Log.log("Failed to log event.");
            }
        });
    }

    @Override
    protected void deliverResponse(Boolean successful) {
        // The response is ignored
    }

    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        return Response.success(true, HttpHeaderParser.parseCacheHeaders(response));
    }

}
