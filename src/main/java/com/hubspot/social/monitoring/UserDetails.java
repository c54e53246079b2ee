/*
 * Holds a social user's profile summary: name, handle, id, bio, avatar, and follower and following
 * counts. It is built from several source types by calling the no-arg constructor and then the
 * setters. Sources that lack counts or a bio get 0 and an empty string. The fields are
 * package-private so UserDetails$$Parcelable, in the same package, can read and write them
 * directly when the object crosses a Parcel.
 */
package com.hubspot.social.monitoring;

import com.hubspot.mrhand.social.Interaction;
import com.hubspot.mrhand.social.monitoring.StreamItem;
import com.hubspot.mrhand.social.monitoring.TweetReply;
import com.hubspot.mrhand.social.monitoring.TwitterLookup;
import com.hubspot.mrhand.social.monitoring.TwitterProfile;

import org.parceler.Parcel;

@Parcel
public class UserDetails
{
	/**
	 * Package-private for the parcel wrapper, which names these fields directly, so renaming or
	 * retyping one means updating its read and write steps there too.
	 */
	String userName;
	String userId;
	String name;
	String userDescription;
	int followingCount;
	int followerCount;
	String avatarUrl;

	public UserDetails(StreamItem streamItem)
	{
		this();
		setUserId(streamItem.getUserId());
		setAvatarUrl(streamItem.getAvatarUrl());
		setFollowerCount(streamItem.getFollowerCount());
		setFollowingCount(streamItem.getFollowingCount());
		setName(streamItem.getName());
		setUserName(streamItem.getUserName());
		setUserDescription(streamItem.getUserDescription());
	}

	public UserDetails(TweetReply.User user)
	{
		this();
		// The numeric id becomes a string by concatenation. Counts and description are not taken
		// from this source, so they are zeroed and blanked.
		setUserId("" + user.getId());
		setAvatarUrl(user.getProfileImageURL());
		setFollowerCount(0);
		setFollowingCount(0);
		setName(user.getName());
		setUserName(user.getScreenName());
		setUserDescription("");
	}

	public UserDetails(String userName, String userId, String name, String userDescription, int followingCount,
										int followerCount, String avatarUrl)
	{
		this.userName = userName;
		this.userId = userId;
		this.name = name;
		this.userDescription = userDescription;
		this.followingCount = followingCount;
		this.followerCount = followerCount;
		this.avatarUrl = avatarUrl;
	}

	public UserDetails(Interaction.InteractionUser user)
	{
		this();
		setAvatarUrl(user.getProfileImageURL());
		setFollowerCount(0);
		setFollowingCount(0);
		setName(user.getName());
		setUserId(user.getId());
		// Drops the first '@' in the screen name, for example '@news' becomes 'news'; a name
		// without '@' is kept as is.
		setUserName(user.getScreenName().replaceFirst("@", ""));
		setUserDescription("");
	}

	public UserDetails(TwitterLookup lookup)
	{
		this();
		TwitterProfile profile = lookup.getProfile();
		setAvatarUrl(profile.getOriginalProfileImageURL());
		setFollowerCount(profile.getFollowersCount());
		// The profile's friends count is what this class calls the following count.
		setFollowingCount(profile.getFriendsCount());
		setName(profile.getName());
		setUserId(String.valueOf(profile.getId()));
		setUserName(profile.getScreenName());
		setUserDescription(profile.getDescription());
	}

	// To satisfy Parceler Requirement
	public UserDetails()
	{

	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getUserDescription()
	{
		return userDescription;
	}

	public void setUserDescription(String userDescription)
	{
		this.userDescription = userDescription;
	}

	public int getFollowingCount()
	{
		return followingCount;
	}

	public void setFollowingCount(int followingCount)
	{
		this.followingCount = followingCount;
	}

	public int getFollowerCount()
	{
		return followerCount;
	}

	public void setFollowerCount(int followerCount)
	{
		this.followerCount = followerCount;
	}

	public String getAvatarUrl()
	{
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl)
	{
		this.avatarUrl = avatarUrl;
	}
}
