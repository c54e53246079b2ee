/*
 * Models one scheduled social broadcast for a portal, with its status, timing, click count,
 * optional content and per-network interaction counts. Jackson binds it from JSON through the
 * no-argument constructor and writes properties in alphabetical order. It is marked for Parceler,
 * whose wrapper classes in this package reach the package-private fields. A placeholder broadcast
 * carries only a trigger time and PLACEHOLDER status.
 */
package com.hubspot.mrhand.social;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
@JsonPropertyOrder(alphabetic=true)
public class Broadcast implements Serializable {
  private static long serialVersionUID = 1L;
  
  public boolean isPending;
  
  /**
   * Starts as UNKNOWN, and getStatus also maps a null status back to UNKNOWN, so the getter never
   * returns null.
   */
  Status status = Status.UNKNOWN;
  
  String broadcastGuid;
  
  String foreignId;
  
  long portalId;
  
  String channelGuid;
  
  long createdAt;
  
  long triggerAt;
  
  int clicks;
  
  Content content;
  
  InteractionCounts interactionCounts;
  
  @Parcel
  public static class Content {
    String body;
    
    String imageUrl;
    
    String link = "";
    
    /**
     * Appends the link unless the body already contains it: body "Read this" with link "L" gives
     * "Read this L", and a null body yields the link alone. Because link defaults to "", which
     * every string contains, a body without a set link is returned unchanged.
     */
    public String getBody() {
      if (body == null) {
        return link;
      }
      return body.contains(link) ? body : (body + " " + link);
    }
    
    public String getLink() {
      return link;
    }

    @JsonProperty("imageUrl")
    public void setImageUrl(String url) {
      this.imageUrl = url;
    }

    /**
     * The imageUrl and photoUrl JSON keys both set the same field, so whichever Jackson reads last
     * wins.
     */
    @JsonProperty("photoUrl")
    public void setPhotoUrl(String url) {
      this.imageUrl = url;
    }
  }
  
  @Parcel
  public static class InteractionCounts {
    @SuppressWarnings("unused")
    @JsonProperty("TWITTER_RETWEET")
    public int twitterRetweet;
    
    @SuppressWarnings("unused")
    @JsonProperty("TWITTER_REPLY")
    public int twitterReply;
    
    @SuppressWarnings("unused")
    @JsonProperty("TWITTER_FAVORITE")
    public int twitterFavorite;
    
    @SuppressWarnings("unused")
    @JsonProperty("FACEBOOK_LIKE")
    public int facebookLike;
    
    @SuppressWarnings("unused")
    @JsonProperty("FACEBOOK_COMMENT")
    public int facebookComment;
    
    @SuppressWarnings("unused")
    @JsonProperty("LINKEDIN_LIKE")
    public int linkedinLike;
    
    @SuppressWarnings("unused")
    @JsonProperty("LINKEDIN_COMMENT")
    public int linkedinComment;
    
    @SuppressWarnings("unused")
    @JsonProperty("GOOGLEPLUS_LIKE")
    public int googlePlusOne;
    
    @SuppressWarnings("unused")
    @JsonProperty("GOOGLEPLUS_COMMENT")
    public int googleComment;
  }

  public enum Status {
    WAITING,
    SUCCESS,
    CANCELED,
    ERROR_FATAL,
    NEEDSLINKSHRUNK,
    UNKNOWN,
    PLACEHOLDER; 
  }
  
  public Broadcast() {
    // Jackson plz
  }

  public Broadcast(String broadcastGuid,
                   String foreignId,
                   long portalId,
                   String channelGuid,
                   long createdAt,
                   Status status,
                   long triggerAt,
                   int clicks) {
    this.broadcastGuid = broadcastGuid;
    this.foreignId = foreignId;
    this.portalId = portalId;
    this.channelGuid = channelGuid;
    this.createdAt = createdAt;
    this.status = status;
    this.triggerAt = triggerAt;
    this.clicks = clicks;
    this.content = null;
    this.interactionCounts = null;
  }

  /**
   * Uses triggerAt for both createdAt and triggerAt, with null ids, zero portal and clicks,
   * PLACEHOLDER status, and null content and counts.
   */
  public Broadcast(long triggerAt) {
    this(null, null, 0, null, triggerAt, Status.PLACEHOLDER, triggerAt, 0);
  }

  public static Broadcast getPlaceholderBroadcast(long triggerAt) {
    return new Broadcast(triggerAt);
  }

  public boolean isPending() {
    return isPending;
  }

  public String getBroadcastGuid() {
    return broadcastGuid;
  }
  
  public String getForeignId() {
    return foreignId;
  }
  
  public long getPortalId() {
    return portalId;
  }
  
  public String getChannelGuid() {
    return channelGuid;
  }
  
  public long getCreatedAt() {
    return createdAt;
  }
  
  public long getTriggerAt() {
    return triggerAt;
  }
  
  public Status getStatus() {
    return status == null ? Status.UNKNOWN : status;
  }
  
  public Content getContent() {
    return content;
  }
  
  public InteractionCounts getInteractionCounts() {
    return interactionCounts;
  }

  public int getClicks() {
    return clicks;
  }

}
