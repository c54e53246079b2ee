/*
 * Receives the uploaded file's URL on success, or on failure the error and any JSON response,
 * which may be null.
 */
package com.hubspot.mrhand.content;

import org.json.JSONObject;

public interface ContentUploadCallback {
    public void onSuccess(String url);

    public void onFailure(Throwable throwable, JSONObject response);
}
