/*
 * Volley request that starts a grade. It decodes the response bytes with the charset taken from
 * the headers, parses them as a JSON object, and wraps the returned guid in a new GraderReport for
 * the graded URL. An encoding or JSON failure becomes a ParseError response instead of a success.
 */
package com.hubspot.grader.report;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.hubspot.android.api.HubSpotApiRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class GraderInitRequest extends HubSpotApiRequest<GraderReport> {

  private String gradeUrl;

  public GraderInitRequest(final String path, String gradeUrl,
      Response.Listener<GraderReport> responseListener, Response.ErrorListener errorListener) {
    super(path, responseListener, errorListener);
    this.gradeUrl = gradeUrl;
    this.usesAuth = false;
  }

  @Override
  protected Response<GraderReport> parseNetworkResponse(NetworkResponse networkResponse) {
    Response<GraderReport> response;

    try {
      final String jsonString =
          new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
      JSONObject graderReportObject = new JSONObject(jsonString);

      // The report keeps gradeUrl, not the request path, as its URL, and it starts in STARTED.
      GraderReport resultingReport = new GraderReport(this.gradeUrl);
      resultingReport.setInitReport(graderReportObject);
      // The cache entry is derived from the response headers, so Volley caching follows what the
      // server sends.
      return Response.success(resultingReport,
          HttpHeaderParser.parseCacheHeaders(networkResponse));
    } catch (UnsupportedEncodingException e) {
      response = Response.error(new ParseError(e));
    } catch (JSONException je) {
      response = Response.error(new ParseError(je));
    }

    return response;
  }
}
