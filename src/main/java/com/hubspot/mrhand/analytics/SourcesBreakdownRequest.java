/*
 * Builds a request for one analytics source's breakdown totals over a time window, and parses the
 * response into a Breakdowns. The static path builder picks the endpoint. The constructor puts
 * period, source, start, end and an optional d1 into the request parameters. parseNetworkResponse
 * turns the JSON body into Breakdown items plus the offset and total paging values.
 */
package com.hubspot.mrhand.analytics;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.hubspot.android.api.HubSpotApiRequest;
import com.hubspot.android.logging.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SourcesBreakdownRequest extends HubSpotApiRequest<Breakdowns> {

  /**
   * Only an EMAIL source with a non-null d1 goes to the mobile/v2 endpoint. Every other source,
   * and EMAIL without d1, uses the proxy v1 path built from Source.getAbbrev().
   */
  public static String buildPath(Source source, String d1) {
    if (source == Source.EMAIL && d1 != null) {
      return String.format("mobile/v2/sources/%s/total/d1", source.getAbbrev());
    } else {
      return String.format("mobile/proxy/v1/analytics/sources/%s/total/", source.getAbbrev());
    }
  }

  public SourcesBreakdownRequest(Period period, Source source, long start, long end, String d1,
                                 Response.Listener<Breakdowns> breakdownsListener, Response.ErrorListener errorListener) {
    // The path is needed inside the super call, before any field exists, so buildPath is static
    // and takes everything it needs as arguments.
    super(buildPath(source, d1), breakdownsListener, errorListener);
    Map<String, String> reqParams = new HashMap<String, String>();

    reqParams.put("period", period.getAbbrev());
    reqParams.put("source", source.getAbbrev());
    reqParams.put("start", String.valueOf(start));
    reqParams.put("end", String.valueOf(end));
    // d1 is sent only when given, so the server sees no d1 key at all rather than an empty one.
    if (d1 != null) {
      reqParams.put("d1", d1);
    }
    setParams(reqParams);
  }

  @Override
  protected Response<Breakdowns> parseNetworkResponse(NetworkResponse response) {
    ArrayList<Breakdown> breakdowns = new ArrayList<Breakdown>();
    // offset and total stay 0 when the body has no such keys.
    int offset = 0;
    int total = 0;
    JSONObject sourcesJSONObject = null;

    // The body is decoded with the charset named in the response headers. An unknown charset or
    // malformed JSON fails the whole request with a ParseError.
    try {
      String jsonString = new String(response.data,
          HttpHeaderParser.parseCharset(response.headers));
      sourcesJSONObject = new JSONObject(jsonString);
    } catch (UnsupportedEncodingException e) {
      return Response.error(new ParseError(e));
    } catch (JSONException je) {
      return Response.error(new ParseError(je));
    }

    // From here on, failures are only logged. Whatever was read before the failing item is still
    // returned as a success: if the third item fails, the first two are kept.
    try {
      if (sourcesJSONObject.has("offset")) {
        offset = sourcesJSONObject.getInt("offset");
      }
      if (sourcesJSONObject.has("total")) {
        total = sourcesJSONObject.getInt("total");
      }
      if (sourcesJSONObject.has("breakdowns")) {
        JSONArray rawBreakdowns = sourcesJSONObject.getJSONArray("breakdowns");
        int length = rawBreakdowns.length();
        for (int i = 0; i < length; i++) {
          // Every item is built with the drilldown flag set to true.
          breakdowns.add(Breakdown.build(rawBreakdowns.getJSONObject(i),true));
        }
      }
    } catch (Exception e) {
      Log.log("Could not parse breakdowns");

    }

    return Response.success(new Breakdowns(breakdowns, offset, total),
        HttpHeaderParser.parseCacheHeaders(response));
  }

}
