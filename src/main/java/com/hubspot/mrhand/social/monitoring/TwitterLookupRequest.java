/*
 * Builds a request for a page of Twitter stream items for one username, parsed into a
 * TwitterLookup. The constructor fills the inherited query map with the current portal id, an
 * optional channel, the page number and a fixed count.
 */
package com.hubspot.mrhand.social.monitoring;

import com.android.volley.Response;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.JacksonApiRequest;

import java.util.HashMap;

public class TwitterLookupRequest extends JacksonApiRequest<TwitterLookup> {
	
	/**
	 * Sent as "count" on every lookup, so each page asks for 20 items.
	 */
	private static final int TWEETS_TO_FETCH = 20;

	public TwitterLookupRequest(String username, String channelGuid, Integer offset, Response.Listener<TwitterLookup> listener, Response.ErrorListener errorListener) {
		// Only the first "@" is removed, so "@acme" gives the path segment "acme"; a null username
		// throws before the request exists.
		super(TwitterLookup.class, String.format("broadcast/v1/twitter/lookup/%s/streamitems", username.replaceFirst("@", "")), listener, errorListener);
		mParams = new HashMap<String,String>();
		mParams.put("portalId", String.valueOf(HubSpotApi.getInstance().getAuthInformation().getCurrentPortal().getPortalId()));
		if(channelGuid != null) {
			mParams.put("channelGuid", channelGuid);
		}
		// A null offset is sent as the text "null", since String.valueOf takes the Object overload
		// here.
		mParams.put("page", String.valueOf(offset));
		mParams.put("count", String.valueOf(TWEETS_TO_FETCH));
	}

}
