/*
 * Receives either the loaded Properties or a failure's throwable and JSON error body.
 */
package com.hubspot.mrhand.contacts;

import org.json.JSONObject;

public interface GetStarredPropertiesCallback {
	
	public void onSuccess (Properties properties);
    public void onFailure(Throwable e, JSONObject errorResponse);
	
}
