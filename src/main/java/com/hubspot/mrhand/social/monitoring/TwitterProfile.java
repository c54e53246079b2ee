/*
 * Stores one Twitter profile for Jackson, which ignores unknown properties, and for
 * TwitterProfile$$Parcelable, which reads and writes the package-private fields directly.
 * setLocation is the only setter that changes its input: it turns null into an empty string, which
 * the field's initializer also holds from the start.
 */
package com.hubspot.mrhand.social.monitoring;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.parceler.Parcel;

/**
 * A Twitter user's profile as the lookup endpoint returns it. friendsCount is the number of
 * accounts the user follows; screenName is the handle without "@".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class TwitterProfile {

    /**
     * Primitive long, so a profile built without an id has 0.
     */
    long id;
    String name;
    String screenName;
    String description;
    /**
     * Empty, not null, when the user gives no location.
     */
    String location = "";
    /**
     * followersCount, friendsCount and tweetCount are ints, so a count missing from the JSON stays
     * 0.
     */
    int followersCount;
    int friendsCount;
    int tweetCount;
    /**
     * Image addresses, null until set; no fallback between them is made here.
     */
    String originalProfileImageURL;
    String profileBannerIPadRetinaURL;

    /**
     * No-argument constructor that Jackson and the Parcel wrapper use to build the bean before
     * they fill its fields.
     */
    public TwitterProfile() {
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLocation() {
        return location;
    }

    /**
     * null is kept as an empty location.
     */
    public void setLocation(String location) {
        // Example: setLocation(null) stores "", and setLocation("Paris") stores "Paris".
        this.location = location == null ? "" : location;
    }

    public int getFollowersCount() {
        return followersCount;
    }

    public void setFollowersCount(int followersCount) {
        this.followersCount = followersCount;
    }

    public int getFriendsCount() {
        return friendsCount;
    }

    public void setFriendsCount(int friendsCount) {
        this.friendsCount = friendsCount;
    }

    public int getTweetCount() {
        return tweetCount;
    }

    public void setTweetCount(int tweetCount) {
        this.tweetCount = tweetCount;
    }

    public String getOriginalProfileImageURL() {
        return originalProfileImageURL;
    }

    public void setOriginalProfileImageURL(String originalProfileImageURL) {
        this.originalProfileImageURL = originalProfileImageURL;
    }

    public String getProfileBannerIPadRetinaURL() {
        return profileBannerIPadRetinaURL;
    }

    public void setProfileBannerIPadRetinaURL(String profileBannerIPadRetinaURL) {
        this.profileBannerIPadRetinaURL = profileBannerIPadRetinaURL;
    }

}
