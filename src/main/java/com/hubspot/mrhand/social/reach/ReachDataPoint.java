/*
 * Holds one sample of audience counts for several social networks plus blog subscribers, tagged
 * with a portal id and two time strings, with a getter and setter for each. @Parcel marks it for
 * the Parceler library, and the fields are package-private so ReachDataPoint$$Parcelable reads and
 * writes them directly.
 */
package com.hubspot.mrhand.social.reach;

import org.parceler.Parcel;

/**
 * ReachDataPoint$$Parcelable calls new ReachDataPoint() with no arguments, so adding another
 * constructor needs an explicit no-argument one kept alongside.
 */
@Parcel
public class ReachDataPoint {
	/**
	 * Renaming, retyping or adding a field needs matching changes in both the write and read
	 * sequences of ReachDataPoint$$Parcelable.
	 */
	int twitter;
	int googlePlus;
	int facebook;
	int youTube;
	int linkedInCompany;
	int xing;
	int blogSubscribers;
	/**
	 * Stored as plain strings; nothing here parses or checks their format.
	 */
	String collectionTime;
	String lastUpdate;
	long portalId;

	public long getPortalId() {
		return portalId;
	}

	public void setPortalId(long portalId) {
		this.portalId = portalId;
	}

	public int getTwitter() {
		return twitter;
	}

	public void setTwitter(int twitter) {
		this.twitter = twitter;
	}

	public int getGooglePlus() {
		return googlePlus;
	}

	public void setGooglePlus(int googlePlus) {
		this.googlePlus = googlePlus;
	}

	public int getFacebook() {
		return facebook;
	}

	public void setFacebook(int facebook) {
		this.facebook = facebook;
	}

	public int getYouTube() {
		return youTube;
	}

	public void setYouTube(int youTube) {
		this.youTube = youTube;
	}

	public int getLinkedInCompany() {
		return linkedInCompany;
	}

	public void setLinkedInCompany(int linkedInCompany) {
		this.linkedInCompany = linkedInCompany;
	}

	public int getXing() {
		return xing;
	}

	public void setXing(int xing) {
		this.xing = xing;
	}

	public int getBlogSubscribers() {
		return blogSubscribers;
	}

	public void setBlogSubscribers(int blogSubscribers) {
		this.blogSubscribers = blogSubscribers;
	}

	public String getCollectionTime() {
		return collectionTime;
	}

	public void setCollectionTime(String collectionTime) {
		this.collectionTime = collectionTime;
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	} 
}
