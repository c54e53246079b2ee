/*
 * Lists kinds of monitored streams, each with a numeric wire value, the network it belongs to and
 * an optional display-name template. The predicate methods classify a kind by comparing it against
 * fixed constants.
 */
package com.hubspot.mrhand.social.monitoring;

public enum StreamType
{
	TWITTER_SEARCH(0, StreamNetworkType.TWITTER),
	TWITTER_MENTIONS(1, StreamNetworkType.TWITTER, "Mentions of @%s"),
	TWITTER_RETWEETS(2, StreamNetworkType.TWITTER, "Retweets of @%s"),
	TWITTER_LIST(3, StreamNetworkType.TWITTER),
	TWITTER_TIMELINE(4, StreamNetworkType.TWITTER, "@%s's Timeline"),
	DATASIFT_CONTACT_LIST(5, StreamNetworkType.TWITTER),
	TWITTER_CONTACT_LIST(6, StreamNetworkType.TWITTER),
	TWITTER_USER_TIMELINE(7, StreamNetworkType.TWITTER, "@%s's Sent Messages"),
	/**
	 * UNKNOWN reuses value 0 and has no network, so isTwitter, isFromTwitterApi, isFromDataSift,
	 * isPolling, isStreaming and isAccountStream all return false for it.
	 */
	UNKNOWN(0, null)
	;

	private final int value;
	private final StreamNetworkType network;
	private final String nameForStreams;

	public boolean isTwitter()
	{
		return network == StreamNetworkType.TWITTER;
	}

	public boolean isFromTwitterApi()
	{
		return isTwitter() && !isFromDataSift();
	}

	public boolean isFromDataSift()
	{
		return this == DATASIFT_CONTACT_LIST;
	}

	/**
	 * Scans the constants in declaration order and returns the first whose value matches. So 0
	 * yields TWITTER_SEARCH rather than UNKNOWN, and an unmatched number such as 8 returns null.
	 */
	public static StreamType valueOf(int number)
	{
		for (StreamType value : values())
		{
			if (value.getNumber() == number)
			{
				return value;
			}
		}
		return null;
	}

	public int getValue()
	{
		return value;
	}

	public final int getNumber()
	{
		return value;
	}

	public StreamNetworkType getNetwork()
	{
		return network;
	}

	StreamType(int value, StreamNetworkType network)
	{
		this(value, network, "");
	}

	StreamType(int value, StreamNetworkType network, String nameForStreams)
	{
		this.value = value;
		this.network = network;
		this.nameForStreams = nameForStreams;
	}

	/**
	 * TWITTER_CONTACT_LIST, TWITTER_USER_TIMELINE and UNKNOWN are neither polling nor streaming
	 * under these two checks.
	 */
	public boolean isPolling()
	{
		return this == TWITTER_SEARCH || this == TWITTER_LIST || this == TWITTER_TIMELINE;
	}


	public boolean isStreaming()
	{
		return this == TWITTER_MENTIONS || this == TWITTER_RETWEETS || this == DATASIFT_CONTACT_LIST;
	}

	public boolean isAccountStream()
	{
		return this == TWITTER_MENTIONS
				|| this == TWITTER_RETWEETS
				|| this == TWITTER_TIMELINE
				|| this == TWITTER_USER_TIMELINE;
	}

	public String getNameForStreams(String accountName)
	{
		return String.format(nameForStreams, accountName);
	}
}
