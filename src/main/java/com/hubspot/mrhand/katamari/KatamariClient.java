/*
 * Builds Volley requests for the analytics dashboards and for reading and saving dashboard
 * settings. Each dashboard getter calls a private builder that sets the span, the current time and
 * the local UTC offset on a KatamariRequest, adds one named query, and serializes it with the
 * inherited objectMapper. The JSON is POSTed to baseUrl and Jackson parses the reply into the
 * matching response type. Settings use separate paths: a GET to read them and a PUT of the
 * serialized KatamariSettings. Every request is returned unsent.
 */
package com.hubspot.mrhand.katamari;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.hubspot.android.api.JacksonApiRequest;
import com.hubspot.android.api.StringApiRequest;
import com.hubspot.mrhand.BaseClient;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import javax.inject.Inject;

public class KatamariClient extends BaseClient {
  private static final String TAG = KatamariClient.class.getSimpleName();
  private static final String SOURCES_QUERY_NAME = "sources";
  private static final String EMAIL_QUERY_NAME = "emails";
  private static final String LANDINGPAGE_QUERY_NAME = "landingPages";
  private static final String BLOGGING_QUERY_NAME = "blogs";

  @Inject
  public KatamariClient() {
    // Path shared by all four dashboard POSTs; the settings calls build their own paths instead of
    // using it.
    baseUrl = "katamari/v1/";
  }

  /*
   * Builds a JSON payload to fetch data for the marketing dashboard.
   */
  private String buildKatamariMarketingRequest(Span span, Comparison comparison) {
    TimeZone timeZone = TimeZone.getDefault();
    // Epoch milliseconds mean the same instant in every zone, so only the separate offset field
    // carries local time.
    long timeInUTC = Calendar.getInstance().getTimeInMillis();
    // getOffset counts daylight saving at this instant; e.g. a zone five hours behind UTC gives
    // -18000000 / 1000 / 60 = -300.
    int timeZoneOffsetFromUTC = timeZone.getOffset(timeInUTC) / 1000 / 60; // get time zone offset in minutes

    KatamariRequest requestPayload = new KatamariRequest();

    requestPayload.setSpan(span);
    requestPayload.setTimeToDisplay(timeInUTC);
    requestPayload.setTimezoneOffsetMinutes(timeZoneOffsetFromUTC);

    // The key names the query inside the payload, and each builder adds exactly one entry.
    HashMap<String, KatamariQuery> queries = new HashMap<>();

    // sources query
    KatamariQuery sourcesQuery = new KatamariQuery.Builder()
    .withComparison(comparison)
    .withType("sources")
    .build();

    queries.put(SOURCES_QUERY_NAME, sourcesQuery);

    // try to convert java object to json
    requestPayload.setItems(queries);
    String katamariRequestPayload;
    try {
      // When serialization fails the payload becomes null, and the caller still builds its request
      // with that null body.
      katamariRequestPayload = objectMapper.writeValueAsString(requestPayload);
    } catch (JsonProcessingException e) {
      e.printStackTrace();
      katamariRequestPayload = null;
    }

    return katamariRequestPayload;
  }

  /*
 * Builds a JSON payload to fetch data for the email dashboard.
 */
  private String buildKatamariEmailRequest(Span span) {
    TimeZone timeZone = TimeZone.getDefault();
    long timeInUTC = Calendar.getInstance().getTimeInMillis();
    int timeZoneOffsetFromUTC = timeZone.getOffset(timeInUTC) / 1000 / 60; // get time zone offset in minutes

    KatamariRequest requestPayload = new KatamariRequest();

    requestPayload.setSpan(span);
    requestPayload.setTimeToDisplay(timeInUTC);
    requestPayload.setTimezoneOffsetMinutes(timeZoneOffsetFromUTC);

    HashMap<String, KatamariQuery> queries = new HashMap<>();

    // emails query
    KatamariQuery emailsQuery = new KatamariQuery.Builder()
    .withType("emails")
    .withSortDir(SortDir.DESCENDING)
    .build();

    queries.put(EMAIL_QUERY_NAME, emailsQuery);

    // try to convert java object to json
    requestPayload.setItems(queries);
    String katamariRequestPayload;
    try {
      katamariRequestPayload = objectMapper.writeValueAsString(requestPayload);
    } catch (JsonProcessingException e) {
      e.printStackTrace();
      katamariRequestPayload = null;
    }

    return katamariRequestPayload;
  }

