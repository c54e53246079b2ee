/*
 * Request that delivers the raw response body as a String, with URL, auth and retry handled by the
 * base class.
 */
package com.hubspot.android.api;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public class StringApiRequest extends HubSpotApiRequest<String> {


    public StringApiRequest(int method, String path, String requestBody, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, path, requestBody, listener, errorListener);
    }


    /**
     * Same as the first constructor without a raw body, so any getParams values go through
     * Volley's form encoding.
     */
    public StringApiRequest(int method, String path, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, path, null, listener, errorListener);
    }

    public StringApiRequest(String path, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(path, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String resultString;
        try {
            // Decoded with the charset from the Content-Type header, falling back to Volley's
            // default when none is given; an unsupported charset becomes a ParseError.
            resultString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }

        return Response.success(resultString, HttpHeaderParser.parseCacheHeaders(response));
    }

}
