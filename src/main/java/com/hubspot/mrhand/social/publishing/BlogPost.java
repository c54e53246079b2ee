/*
 * Holds one blog post's ids, author, title, URL, draft flag and three long timestamps, with a
 * getter and setter for each. @Parcel marks it for the Parceler library, and the fields are
 * package-private so BlogPost$$Parcelable in the same package reads and writes them directly.
 */
package com.hubspot.mrhand.social.publishing;

import org.parceler.Parcel;

/**
 * BlogPost$$Parcelable calls new BlogPost() with no arguments, so adding another constructor needs
 * an explicit no-argument one kept alongside.
 */
@Parcel
public class BlogPost {
	/**
	 * Renaming, retyping or adding a field needs a matching change in both the write and read
	 * sequences of BlogPost$$Parcelable.
	 */
	String blogGuid;
	boolean draft;
	String guid;
	String authorDisplayName;
	String title;
	String url;
	long lastUpdateTimestamp;
	long createTimestamp;
	long publishTimestamp;

	public long getCreateTimestamp() {
		return createTimestamp;
	}

	public void setCreateTimestamp(long createTimestamp) {
		this.createTimestamp = createTimestamp;
	}

	public long getLastUpdateTimestamp() {
		return lastUpdateTimestamp;
	}

	public void setLastUpdateTimestamp(long lastUpdateTimestamp) {
		this.lastUpdateTimestamp = lastUpdateTimestamp;
	}

	public long getPublishTimestamp() {
		return publishTimestamp;
	}

	public void setPublishTimestamp(long publishTimestamp) {
		this.publishTimestamp = publishTimestamp;
	}

	public String getAuthorDisplayName() {
		return authorDisplayName;
	}

	public void setAuthorDisplayName(String authorDisplayName) {
		this.authorDisplayName = authorDisplayName;
	}

	public String getBlogGuid() {
		return blogGuid;
	}

	public void setBlogGuid(String blogGuid) {
		this.blogGuid = blogGuid;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public boolean isDraft() {
		return draft;
	}

	public void setDraft(boolean draft) {
		this.draft = draft;
	}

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
}
