/*
 * Holds one social-network interaction, such as a reply, like or retweet, together with its author
 * and per-post flags. JsonProperty annotations map JSON names onto fields where the two differ,
 * and @Parcel lets Parceler pack the object into an Android Parcel. getId falls back to commentId
 * when id is empty, and getActivityAt and getCreatedAt both return createdAt.
 */
package com.hubspot.mrhand.social;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class Interaction implements Serializable {
  private static long serialVersionUID = 1L;

  Channel.SocialNetwork socialNetwork;
  String profileId;

  public enum InteractionType {
    TWITTER_REPLY,
    TWITTER_FAVORITE,
    TWITTER_RETWEET,
    FACEBOOK_COMMENT,
    FACEBOOK_LIKE,
    LINKEDIN_COMMENT,
    LINKEDIN_LIKE,
    GOOGLEPLUS_LIKE,
    GOOGLEPLUS_COMMENT,
    UNKNOWN
  }

  InteractionType interactionType;
  String interactionGuid = "";
  long createdAt = 0;
  String message = "";
  String id = "";
  String commentId = "";
  private InteractionUser user;
  boolean replied = false;
  private Metadata metadata;

  /**
   * True only for the four reply or comment types; likes, favorites, retweets, UNKNOWN and a null
   * type all give false.
   */
  public boolean isMessage() {
    return this.getInteractionType() == InteractionType.TWITTER_REPLY
      || this.getInteractionType() == InteractionType.FACEBOOK_COMMENT
      || this.getInteractionType() == InteractionType.LINKEDIN_COMMENT
      || this.getInteractionType() == InteractionType.GOOGLEPLUS_COMMENT;
  }

  public String getInteractionGuid() {
    return interactionGuid;
  }

  public Channel.SocialNetwork getSocialNetwork() {
    return socialNetwork;
  }

  public InteractionType getInteractionType() {
    return interactionType;
  }

  /**
   * Returns the same value as getCreatedAt; Interactions sorts by this value.
   */
  public long getActivityAt() {
    return createdAt;
  }

  public String getMessage() {
    return message;
  }

  /**
   * Example: id "" with commentId "c7" yields "c7"; any non-empty id wins over commentId.
   */
  public String getId() {
    return (id.length() > 0) ? id : commentId;
  }

  public InteractionUser getUser() {
    return user;
  }

  public long getCreatedAt() {
    return createdAt;
  }

  public boolean isReplied() {
    return replied;
  }

  public Metadata getMetadata() {
    return metadata;
  }

  public String getProfileId() {
    return profileId;
  }

  public void setProfileId(String profileId) {
    this.profileId = profileId;
  }

  /**
   * Author of an interaction. Three JSON names, profilePictureUrl, picture and image, all write
   * profileImageURL, so when more than one is present the setter called last decides.
   */
  @Parcel
  public static class InteractionUser implements Serializable {
    String name;
    String id;
    int followersCount;
    String screenName = "";
    String profileImageURL;

    public String getId() {
      return id;
    }

    public int getFollowersCount() {
      return followersCount;
    }

    public String getName() {
      return name;
    }

    public String getScreenName() {
      return "@" + screenName;
    }

    @JsonProperty("username")
    public void setUsername(String username) {
      this.screenName = username;
    }

    @JsonProperty("profilePictureUrl")
    public void setProfilePictureUrl(String profilePictureUrl) {
      this.profileImageURL = profilePictureUrl;
    }

    @JsonProperty("picture")
    public void setPicture(String picture) {
      this.profileImageURL = picture;
    }

    @JsonProperty("image")
    public void setImage(String image){
      this.profileImageURL = image;
    }

    public String getProfileImageURL() {
      return profileImageURL;
    }
  }

  /**
   * Per-post state flags, all false until set; the JSON "id" field fills interactionPostId.
   */
  @Parcel
  public static class Metadata implements Serializable {
    boolean retweetedByMe = false;
    boolean favorited = false;
    boolean liked = false;

    public boolean isRetweetedByMe() {
      return retweetedByMe;
    }
    public void setRetweetedByMe(boolean retweetedByMe) {
      this.retweetedByMe = retweetedByMe;
    }
    public boolean isFavorited() {
      return favorited;
    }
    public void setFavorited(boolean favorited) {
      this.favorited = favorited;
    }
    public boolean isLiked() {
      return liked;
    }
    public void setLiked(boolean liked) {
      this.liked = liked;
    }

    @JsonProperty("id")
    String interactionPostId;
    public String getInteractionPostId() {
      return interactionPostId;
    }
    public void setInteractionPostid(String interactionPostid) {
      this.interactionPostId = interactionPostid;
    }
  }

}
