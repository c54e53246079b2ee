package com.hubspot.mrhand.social.publishing;

import org.parceler.Parcel;

/**
 * A campaign a new broadcast can be connected to, read from campaigns/v1/campaigns. Fields are
 * package-private so the Parcelable wrapper in this package can read and write them directly.
 */
@Parcel
public class Campaign {
	/**
	 * Sent as the broadcast's campaignGuid.
	 */
	String guid;
	/**
	 * The name shown in the compose campaign list.
	 */
	String displayName;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
