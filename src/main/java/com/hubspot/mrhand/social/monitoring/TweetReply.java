/*
 * Holds one reply tweet with its author as a nested User bean. Jackson reads both and skips
 * unknown properties. TweetReply$$Parcelable and TweetReply$User$$Parcelable read and write the
 * package-private fields directly rather than through the setters. The class only stores data.
 */
package com.hubspot.mrhand.social.monitoring;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.parceler.Parcel;

/**
 * A tweet in the conversation of a monitored tweet, as the replies endpoint returns it. createdAt
 * is in epoch milliseconds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class TweetReply {

    /**
     * The author of a reply. id is the numeric Twitter id and screenName the handle without "@".
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @Parcel
    public static class User {
        /**
         * A primitive long, so an id absent from the JSON stays 0 rather than null.
         */
        long id;
        String name;
        String screenName;
        String profileImageURL;
        String biggerProfileImageURL;

        public User() {
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getScreenName() {
            return screenName;
        }

        public void setScreenName(String screenName) {
            this.screenName = screenName;
        }

        public String getProfileImageURL() {
            return profileImageURL;
        }

        public void setProfileImageURL(String profileImageURL) {
            this.profileImageURL = profileImageURL;
        }

        public String getBiggerProfileImageURL() {
            return biggerProfileImageURL;
        }

        public void setBiggerProfileImageURL(String biggerProfileImageURL) {
            this.biggerProfileImageURL = biggerProfileImageURL;
        }
    }

    /**
     * Null when no author was set; TweetReply$$Parcelable still passes it through Parcels.wrap.
     */
    User user;
    String text;
    /**
     * Epoch milliseconds as a primitive long, so a missing value reads as 0, not null; it crosses
     * a Parcel with writeLong.
     */
    long createdAt;

    public TweetReply() {
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

}
