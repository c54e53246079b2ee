/*
 * Volley POST request that serializes one SentryEvent as the JSON body, adds the Sentry auth, user
 * agent and content type headers, and passes the response body as a string to the listener.
 * Credentials are read from the Sentry singleton when headers are built, and the auth timestamp is
 * the event's creation time in whole seconds.
 */
package com.hubspot.sentry;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class SentryRequest extends Request<String> {

  /**
   * Kept for deliverResponse; the error listener goes to Volley's base class instead.
   */
  private Response.Listener<String> listener;
  private SentryEvent event;
  /**
   * One mapper instance serves every request.
   */
  protected static ObjectMapper mapper = new ObjectMapper();

  public SentryRequest(String url,
                       SentryEvent sentryEvent,
                       Response.Listener listener,
                       Response.ErrorListener errorListener) {

    super(Method.POST, url, errorListener);
    this.listener = listener;
    this.event = sentryEvent;
  }

  /**
   * Commas have no spaces after them: version 4, keys "pk" and "sk" and timestamp 1000 give
   * "Sentry
   * sentry_version=4,sentry_client=sentry-android/1,sentry_key=pk,sentry_secret=sk,sentry_timestamp=1000".
   */
  private String generateXSentryAuthHeader(int sentryVersion,
                                           String client,
                                           String publicKey,
                                           String privateKey,
                                           long timestamp
  ) {

    return String.format(
                      "Sentry sentry_version=%d,"
                      + "sentry_client=%s,"
                      + "sentry_key=%s,"
                      + "sentry_secret=%s,"
                      + "sentry_timestamp=%d", sentryVersion,
                      client,
                      publicKey,
                      privateKey,
                      timestamp
    );
  }

  @Override
  public Map<String, String> getHeaders() {
    Map<String, String> headers = new HashMap<String, String>();
    String sentryClient = "sentry-android/1";

    headers.put("X-Sentry-Auth", generateXSentryAuthHeader(4,
                                                           sentryClient,
                                                           Sentry.getInstance().getPublicKey(),
                                                           Sentry.getInstance().getPrivateKey(),
                                                           event.getTimestampMillis() / 1000L));

    headers.put("User-Agent", sentryClient);
    headers.put("Content-Type", "application/json");

    return headers;
  }

  @Override
  public byte[] getBody() {
    byte[] postBody = null;
    try {
      // If serialization fails, the trace is printed and null is returned as the body.
      postBody = mapper.writeValueAsBytes(event);
    } catch (JsonProcessingException e) {
      e.printStackTrace();
    }
    return postBody;
  }

  @Override
  protected Response<String> parseNetworkResponse(NetworkResponse response) {
    try {
      // The charset comes from the Content-Type header, and Volley falls back to ISO-8859-1 when
      // none is given; the cache headers let Volley store the response by its normal rules.
      String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
      return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
    } catch (UnsupportedEncodingException e) {
      return Response.error(new ParseError(e));
    } catch (IOException e) {
      return Response.error(new ParseError(e));
    }
  }

  @Override
  protected void deliverResponse(String response) {
    // Volley calls this only for a successful parse, handing over the decoded body string.
    listener.onResponse(response);
  }

}
