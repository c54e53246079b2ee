/*
 * Holds one relationship entry as two read-only flags. Jackson builds it through the annotated
 * constructor, mapping the JSON keys "following" and "follower"; with no setters, the values stay
 * fixed once created.
 */
package com.hubspot.mrhand.social.monitoring;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class TwitterRelationshipStatus {

    private boolean following;
    private boolean follower;

    @JsonCreator
    public TwitterRelationshipStatus(@JsonProperty("following") boolean following, @JsonProperty("follower") boolean follower) {
        this.following = following;
        this.follower = follower;
    }

    public boolean isFollowing(){
        return following;
    }

    public boolean isFollower(){
        return follower;
    }
}
