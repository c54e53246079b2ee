/*
 * Requests per-date breakdowns for one analytics source and period, and parses them into a Sources
 * object keyed by date. The constructor fixes the path from source and period and collects the
 * query parameters, including optional d1, sort direction and sort field. The drilldown flag it
 * stores is read later by parseNetworkResponse when each Breakdown is built. Response keys that
 * parse as yyyy-MM-dd dates become entries; other keys are ignored.
 */
package com.hubspot.mrhand.analytics;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.hubspot.android.api.HubSpotApiRequest;
import com.hubspot.android.logging.Log;
import com.hubspot.sources.SourcesBreakdownItem;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SourcesRequest extends HubSpotApiRequest<Sources> {

  private Logger log = LoggerFactory.getLogger(SourcesRequest.class);
  /**
   * Passed to Breakdown.build for every item, so it must be set in the constructor before any
   * response is parsed.
   */
  private boolean mGetDrilldown;

  public SourcesRequest(Period period, Source source, long start, long end, AnalyticsClient.Field sortBy, SourcesBreakdownItem d1,
                        AnalyticsClient.SortDirection sortDir, boolean getDrilldown,
                        Response.Listener<Sources> sourcesListener,
                        Response.ErrorListener errorListener) {
    super(buildPath(period, source), sourcesListener, errorListener);

    mGetDrilldown = getDrilldown;

    Map<String, String> reqParams = new HashMap<String, String>();

    reqParams.put("period", period.getAbbrev());
    reqParams.put("source", source.getAbbrev());
    reqParams.put("start", String.valueOf(start));
    reqParams.put("end", String.valueOf(end));
    // Only the item's breakdown text is sent as d1.
    if (d1 != null) {
      reqParams.put("d1", d1.getBreakdownText());
    }
    if (sortDir != null) {
      reqParams.put("sortDir", sortDir.getShortName());
    }
    if (sortBy != null) {
      reqParams.put("sort", sortBy.name().toLowerCase(Locale.ENGLISH));
    }

    setParams(reqParams);
  }

  public static String buildPath(Period period, Source source) {
    // Both segments are abbreviations, source first and then period, and the path ends in a slash.
    return String.format("mobile/proxy/v1/analytics/sources/%s/%s/", source.getAbbrev(), period.getAbbrev());
  }

  @Override
  protected Response<Sources> parseNetworkResponse(NetworkResponse response) {

    JSONObject sourcesJSONObject = null;

    // An undecodable charset or invalid JSON fails the request with a ParseError, and no date is
    // parsed.
    try {
      String jsonString = new String(response.data,
          HttpHeaderParser.parseCharset(response.headers));
      sourcesJSONObject = new JSONObject(jsonString);

    } catch (UnsupportedEncodingException e) {
      return Response.error(new ParseError(e));
    } catch (JSONException je) {
      return Response.error(new ParseError(je));
    }


    Sources sources = new Sources();

    Iterator<String> dates = sourcesJSONObject.keys();

    while (dates.hasNext()) {
      String rawDate = dates.next();
      Date date = parseStringIntoDate(rawDate);
      if (date != null) { //Skip keys that are not dates, such as aggregate data.
        // A failure inside one date's array is logged, and only that date is dropped because
        // addSource is never reached. The other dates are still added and the response is still a
        // success.
        try {
          JSONArray rawBreakdowns = sourcesJSONObject.getJSONArray(rawDate);
          ArrayList<Breakdown> breakdowns = new ArrayList<Breakdown>();
          int length = rawBreakdowns.length();
          for (int i = 0; i < length; i++) {
            breakdowns.add(Breakdown.build(rawBreakdowns.getJSONObject(i), mGetDrilldown));
          }

          sources.addSource(date, breakdowns);
        } catch (Exception e) {
          Log.log("Could not parse breakdowns");
        }
      }

    }

    // The cache entry is taken from the response headers, so Volley caches according to the
    // server's cache directives.
    Response result = Response.success(sources, HttpHeaderParser.parseCacheHeaders(response));

    return result;
  }

  /**
   * Parses in UTC with an English locale, so a yyyy-MM-dd key gives midnight UTC of that day
   * whatever the device zone. A new formatter is made per call because SimpleDateFormat must not
   * be shared across threads.
   */
  private Date parseStringIntoDate(String input) {
    Date date = null;
    try {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
      sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
      date = sdf.parse(input);
    } catch (ParseException e) {
      //Not a date key; leave date null so the caller skips it.
    }
    return date;
  }

}
