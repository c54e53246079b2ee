package com.hubspot.mrhand.social.monitoring;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.hubspot.utils.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.parceler.Parcel;

/**
 * One tweet of a monitoring stream, together with its author and the actions taken on it. The
 * fields stay package-private so the Parcel wrapper can read and write them directly. createdAt
 * arrives as epoch milliseconds and is read into a Date; it is also the paging cursor of a stream.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class StreamItem {

    String streamItemId;
    String tweetId;
    /**
     * The author's numeric Twitter id, as a String.
     */
    String userId;
    /**
     * The author's handle, without the "@".
     */
    String userName;
    String name;
    String avatarUrl;
    int followerCount;
    int followingCount;
    String userDescription;
    String body;
    Date createdAt;
    /**
     * Null when the tweet carries no picture.
     */
    String imageUrl;
    boolean reply;
    /**
     * The shortened links in body, each with the address it stands for.
     */
    List<StreamItemURLEntity> urlEntities = new ArrayList<StreamItemURLEntity>();
    /**
     * Never null, so callers can append to it.
     */
    List<StreamItemAction> actions = new ArrayList<StreamItemAction>();

    public StreamItem() {
    }

    public String getStreamItemId() {
        return streamItemId;
    }

    public void setStreamItemId(String streamItemId) {
        this.streamItemId = streamItemId;
    }

    public String getTweetId() {
        return tweetId;
    }

    public void setTweetId(String tweetId) {
        this.tweetId = tweetId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    public String getUserDescription() {
        return userDescription;
    }

    public void setUserDescription(String userDescription) {
        this.userDescription = userDescription;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isReply() {
        return reply;
    }

    public void setReply(boolean reply) {
        this.reply = reply;
    }

    public List<StreamItemURLEntity> getUrlEntities() {
        return urlEntities;
    }

    /**
     * null is kept as an empty list.
     */
    public void setUrlEntities(List<StreamItemURLEntity> urlEntities) {
        this.urlEntities = urlEntities == null ? new ArrayList<StreamItemURLEntity>() : urlEntities;
    }

    public List<StreamItemAction> getActions() {
        return actions;
    }

    /**
     * null is kept as an empty list, so getActions never returns null.
     */
    public void setActions(List<StreamItemAction> actions) {
        this.actions = actions == null ? new ArrayList<StreamItemAction>() : actions;
    }

    /**
     * The body as HTML text in which every shortened link is an &lt;a href&gt; to its expanded
     * address, labelled with its display form. Mentions and hashtags are left for
     * TextUtils.replaceTwitterEntitiesWithHref.
     */
    @JsonIgnore
    public String getTextAsHtml() {
        String text = body;
        if (text == null) {
            return null;
        }
        for (StreamItemURLEntity entity : urlEntities) {
            if (entity == null || entity.getUrl() == null || entity.getUrl().length() == 0) {
                continue;
            }
            String linkUrl = entity.getExpandedUrl() != null ? entity.getExpandedUrl() : entity.getUrl();
            String displayUrl = entity.getDisplayUrl() != null ? entity.getDisplayUrl() : linkUrl;
            text = TextUtils.replaceUrlWithLink(text, Pattern.quote(entity.getUrl()), displayUrl, linkUrl);
        }
        return text;
    }

    /**
     * The body with every shortened link replaced by the address it stands for, for sharing.
     */
    @JsonIgnore
    public String getBodyWithExpandedLinks() {
        String text = body;
        if (text == null) {
            return null;
        }
        for (StreamItemURLEntity entity : urlEntities) {
            if (entity == null || entity.getUrl() == null || entity.getUrl().length() == 0
                    || entity.getExpandedUrl() == null) {
                continue;
            }
            text = text.replace(entity.getUrl(), entity.getExpandedUrl());
        }
        return text;
    }

    /**
     * Two items are the same tweet of the same stream when their stream item ids match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StreamItem that = (StreamItem) o;

        return streamItemId != null ? streamItemId.equals(that.streamItemId) : that.streamItemId == null;
    }

    @Override
    public int hashCode() {
        return streamItemId != null ? streamItemId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "StreamItem {" +
                "streamItemId=" + streamItemId +
                ", userName=" + userName +
                '}';
    }

}
