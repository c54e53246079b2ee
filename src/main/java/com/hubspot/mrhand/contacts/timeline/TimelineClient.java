/*
 * Builds timeline requests for contacts as a singleton, under the base path timeline/v1/contacts/.
 */
package com.hubspot.mrhand.contacts.timeline;

import com.android.volley.Request;
import com.android.volley.Response;
import com.hubspot.android.api.JacksonApiRequest;
import com.hubspot.mrhand.BaseClient;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TimelineClient extends BaseClient {
	
	private static final String TAG = "TimelineClient";
	
	private static final int TIMELINE_API_VERSION = 1;
	

	@Inject
	public TimelineClient() {
		baseUrl = String.format("timeline/v%d/contacts/", TIMELINE_API_VERSION);
	}
	
	public Request getTimelineEventList(long vid, Response.Listener<TimelineResult> listener, Response.ErrorListener errorListener){
		// The contact vid becomes the path segment, so 42 gives "42"; the GET response is parsed
		// as TimelineResult and passed to the listeners.
		String path = buildApiPath(String.format("%d", vid));
		return new JacksonApiRequest<TimelineResult>(Request.Method.GET, TimelineResult.class, path, null, listener, errorListener);
	}
}
