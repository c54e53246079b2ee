/*
 * Sends the same RequestBody that AddStreamRequest uses, by POST to
 * socialmonitoring/stream_preview, and parses the reply as a StreamItemsResponse rather than a
 * Stream. Like AddStreamRequest, it serializes the body in its constructor, so a serialization
 * error is thrown when the request is built.
 */
package com.hubspot.mrhand.social.monitoring;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.hubspot.android.api.JacksonApiRequest;

public class PreviewStreamRequest extends JacksonApiRequest<StreamItemsResponse> {

  public PreviewStreamRequest(AddStreamRequest.RequestBody requestBody, Response.Listener<StreamItemsResponse> listener, Response.ErrorListener errorListener) throws JsonProcessingException {
    super(Request.Method.POST, StreamItemsResponse.class, "socialmonitoring/stream_preview", mapper.writeValueAsString(requestBody), listener, errorListener);
  }
}
