/*
 * Sends a stream's notification settings to the server as a PUT to that stream's notifications
 * path. The body is the stream serialized through the PutPushNotifications view, and any
 * successful response is reported to the listener as TRUE.
 */
package com.hubspot.social.monitoring;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hubspot.android.api.HubSpotApiRequest;
import com.hubspot.mrhand.social.monitoring.Stream;

public class StreamNotificationSettingsRequest extends HubSpotApiRequest<Boolean> {

    private Stream mStream;

    public StreamNotificationSettingsRequest(Stream stream, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        super(Method.PUT,
                String.format("socialmonitoring/streams/%s/notifications", stream.getStreamGuid() ),
                null,
                listener,
                errorListener);
        // The stream is serialized only when getBody is called, not here in the constructor.
        mStream = stream;
    }

    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        // The response body is not read; any response that reaches this method yields TRUE.
        return Response.<Boolean>success(
                Boolean.TRUE,
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ObjectMapper om = new ObjectMapper();
        // With default view inclusion off, only properties annotated for the PutPushNotifications
        // view are written; properties with no view annotation are left out.
        om.configure(MapperFeature.DEFAULT_VIEW_INCLUSION, false);
        byte[] serializedBytes = null;
        try {
            serializedBytes = om.writerWithView(Stream.Views.PutPushNotifications.class).writeValueAsBytes(mStream);
        } catch (JsonProcessingException e) {
            // On a serialization failure the trace is printed and a null body is returned.
            e.printStackTrace();
        }
        return serializedBytes;
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }
}
