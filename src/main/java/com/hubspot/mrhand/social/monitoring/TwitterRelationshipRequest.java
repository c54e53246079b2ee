/*
 * Builds a request asking how one Twitter account relates to a list of others, answered as a map
 * from account id to TwitterRelationshipStatus. All the ids go into one comma-joined "ids"
 * parameter beside the current portal id.
 */
package com.hubspot.mrhand.social.monitoring;

import com.android.volley.Response;
import com.fasterxml.jackson.core.type.TypeReference;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.JacksonApiRequest;

import java.util.HashMap;
import java.util.List;

public class TwitterRelationshipRequest extends JacksonApiRequest<HashMap<Long, TwitterRelationshipStatus>> {

	public TwitterRelationshipRequest(Long twitterId, List<Long> twitterIds, Response.Listener<HashMap<Long, TwitterRelationshipStatus>> listener, Response.ErrorListener errorListener) {
		super(new TypeReference<HashMap<Long, TwitterRelationshipStatus>>(){}, String.format("broadcast/v1/twitter/%s/relationships", twitterId), listener, errorListener);
		mParams = new HashMap<String,String>();
		mParams.put("portalId", String.valueOf(HubSpotApi.getInstance().getAuthInformation().getCurrentPortal().getPortalId()));
		mParams.put("ids", listToCommaSeparatedString(twitterIds));
	}
	
	/**
	 * Joins each item's toString() with commas and no spaces: [12, 34, 56] gives "12,34,56", an
	 * empty list gives "", and a null element throws.
	 */
	public static String listToCommaSeparatedString(List items){
		String result = "";
		for (int i = 0; i < items.size(); i++){
			if (i > 0) {
				result += ",";
			}
			result += items.get(i).toString();
		}
		return result;
	}

}
