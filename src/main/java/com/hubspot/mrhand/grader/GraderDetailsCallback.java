/*
 * Callback for a loaded grader report: onSuccess gets the parsed report, onFailure an error.
 */
package com.hubspot.mrhand.grader;

import com.hubspot.utils.JSONObjectManager;

import org.json.JSONObject;

public interface GraderDetailsCallback {
  void onSuccess(JSONObjectManager result);
  void onFailure(Throwable throwable, JSONObject errorResponse);
}
