package com.hubspot.mrhand.social.monitoring;

import java.util.List;

/**
 * Mutable holder pairing a Twitter profile with a list of stream items; setters store the given
 * references as passed and getters return them.
 */
public class TwitterLookup
{
	TwitterProfile profile;
	List<StreamItem> streamItems;

	public void setProfile(TwitterProfile profile)
	{
		this.profile = profile;
	}

	public void setStreamItems(List<StreamItem> streamItems)
	{
		this.streamItems = streamItems;
	}

	public TwitterProfile getProfile()
	{
		return profile;
	}

	public List<StreamItem> getStreamItems()
	{
		return streamItems;
	}
}
