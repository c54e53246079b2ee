/*
 * Builds requests for a site-grading service and reads a finished report through an off-screen
 * WebView. startGrader begins a report for a website, getPartialReportStatus checks one by guid
 * with auth turned off, and updateSocialMedia sends a site's blog and social details; each path
 * goes through buildApiPath. getDetails loads the report page, waits until it navigates to a URL
 * containing "#allDone", then has the page pass its report object back into Java through a
 * JavaScript bridge that feeds the caller's GraderDetailsCallback.
 */
package com.hubspot.mrhand.grader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Response;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.HubSpotApiRequest;
import com.hubspot.android.api.HubSpotEnvironment;
import com.hubspot.android.api.JSONObjectApiRequest;
import com.hubspot.grader.report.GraderInitRequest;
import com.hubspot.grader.report.GraderReport;
import com.hubspot.grader.report.GraderUpdateSocialMediaRequest;
import com.hubspot.utils.JSONObjectManager;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get stats about your site
 */
public class GraderClient {
  public static final String TAG = GraderClient.class.getSimpleName();

  public static final String GRADER_BASE_URL = "marketinggrader/v1";

  /**
   * Prefixes a relative path with the base, e.g. "reports/abc/new" becomes
   * "marketinggrader/v1/reports/abc/new".
   */
  private String buildApiPath(String requestPath) {
    return String.format("%s/%s", GRADER_BASE_URL, requestPath);
  }

  public GraderInitRequest startGrader(String website, Response.Listener<GraderReport> listener, Response.ErrorListener errorListener) {
    String requestPath = buildApiPath(String.format("reports/%s/new", website));
    return new GraderInitRequest(requestPath, website, listener, errorListener);
  }

  public JSONObjectApiRequest getPartialReportStatus(String guid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
    String requestPath = buildApiPath(String.format("reports/%s/partial", guid));
    JSONObjectApiRequest request = new JSONObjectApiRequest(requestPath, listener, errorListener);
    // Turns off auth for this request, so only the guid in the path identifies the report.
    request.setUsesAuth(false);
    return request;
  }

  @SuppressLint("SetJavaScriptEnabled")
  public void getDetails(Context context, String guid, final GraderDetailsCallback callback) {
    // The device's default language goes into the lang query parameter, and the host suffix is
    // taken from whichever environment the API instance is currently set to.
    Locale locale = Locale.getDefault();
    // generate grader url and endpoint
    final String requestUrl = String.format("https://marketing.grader%s.com/report/parse/%s?lang=%s",
      HubSpotEnvironment.getEnvUrlString(HubSpotApi.getInstance().getCurrentEnvironment()), guid, locale.getLanguage());

    WebViewClient webClient = new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // On the "#allDone" navigation the client injects a javascript: URL that hands
        // window.graderReport to the Java bridge, and returns true so the WebView does not load
        // that URL itself; any other URL returns false and loads normally.
        boolean done = url.contains("#allDone");
        if (done) {
          String js = "javascript:window.graderInterface.detailsCallback(window.graderReport);";
          view.loadUrl(js);
        }
        return done;
      }
    };

    WebView wv = new WebView(context);
    wv.setWebViewClient(webClient);
    // JavaScript must be on for both the report page and the injected callback script; DOM storage
    // is also enabled for the page's scripts.
    wv.getSettings().setJavaScriptEnabled(true);
    wv.getSettings().setDomStorageEnabled(true);
    // Local bridge class whose annotated method page scripts can call as
    // window.graderInterface.detailsCallback; Android runs such calls on a WebView background
    // thread, so callback.onSuccess runs there as well.
    class GraderInterface {
      @JavascriptInterface
      @SuppressWarnings("unused")
      public void detailsCallback(String jsResult) {
        // Parses the report string into JSON and passes it to the callback wrapped in
        // JSONObjectManager; if parsing throws, the exception is printed and the callback is not
        // invoked at all.
        try {
          JSONObject obj = new JSONObject(jsResult);
          JSONObjectManager om = new JSONObjectManager(obj);
          if (callback != null)
            callback.onSuccess(om);
        } catch(JSONException e) {
          e.printStackTrace();
        }
      }
    }
    // Registered before loadUrl so the interface is already present on the page that the script is
    // later injected into.
    wv.addJavascriptInterface(new GraderInterface(), "graderInterface");
    wv.loadUrl(requestUrl);
  }

  /**
   * Builds the update request under "website/<website>/update" from blogUrl, twitterHandle and
   * fbUrl; nothing is sent here.
   */
  public HubSpotApiRequest updateSocialMedia(String website, String blogUrl, String twitterHandle, String fbUrl, Response.Listener<Object> listener, Response.ErrorListener errorListener) {
    String requestPath = buildApiPath(String.format("website/%s/update", website));
    HubSpotApiRequest updateRequest = new GraderUpdateSocialMediaRequest(requestPath, blogUrl, twitterHandle, fbUrl, listener, errorListener);
    return updateRequest;
  }
}
