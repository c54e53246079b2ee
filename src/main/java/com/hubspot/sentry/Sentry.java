/*
 * Process-wide client that sends events to Sentry. init creates a single instance holding the
 * credentials, base URL, project ID and a started Volley request queue, and later calls to init
 * are ignored. sendEvent wraps an event in a SentryRequest posted to the project's store endpoint
 * and only logs the outcome. getInstance returns null until init has run, and both sendEvent and
 * SentryRequest read that instance, so init must be called first.
 */
package com.hubspot.sentry;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.hubspot.android.logging.Log;

import java.io.UnsupportedEncodingException;

public class Sentry {

  private static final String BASE_URL = "http://app.getsentry.com/";
  private static final String PRIVATE_KEY = "YOUR_SENTRY_PRIVATE_KEY";
  private static final String PUBLIC_KEY = "YOUR_SENTRY_PUBLIC_KEY";
  private static final String PROJECT_ID = "YOUR_SENTRY_PROJECT_ID";
  private static Sentry instance = null;
  private String publicKey;
  private String privateKey;
  private String baseUrl;
  private String projectId;
  private RequestQueue requestQueue;

  /**
   * Uses the class's built-in key, URL and project constants.
   */
  public static void init(Context context) {
    init(context, PUBLIC_KEY, PRIVATE_KEY, BASE_URL, PROJECT_ID);
  }

  public static Sentry getInstance() {
    return instance;
  }

  public static void init(Context context,
                          String publicKey,
                          String privateKey,
                          String baseUrl,
                          String projectId) {

    // The first call wins; a later call with other keys changes nothing.
    if (instance == null) {
      instance = new Sentry(context, publicKey, privateKey, baseUrl, projectId);
    }
  }

  private Sentry(Context context,
                 String publicKey,
                 String privateKey,
                 String baseUrl,
                 String projectId) {
    this.publicKey = publicKey;
    this.privateKey = privateKey;
    this.baseUrl = baseUrl;
    this.projectId = projectId;

    this.requestQueue = Volley.newRequestQueue(context);

    this.requestQueue.start();
  }

  public String getPublicKey() {
    return publicKey;
  }

  public String getPrivateKey() {
    return privateKey;
  }

  public String getBaseUrl() {
    return baseUrl;
  }

  public String getProjectId() {
    return projectId;
  }

  public String generateProjectUrl() {
    // No slash is added after the base URL, so it must end with one: base "x/" and project "7"
    // give "x/api/7/store/".
    return String.format("%sapi/%s/store/", getBaseUrl(), getProjectId());
  }

  public void sendEvent(SentryEvent event) {
    SentryRequest request = new SentryRequest(generateProjectUrl(),
                                              event,
                                              new Response.Listener() {
      @Override
      public void onResponse(Object response) {
        Log.log("Sentry event sent");
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError volleyError) {
        // networkResponse is null when no response arrived, and the NullPointerException catch
        // covers that case; the failure line is always logged before the details are tried.
        Log.log("Sentry event failed");
        try {
          Log.log(String.valueOf(volleyError.networkResponse.statusCode));
          Log.log(new String(volleyError.networkResponse.data, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        } catch (NullPointerException e) {
          e.printStackTrace();
        }
      }
    });

    // The constructor is only called from init, so this object is the single instance and its
    // queue is the one used.
    instance.requestQueue.add(request);
  }
}
