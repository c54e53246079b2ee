/*
 * Holds one social-monitoring stream as a mutable bean that Jackson maps to and from JSON and that
 * Parceler passes between Android components. Timestamps are kept as epoch-millisecond longs, and
 * getCreatedDate turns createdAt into a Date. Identity combines the portal id with either the
 * stream GUID or, when a GUID is missing, the name, and a stream with no GUID reports itself as a
 * preview. Natural ordering follows lastItemAt. The notification setting's getter never returns
 * null and its setter never stores null.
 */
package com.hubspot.mrhand.social.monitoring;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonView;

import java.util.Date;

import org.parceler.Parcel;
import org.parceler.Transient;

@JsonPropertyOrder(alphabetic = true)
@Parcel
public class Stream implements Comparable<Stream> {

    /**
     * This static constant is marked transient so that Parceler does not treat it as a field to
     * pack.
     */
    @Transient
    public static final String PARCEL_TAG = "Stream";

    public static enum State {
        ARCHIVED,
        ACTIVE,
        FATAL_ERROR,
        SUSPENDED;

        /**
         * Only ACTIVE counts; ARCHIVED, FATAL_ERROR and SUSPENDED all return false.
         */
        public boolean isActive() {
            return this == ACTIVE;
        }
    }

    public static enum StreamPriority {
        PRIORITY,
        REGULAR
    }

    public static class Views {
        public static class PutPushNotifications {}
    }

    /**
     * The field is public so it can be set directly, and JSON names it streamType rather than
     * type.
     */
    @JsonProperty("streamType")
    public StreamType type;

    /**
     * Tagged with the PutPushNotifications view, as portalId and notificationSetting are, for
     * Jackson serialization under that view.
     */
    @JsonView(Views.PutPushNotifications.class)
    String streamGuid;

    @JsonView(Views.PutPushNotifications.class)
    long portalId;

    String name;

    long createdBy;
    long updatedBy;
    long createdAt;
    long runAt;
    long succeededAt;
    State state;
    long updatedAt;
    String taskQueueId;
    long nextRunAt;
    /**
     * Starts at -1 rather than 0, so a stream that never gets an item time sorts below any stream
     * whose lastItemAt holds a real millisecond value.
     */
    long lastItemAt = -1;
    String description;
    /**
     * Defaults to REGULAR, so getStreamPriority has a name to return on a freshly built stream.
     */
    StreamPriority priority = StreamPriority.REGULAR;
    long lastNotifiedAt;

    StreamDefinition definition;

    @JsonView(Views.PutPushNotifications.class)
    StreamNotificationSetting notificationSetting;

    public Stream() {
    }

    public StreamType getType() {
        // A missing type is reported as StreamType.UNKNOWN, but the field itself stays null.
        if (type == null) {
            return StreamType.UNKNOWN;
        }
        return type;
    }

    @JsonProperty("streamType")
    public void setType(StreamType type) {
        this.type = type;
    }

    public String getStreamGuid() {
        return streamGuid;
    }

    public void setStreamGuid(String streamGuid) {
        this.streamGuid = streamGuid;
    }

    public long getPortalId() {
        return portalId;
    }

    public void setPortalId(long portalId) {
        this.portalId = portalId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(long createdBy) {
        this.createdBy = createdBy;
    }

    public long getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(long updatedBy) {
        this.updatedBy = updatedBy;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    @JsonIgnore
    public Date getCreatedDate() {
        return formatDate(createdAt);
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getRunAt() {
        return runAt;
    }

    public void setRunAt(long runAt) {
        this.runAt = runAt;
    }

    public long getSucceededAt() {
        return succeededAt;
    }

    public void setSucceededAt(long succeededAt) {
        this.succeededAt = succeededAt;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    @JsonIgnore
    private Date formatDate(long dateInMillis) {
        return new Date(dateInMillis);
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getTaskQueueId() {
        return taskQueueId;
    }

    public void setTaskQueueId(String taskQueueId) {
        this.taskQueueId = taskQueueId;
    }

    public long getNextRunAt() {
        return nextRunAt;
    }

    public void setNextRunAt(long nextRunAt) {
        this.nextRunAt = nextRunAt;
    }

    public long getLastItemAt() {
        return lastItemAt;
    }

    public void setLastItemAt(long lastItemAt) {
        this.lastItemAt = lastItemAt;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Hidden from JSON, so priority is exchanged as the plain string from getStreamPriority, for
     * example "PRIORITY".
     */
    @JsonIgnore
    public StreamPriority getPriority() {
        return priority;
    }

    public String getStreamPriority() {
        return priority.name();
    }

    public void setPriority(StreamPriority priority) {
        this.priority = priority;
    }

    /**
     * Enum.valueOf matches exactly and is case-sensitive. "REGULAR" works, "regular" or any
     * unknown name throws IllegalArgumentException, and null throws NullPointerException.
     */
    public void setStreamPriority(String priority) {
        this.priority = StreamPriority.valueOf(priority);
    }

    public long getLastNotifiedAt() {
        return lastNotifiedAt;
    }

    public void setLastNotifiedAt(long lastNotifiedAt) {
        this.lastNotifiedAt = lastNotifiedAt;
    }

    public StreamDefinition getDefinition() {
        return definition;
    }

    public void setDefinition(StreamDefinition definition) {
        this.definition = definition;
    }

    public StreamNotificationSetting getNotificationSetting() {
        // Creates an empty setting on the first read and keeps it, so later calls return the same
        // object.
        if (notificationSetting == null) {
            notificationSetting = new StreamNotificationSetting();
        }
        return notificationSetting;
    }

    public void setNotificationSetting(StreamNotificationSetting notificationSetting) {
        // A null argument is replaced with an empty setting, which keeps the getter's non-null
        // result.
        if (notificationSetting == null) {
            this.notificationSetting = new StreamNotificationSetting();
        } else {
            this.notificationSetting = notificationSetting;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Only the exact same class can be equal, and the portal ids must match. GUIDs decide when
        // both sides have one; otherwise names decide. Example: two streams on portal 5 with GUIDs
        // "a" and "a" are equal, and if either GUID is null, two streams named "News" on portal 5
        // are equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Stream stream = (Stream) o;

        if (portalId != stream.portalId) return false;
        return streamGuid != null && stream.streamGuid != null ? streamGuid.equals(stream.streamGuid) : name.equals(stream.name);
    }

    @Override
    public int hashCode() {
        // Only portalId is hashed: equals may decide by GUID or by name, so neither can be used.
        return (int) (portalId ^ (portalId >>> 32));
    }

    @JsonIgnore
    public boolean isPreview() {
        return streamGuid == null;
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * @return whether this stream has notifications enabled for the given device id
     */
    @Deprecated
    public boolean notificationsEnabledForDeviceId(long mobileDeviceId) {
        // Reads the field directly instead of calling the getter, so this check never creates a
        // setting; with no setting the answer is false.
        if (notificationSetting != null) {
            return notificationSetting.getMobileDeviceIds().contains(mobileDeviceId);
        }
        return false;
    }

    public boolean notificationsEnabledForUserId(long mobileUserId) {
        if (notificationSetting != null) {
            return notificationSetting.getMobileUserIds().contains(mobileUserId);
        }
        return false;
    }

    @Override
    public int compareTo(Stream stream) {
        // Orders ascending by lastItemAt, so a stream at 100 sorts before one at 200. Equal times
        // return 0 even when equals would call the two streams different.
        return (this.lastItemAt == stream.lastItemAt) ? 0 : (this.lastItemAt > stream.lastItemAt) ? 1 : -1;
    }

}
