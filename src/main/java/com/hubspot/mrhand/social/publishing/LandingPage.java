package com.hubspot.mrhand.social.publishing;

import org.parceler.Parcel;

/**
 * A landing page offered by the landing page picker, read from broadcast/v1/blog/getLandingPages.
 * Fields are package-private so the Parcelable wrapper in this package can read and write them
 * directly.
 */
@Parcel
public class LandingPage {
	String title;
	String url;
	/**
	 * Epoch millis. 0 or below means draft, later than now means scheduled. LandingPage$$Parcelable
	 * copies each field listed here, so any new field must also join its write and read sequence.
	 */
	long publishTimestamp;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getPublishTimestamp() {
		return publishTimestamp;
	}

	public void setPublishTimestamp(long publishTimestamp) {
		this.publishTimestamp = publishTimestamp;
	}
}