  /*
 * Builds a JSON payload to fetch data for the landing page dashboard.
 */
  private String buildKatamariLandingPageRequest(Span span) {
    TimeZone timeZone = TimeZone.getDefault();
    long timeInUTC = Calendar.getInstance().getTimeInMillis();
    int timeZoneOffsetFromUTC = timeZone.getOffset(timeInUTC) / 1000 / 60; // get time zone offset in minutes

    KatamariRequest requestPayload = new KatamariRequest();

    requestPayload.setSpan(span);
    requestPayload.setTimeToDisplay(timeInUTC);
    requestPayload.setTimezoneOffsetMinutes(timeZoneOffsetFromUTC);

    HashMap<String, KatamariQuery> queries = new HashMap<>();

    // landing pages query
    KatamariQuery landingPageQuery = new KatamariQuery.Builder()
    .withType("landingPages")
    .withSortDir(SortDir.DESCENDING)
    .build();

    queries.put(LANDINGPAGE_QUERY_NAME, landingPageQuery);

    // try to convert java object to json
    requestPayload.setItems(queries);
    String katamariRequestPayload;
    try {
      katamariRequestPayload = objectMapper.writeValueAsString(requestPayload);
    } catch (JsonProcessingException e) {
      e.printStackTrace();
      katamariRequestPayload = null;
    }

    return katamariRequestPayload;
  }

  /*
* Builds a JSON payload to fetch data for the blogging dashboard.
*/
  private String buildKatamariBloggingRequest(Span span) {
    TimeZone timeZone = TimeZone.getDefault();
    long timeInUTC = Calendar.getInstance().getTimeInMillis();
    int timeZoneOffsetFromUTC = timeZone.getOffset(timeInUTC) / 1000 / 60; // get time zone offset in minutes

    KatamariRequest requestPayload = new KatamariRequest();

    requestPayload.setSpan(span);
    requestPayload.setTimeToDisplay(timeInUTC);
    requestPayload.setTimezoneOffsetMinutes(timeZoneOffsetFromUTC);

    HashMap<String, KatamariQuery> queries = new HashMap<>();

    // posts query
    KatamariQuery blogQuery = new KatamariQuery.Builder()
            .withType("blogs")
            .withSortDir(SortDir.DESCENDING)
            .build();

    queries.put(BLOGGING_QUERY_NAME, blogQuery);

    // try to convert java object to json
    requestPayload.setItems(queries);
    String katamariRequestPayload;
    try {
      katamariRequestPayload = objectMapper.writeValueAsString(requestPayload);
    } catch (JsonProcessingException e) {
      e.printStackTrace();
      katamariRequestPayload = null;
    }

    return katamariRequestPayload;
  }

  /**
   * The comparison affects only the sources query; the span and time settings are built fresh on
   * every call.
   */
  public Request getMarketingDashboard(Span span, Comparison comparison, Response.Listener<KatamariMarketingResponse> listener, Response.ErrorListener errorListener) {
    String katamariRequestPayload = buildKatamariMarketingRequest(span, comparison);
    return new JacksonApiRequest<>(
    Request.Method.POST,
    KatamariMarketingResponse.class,
    baseUrl,
    katamariRequestPayload,
    listener,
    errorListener
    );
  }

  public Request getEmailDashboard(Span span, Response.Listener<KatamariEmailResponse> listener, Response.ErrorListener errorListener) {
    String katamariRequestPayload = buildKatamariEmailRequest(span);
    return new JacksonApiRequest<>(
    Request.Method.POST,
    KatamariEmailResponse.class,
    baseUrl,
    katamariRequestPayload,
    listener,
    errorListener
    );
  }

  public Request getLandingPageDashboard(Span span, Response.Listener<KatamariLandingPageResponse> listener, Response.ErrorListener errorListener) {
    String katamariRequestPayload = buildKatamariLandingPageRequest(span);
    return new JacksonApiRequest<>(
    Request.Method.POST,
    KatamariLandingPageResponse.class,
    baseUrl,
    katamariRequestPayload,
    listener,
    errorListener
    );
  }

  public Request getBloggingDashboard(Span span, Response.Listener<KatamariBloggingResponse> listener, Response.ErrorListener errorListener) {
    String katamariRequestPayload = buildKatamariBloggingRequest(span);
    return new JacksonApiRequest<>(
            Request.Method.POST,
            KatamariBloggingResponse.class,
            baseUrl,
            katamariRequestPayload,
            listener,
            errorListener
    );
  }

  /**
   * GET to the dashboard path with a null body, parsed into KatamariSettingsWrapper; it does not
   * use baseUrl.
   */
  public Request getSettings(Response.Listener<KatamariSettingsWrapper> listener, Response.ErrorListener errorListener) {
    String settingsUrl = "katamari-dashboard/v1/dashboard";
    return new JacksonApiRequest<>(
    Request.Method.GET,
    KatamariSettingsWrapper.class,
    settingsUrl,
    null,
    listener,
    errorListener
    );
  }

  /**
   * Returns null when settings cannot be serialized, because apiRequest is assigned only inside
   * the try, so callers must check for null before queueing.
   */
  public Request setSettings(KatamariSettings settings, Response.Listener<String> listener, Response.ErrorListener errorListener) {
    StringApiRequest apiRequest = null;
    String settingsUrl = "katamari-dashboard/v1/dashboard/settings";

    try {
      String body = objectMapper.writeValueAsString(settings);
      apiRequest = new StringApiRequest(
      Request.Method.PUT,
      settingsUrl,
      body,
      listener,
      errorListener
      );
    } catch (JsonProcessingException e) {
      e.printStackTrace();
    }

    return apiRequest;
  }
}
