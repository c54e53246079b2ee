/*
 * Creates a social monitoring stream by POSTing a JSON RequestBody to socialmonitoring/streams and
 * parsing the reply as a Stream. The nested types make up that body: a RequestBody holds a
 * Definition (account and search terms) and a NotificationSetting. The body is serialized inside
 * the constructor, so a JsonProcessingException is thrown when the request is built, not when it
 * is sent. PreviewStreamRequest sends the same RequestBody type to a different endpoint.
 */
package com.hubspot.mrhand.social.monitoring;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.hubspot.android.api.JacksonApiRequest;

import java.util.List;

public class AddStreamRequest extends JacksonApiRequest<Stream> {

  public AddStreamRequest(RequestBody requestBody, Response.Listener<Stream> listener, Response.ErrorListener errorListener)
      throws JsonProcessingException {
    // Serializes with the mapper that JacksonApiRequest provides, turning the public fields of the
    // nested types into the JSON body.
    super(Request.Method.POST, Stream.class, "socialmonitoring/streams", mapper.writeValueAsString(requestBody), listener, errorListener);
  }

  /**
   * TWITTER_SEARCH is the only stream type the client can send.
   */
  public enum StreamType {
    TWITTER_SEARCH
  }

  public enum NotificationType {
    HOURLY
  }

  public static class NotificationSetting {

    public List<Long> userIds;
    public NotificationType notificationType;

    /**
     * Leaves userIds null, so no users are named in the setting.
     */
    public NotificationSetting(NotificationType notificationType) {
      this.notificationType = notificationType;
    }

    public NotificationSetting(List<Long> userIds, NotificationType notificationType) {
      this.userIds = userIds;
      this.notificationType = notificationType;
    }
  }

  public static class Definition {

    public String accountGuid;
    public String queryAny;
    public String queryNone;
    public String query;
    public String twitterUserId;
    public String twitterUsername;
    public boolean includeRetweets;

    /**
     * queryNone is not a parameter and stays null unless it is set directly on the field.
     */
    public Definition(String accountGuid, boolean includeRetweets, String query, String queryAny, String twitterUserId, String twitterUsername) {
      this.accountGuid = accountGuid;
      this.includeRetweets = includeRetweets;
      this.query = query;
      this.queryAny = queryAny;
      this.twitterUserId = twitterUserId;
      this.twitterUsername = twitterUsername;
    }
  }

  public static class RequestBody {

    public long portalId;
    public String name;
    public StreamType streamType;
    public Definition definition;
    public NotificationSetting notificationSetting;
    public String createdBy;
    public String updatedBy;
    public long createdAt;
    public long updatedAt;

    /**
     * Leaves createdBy and updatedBy null and both timestamps at 0; the second constructor sets
     * them.
     */
    public RequestBody(long portalId, String name, StreamType streamType, Definition definition, NotificationSetting notificationSetting) {
      this.portalId = portalId;
      this.name = name;
      this.streamType = streamType;
      this.definition = definition;
      this.notificationSetting = notificationSetting;
    }

    public RequestBody(long portalId, String name, String createdBy, String updatedBy, long createdAt, long updatedAt, StreamType streamType, Definition definition, NotificationSetting notificationSetting) {
      this.portalId = portalId;
      this.name = name;
      this.createdBy = createdBy;
      this.updatedBy = updatedBy;
      this.createdAt = createdAt;
      this.updatedAt = updatedAt;
      this.streamType = streamType;
      this.definition = definition;
      this.notificationSetting = notificationSetting;
    }
  }
}
