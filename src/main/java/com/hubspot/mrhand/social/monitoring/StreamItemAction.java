/*
 * Records one user action on a stream item, such as a retweet, favorite or resolution, as a bean
 * for JSON and Parceler. The static factories share baseAction, which stamps the current portal
 * and user from the HubSpotApi singleton, the item's id and the current time. Each factory then
 * stores the chosen channel's id as the remote user id and sets its own action type. Actions order
 * by creation time. JSON output leaves out null fields, and unknown incoming fields are ignored.
 */
package com.hubspot.mrhand.social.monitoring;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.mrhand.social.Channel;

import java.util.Date;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@Parcel
public class StreamItemAction implements Comparable<StreamItemAction> {

    public static enum ActionType {
        FAVORITE,
        RETWEET,
        REPLY,
        DONE_GOOD,
        DONE_BAD,
        FORWARDED,
        LESS_LIKE_THIS,
        SHARED,
        UNFAVORITE,
        UNRETWEET,
        UNKNOWN;

        public boolean isResolution() {
            // Only DONE_GOOD and DONE_BAD count as resolutions; every other type, including
            // UNKNOWN, returns false.
            return equals(DONE_BAD) || equals(DONE_GOOD);
        }
    }

    String streamItemActionsGuid;
    Long userId;
    String streamItemId;
    String remoteUserId;
    /**
     * Starts as UNKNOWN, so a newly constructed action has a type before setType is ever called.
     */
    ActionType type = ActionType.UNKNOWN;
    String text;
    String url;
    Long portalId;
    Long createdAt;

    /**
     * Needs HubSpotApi to already hold auth information with a current portal and user. createdAt
     * comes from new Date().getTime(), the current epoch milliseconds.
     */
    private static StreamItemAction baseAction(StreamItem item) {
        StreamItemAction action = new StreamItemAction();
        HubSpotApi api = HubSpotApi.getInstance();
        action.setPortalId(api.getAuthInformation().getCurrentPortal().getPortalId());
        action.setUserId(api.getAuthInformation().getUser().getUserId());
        action.setStreamItemId(item.getStreamItemId());
        action.setCreatedAt(new Date().getTime());
        return action;
    }

    /**
     * The selected channel's id is stored as remoteUserId. The three factories below differ from
     * this one only in the type they set.
     */
    public static StreamItemAction retweetAction(StreamItem item, Channel selectedChannel) {
        StreamItemAction action = baseAction(item);
        action.setRemoteUserId(selectedChannel.getChannelId());
        action.setType(ActionType.RETWEET);
        return action;
    }

    public static StreamItemAction unretweetAction(StreamItem item, Channel selectedChannel) {
        StreamItemAction action = baseAction(item);
        action.setRemoteUserId(selectedChannel.getChannelId());
        action.setType(ActionType.UNRETWEET);
        return action;
    }

    public static StreamItemAction favoriteAction(StreamItem item, Channel selectedChannel) {
        StreamItemAction action = baseAction(item);
        action.setRemoteUserId(selectedChannel.getChannelId());
        action.setType(ActionType.FAVORITE);
        return action;
    }

    public static StreamItemAction unfavoriteAction(StreamItem item, Channel selectedChannel) {
        StreamItemAction action = baseAction(item);
        action.setRemoteUserId(selectedChannel.getChannelId());
        action.setType(ActionType.UNFAVORITE);
        return action;
    }

    public String getStreamItemActionsGuid() {
        return streamItemActionsGuid;
    }

    public void setStreamItemActionsGuid(String streamItemActionsGuid) {
        this.streamItemActionsGuid = streamItemActionsGuid;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getStreamItemId() {
        return streamItemId;
    }

    public void setStreamItemId(String streamItemId) {
        this.streamItemId = streamItemId;
    }

    public String getRemoteUserId() {
        return remoteUserId;
    }

    public void setRemoteUserId(String remoteUserId) {
        this.remoteUserId = remoteUserId;
    }

    public ActionType getType() {
        return type;
    }

    public void setType(ActionType type) {
        // Null is turned into UNKNOWN, so a type set through this method is never null.
        this.type = type == null ? ActionType.UNKNOWN : type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getPortalId() {
        return portalId;
    }

    public void setPortalId(Long portalId) {
        this.portalId = portalId;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public String toString() {
        // Shows only type and userId, for example "StreamItemAction {type=RETWEET, userId=42}".
        return "StreamItemAction {" +
                "type=" + type +
                ", userId=" + userId +
                '}';
    }

    public int compareTo(StreamItemAction that) {
        // Orders ascending by createdAt using Long.compareTo, so 1000 sorts before 2000. Both
        // actions need a non-null createdAt, which baseAction always sets.
        return this.getCreatedAt().compareTo(that.getCreatedAt());
    }

}
