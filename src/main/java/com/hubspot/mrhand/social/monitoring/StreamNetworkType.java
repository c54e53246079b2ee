package com.hubspot.mrhand.social.monitoring;

import com.fasterxml.jackson.annotation.JsonValue;

public enum StreamNetworkType
{
	TWITTER(0),
	FACEBOOK(1);

	private final int value;

	/**
	 * @param value The numeric wire value of the corresponding enum entry.
	 */
	StreamNetworkType(int value)
	{
		this.value = value;
	}

	/**
	 * Looks up an entry by its wire number. Returns null when nothing matches, for example for 2.
	 * This overloads the String valueOf that every enum has.
	 */
	public static StreamNetworkType valueOf(int number)
	{
		for (StreamNetworkType value : values())
		{
			if (value.getNumber() == number)
			{
				return value;
			}
		}
		return null;
	}

	/**
	 * @return The numeric wire value of this enum.
	 */
	@JsonValue
	public int getValue()
	{
		return value;
	}

	public final int getNumber()
	{
		return value;
	}
}
