/*
 * Builds and returns, without sending, a POST to the settings endpoint that stores one named goal
 * with its value; the caller has to queue the returned request itself.
 */
package com.hubspot.mrhand.goals;

import com.android.volley.Request;
import com.android.volley.Response;
import com.hubspot.android.api.HubSpotApiRequest;
import com.hubspot.android.api.StringApiRequest;
import com.hubspot.mrhand.BaseClient;

import java.util.HashMap;
import java.util.Map;

public class GoalsClient extends BaseClient {
  private static final String TAG = GoalsClient.class.getSimpleName();

  public GoalsClient() {
    baseUrl = "settings/v1/settings";
  }

  /**
   * Sets a goal.
   */
  public Request setGoal(String goal, String goalValue, Response.Listener<String> listener, Response.ErrorListener errorListener) {
    // Goal name and value travel as the "name" and "value" params passed to setParams, since the
    // request body argument is null.
    Map<String, String> params = new HashMap<String, String>();
    params.put("name", goal);
    params.put("value", goalValue);
    HubSpotApiRequest<String> request = new StringApiRequest(Request.Method.POST, baseUrl, null, listener, errorListener);
    request.setParams(params);
    return request;
  }
}
