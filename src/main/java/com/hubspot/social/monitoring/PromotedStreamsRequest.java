/*
 * Volley request parsed into StreamsResponse for the promoted-streams path. The subscribed flag
 * switches the method from GET to POST on that same path.
 */
package com.hubspot.social.monitoring;

import com.android.volley.Response;
import com.hubspot.android.api.JacksonApiRequest;
import com.hubspot.mrhand.social.monitoring.StreamsResponse;

/**
 * This request will fetch all promoted social monitoring streams
 */
public class PromotedStreamsRequest extends JacksonApiRequest<StreamsResponse> {

    public PromotedStreamsRequest(boolean subscribed, Response.Listener<StreamsResponse> successListener, Response.ErrorListener errorListener) {
        super(subscribed ? Method.POST : Method.GET, StreamsResponse.class, "socialmonitoring/streams/promoted", null, successListener, errorListener);
    }
}
