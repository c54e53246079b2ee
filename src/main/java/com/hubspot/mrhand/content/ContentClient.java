/*
 * Uploads an image file to the HubSpot content files API through an asynchronous HTTP client.
 * uploadFileToHubspot builds a multipart form, puts the access token in the query through
 * BaseClient.buildApiPath and posts the form. It then reports the uploaded file's s3_url, or a
 * failure, to a ContentUploadCallback that may be null. The class is a singleton, and its one
 * AsyncHttpClient serves every upload.
 */
package com.hubspot.mrhand.content;

import android.content.Context;

import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.logging.Log;
import com.hubspot.mrhand.BaseClient;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class ContentClient extends BaseClient {
  @Inject
  public ContentClient() {
    baseUrl = "content/api/v2/";
    client = new AsyncHttpClient();
  }

  private AsyncHttpClient client;
  private static final String TAG = "ContentClient";

  public void uploadFileToHubspot(Context context, File photoFile, final ContentUploadCallback callback) {
    RequestParams params = new RequestParams();

    // Opening the file can fail, for example when it does not exist; the callback then gets the
    // error with a null response, and no request is sent.
    try {
      params.put("folder_paths", "mobile_uploads");
      // The part is always named hubspot-upload.jpg with type image/jpg, whatever the file holds.
      params.put("file", new FileInputStream(photoFile), "hubspot-upload.jpg", "image/jpg");
    } catch (Exception e) {
      Log.log(TAG, "Content failed.");
      if (callback != null) {
        callback.onFailure(e, (JSONObject) null);
      }
      return;
    }

    // Each failure path ends in onFailure(Throwable, JSONObject), and each callback call is
    // skipped when the callback is null.
    JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
      @Override
      public void onStart() {
        Log.log("Request starting");
      }

      @Override
      public void onSuccess(JSONObject response) {
        Log.log(TAG, "Content succeeded.");
        Log.logResponse(TAG, response.toString());
        try {
          if (callback != null) {
            // Expects a body shaped like {"objects": [{"s3_url": ...}]}. A missing key or an empty
            // array throws JSONException, which is passed on as a failure together with the same
            // response.
            callback.onSuccess(response.getJSONArray("objects").getJSONObject(0).getString("s3_url"));
          }
        } catch (JSONException e) {
          onFailure(e, response);
        }
      }

      @Override
      public void onFailure(Throwable throwable, JSONObject response) {
        Log.log(TAG, "Content failed.");
        if (callback != null) {
          callback.onFailure(throwable, response);
        }
      }

      // Failures without a JSON body (no connection, an error page) end here.
      @Override
      public void onFailure(Throwable throwable, String content) {
        // The cast picks the JSONObject overload, since a bare null would also fit this String
        // one.
        onFailure(throwable, (JSONObject) null);
      }

      @Override
      public void onFinish() {
        Log.log("Request finished");
      }
    };

    List<BasicNameValuePair> extraParams = new ArrayList<BasicNameValuePair>();
    extraParams.add(new BasicNameValuePair("access_token", HubSpotApi.getInstance().getAuthInformation().getAccessToken().getToken()));

    // The header is added to the shared client, so later requests from it carry the header too.
    client.addHeader("X-Requested-With", "XMLHttpRequest");

    String postPath = buildApiPath("files", extraParams);
    // Log without the query string so the access token stays out of the logs
    Log.log(postPath.split("\\?")[0]);
    // The post returns at once, and the results arrive through the handler.
    client.post("https://api.hubapi.com/" + postPath, params, handler);
    Log.log("Posting");
  }
}
