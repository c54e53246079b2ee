/*
 * Request that sends parameters as a URL-encoded form body and parses the reply into a JSONObject.
 * The constructor encodes paramsMap once into its own requestBody field and passes null as the
 * base class's raw body. The base therefore keeps Volley's form content type, and getBody here
 * supplies the encoded string.
 */
package com.hubspot.android.api;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class URLEncodedApiRequest extends HubSpotApiRequest<JSONObject> {

    String requestBody;

    public URLEncodedApiRequest(int method, String path, Map<String,String> paramsMap, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, path, null, listener, errorListener);
        // paramsMap must be non-null; e.g. {name=a b} is stored as "name=a+b&". A null result from
        // encodeParams makes getBody fall back to Volley's default.
        this.requestBody = encodeParams(paramsMap);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response parsed;
        // As in JSONObjectApiRequest, a 204 yields a successful null result.
        if(response.statusCode == 204) {
            parsed = Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
        } else {
            try {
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

    @Override
    public byte[] getBody() throws AuthFailureError {
        byte[] bytes = null;
        if (requestBody != null) {
            try {
                bytes = requestBody.getBytes(PROTOCOL_CHARSET);
            } catch (UnsupportedEncodingException uee) {
                VolleyLog.wtf(
                        "Unsupported Encoding while trying to get the bytes of %s using %s",
                        requestBody, PROTOCOL_CHARSET
                );
            }} else {
            bytes = super.getBody();
        }
        return bytes;
    }
}
