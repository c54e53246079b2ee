/*
 * Client for the reach report. Its constructor sets the inherited baseUrl, and getReport builds a
 * GET request whose JSON response is read as a list of ReachDataPoint.
 */
package com.hubspot.mrhand.social.reach;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fasterxml.jackson.core.type.TypeReference;
import com.hubspot.android.api.JacksonApiRequest;
import com.hubspot.mrhand.BaseClient;

import java.util.List;

import javax.inject.Inject;

public class ReachClient extends BaseClient {

	private static final String TAG = "ReachClient";
	
	@Inject
	public ReachClient() {
		super();
		// Set before any request is built, so buildApiPath calls made later see this base.
		baseUrl = "broadcast/v1/";
	}
	
	public Request getReport(Response.Listener<List<ReachDataPoint>> lis, Response.ErrorListener err) {
		// The null is the request body, and the returned request only runs once the caller adds it
		// to a Volley RequestQueue.
		return new JacksonApiRequest<List<ReachDataPoint>>(
				Request.Method.GET,
				new TypeReference<List<ReachDataPoint>>(){},
				buildApiPath("reachReport"), 
				null, lis, err);
	}

}
