/*
 * POST request that sends the blog, Facebook page and Twitter values as one JSON object built with
 * Jackson, without authentication. It ignores the response body and reports success with a null
 * result.
 */
package com.hubspot.grader.report;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hubspot.android.api.HubSpotApiRequest;
import com.hubspot.android.logging.Log;

import java.util.HashMap;
import java.util.Map;

public class GraderUpdateSocialMediaRequest extends HubSpotApiRequest<Object> {

	public GraderUpdateSocialMediaRequest(final String path, final String blogUrl, final String twitterHandle, final String facebookUrl,
														 Response.Listener<Object> responseListener, Response.ErrorListener errorListener) {
		super(Method.POST, path, null, responseListener, errorListener);
		ObjectMapper mapper = new ObjectMapper();
		String request = null;
		Map<String, String> requestMap = new HashMap<String, String>();
		// These keys are the field names sent to the server; Jackson writes a null argument as a
		// JSON null.
		requestMap.put("BlogUrl", blogUrl);
		requestMap.put("FacebookPageUrl", facebookUrl);
		requestMap.put("Twitter", twitterHandle);
		// If serialization fails, the error is logged and request stays null, so the body is set
		// to null.
		try {
			request = mapper.writeValueAsString(requestMap);
		} catch (JsonProcessingException e){
			Log.log("Error building request.");
			e.printStackTrace();
		}

		mRequestBody = request;
		setUsesAuth(false);
	}

	@Override
	protected Response<Object> parseNetworkResponse(NetworkResponse networkResponse) {
		// Only the cache headers are read; a response that reaches here becomes a success with a
		// null value.
		return Response.success(null, HttpHeaderParser.parseCacheHeaders(networkResponse));
	}

	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded";
	}
}
