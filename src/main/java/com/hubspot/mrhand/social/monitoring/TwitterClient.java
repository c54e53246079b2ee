/*
 * Builds POST requests that follow or unfollow a Twitter account through a channel. Each method
 * fills its path from the two ids and returns the new request, and the listener receives the
 * response body as a string.
 */
package com.hubspot.mrhand.social.monitoring;

import com.android.volley.Request;
import com.android.volley.Response;
import com.hubspot.android.api.StringApiRequest;
import com.hubspot.mrhand.BaseClient;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TwitterClient extends BaseClient
{

	@Inject
	public TwitterClient()
	{

	}

	public Request follow(String channelGuid, String twitterId, Response.Listener<String> listener, Response.ErrorListener errorListener)
	{
		// Example: channel guid "abc" and id "42" give the path
		// broadcast/v1/twitter/abc/follow/42; unfollow differs only in that path segment.
		return new StringApiRequest(
				Request.Method.POST,
				String.format("broadcast/v1/twitter/%s/follow/%s", channelGuid, twitterId),
				listener,
				errorListener
		);
	}

	public Request unfollow(String channelGuid, String twitterId, Response.Listener<String> listener, Response.ErrorListener errorListener)
	{
		return new StringApiRequest(
				Request.Method.POST,
				String.format("broadcast/v1/twitter/%s/unfollow/%s", channelGuid, twitterId),
				listener,
				errorListener
		);
	}
}
