/*
 * Requests the items of one monitoring stream, parsed by Jackson into a StreamItemsResponse, with
 * an optional start time as a request parameter.
 */
package com.hubspot.social.monitoring;

import com.android.volley.Response;
import com.hubspot.android.api.JacksonApiRequest;
import com.hubspot.mrhand.social.monitoring.StreamItemsResponse;

import java.util.Date;
import java.util.HashMap;

public class StreamItemsRequest extends JacksonApiRequest<StreamItemsResponse> {

    public StreamItemsRequest(String stream_guid, Response.Listener<StreamItemsResponse> listener, Response.ErrorListener errorListener) {
        super(
            StreamItemsResponse.class,
            String.format("socialmonitoring/streams/%s/stream_items", stream_guid),
            listener,
            errorListener);

        // Starts with an empty parameter map so the second constructor can add to it.
        mParams = new HashMap<String, String>();
    }

    public StreamItemsRequest(String stream_guid, Date startDate, Response.Listener<StreamItemsResponse> listener, Response.ErrorListener errorListener) {
        this(stream_guid, listener, errorListener);
        if (startDate != null) {
            // Sent as milliseconds since the epoch; a null date adds no parameter.
            mParams.put("startAt", String.valueOf(startDate.getTime()));
        }
    }

}
