/*
 * POSTs a StreamItemAction to the actions path of its stream item. The action is serialized to
 * JSON as the request body, and the reply is parsed as a StreamItemAction.
 */
package com.hubspot.social.monitoring;

import com.android.volley.Response;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.hubspot.android.api.JacksonApiRequest;
import com.hubspot.android.logging.Log;
import com.hubspot.mrhand.social.monitoring.StreamItemAction;

public class StreamItemActionCreateRequest extends JacksonApiRequest<StreamItemAction> {

  private static String getPath(String streamItemId) {
    // For example, a stream item id of "abc" gives "socialmonitoring/stream_items/abc/actions".
    return String.format("socialmonitoring/stream_items/%s/actions", streamItemId);
  }

  public StreamItemActionCreateRequest(
      StreamItemAction action, Response.Listener<StreamItemAction> listener,
      Response.ErrorListener errorListener) {
    // A null body is passed to super, and the body is set just below from the serialized action.
    super(
        Method.POST, StreamItemAction.class, getPath(action.getStreamItemId()),
        null, listener, errorListener);

    try {
      mRequestBody = mapper.writeValueAsString(action);
    } catch (JsonProcessingException e) {
      Log.log("Couldn't save stream item action to JSON.");
    }
  }
}
