/*
 * Request whose response body is parsed into an org.json JSONObject, reusing the base class for
 * URL building, auth parameters, body and retry on auth failure.
 */
package com.hubspot.android.api;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectApiRequest extends HubSpotApiRequest<JSONObject> {

    public JSONObjectApiRequest(int method, String path, String requestBody, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, path, requestBody, listener, errorListener);
    }

    /**
     * Defaults to GET even when a request body is given.
     */
    public JSONObjectApiRequest(String path, String requestBody, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        this(Method.GET, path, requestBody, listener, errorListener);
    }

    public JSONObjectApiRequest(String path, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        this(path, null, listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response parsed;
        // A 204 carries no content, so success is delivered with a null object and the listener
        // must accept null.
        if(response.statusCode == 204) {
            parsed = Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
        } else {
            try {
                // Bytes are decoded with the charset named in the response headers. A decode or
                // JSON syntax failure becomes a ParseError for the error listener instead of a
                // result.
                String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                parsed = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                parsed = Response.error(new ParseError(e));
            } catch (JSONException je) {
                parsed = Response.error(new ParseError(je));
            }
        }

        return parsed;
    }

}
