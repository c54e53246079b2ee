/*
 * Builds request objects for social monitoring endpoints: tweet replies, stream items and their
 * actions, and creating, previewing and deleting streams. Each method builds and returns a request
 * and hands the caller's listener and error listener to it unchanged. The injected SocialDataMap
 * is used only to turn an account GUID into the Twitter channel GUID that the replies URL needs.
 * It is a singleton, so every injection point shares one instance and one SocialDataMap.
 */
package com.hubspot.mrhand.social.monitoring;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.hubspot.android.api.HubSpotApiRequest;
import com.hubspot.android.api.JacksonApiRequest;
import com.hubspot.android.api.StringApiRequest;
import com.hubspot.mrhand.BaseClient;
import com.hubspot.mrhand.social.Channel;
import com.hubspot.social.SocialDataMap;
import com.hubspot.social.monitoring.StreamItemActionCreateRequest;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MonitoringClient extends BaseClient {

  private static final String TAG = "MonitoringClient";

  private SocialDataMap socialDataMap;

  @Inject
  public MonitoringClient(SocialDataMap socialDataMap) {
    // Overrides whatever baseUrl BaseClient holds, so the paths passed to the requests below are
    // used as given.
    baseUrl = "";
    this.socialDataMap = socialDataMap;
  }

  public HubSpotApiRequest<List<TweetReply>> getRepliesForTweet(String accountGuid, String tweetId,
                                                               Response.Listener<List<TweetReply>> listener,
                                                               Response.ErrorListener errorListener) {
    // When no channel matches, the GUID is empty and the path becomes, for example,
    // "broadcast/v1/twitter//ancestors/42".
    String channelGuid = getChannelGuidFromAccountGuid(accountGuid);
    return new JacksonApiRequest<>(new TypeReference<List<TweetReply>>() {
    }, String.format("broadcast/v1/twitter/%s/ancestors/%s", channelGuid, tweetId), listener,
                                                    errorListener);
  }

  /**
   * Scans every publishable Twitter channel in order. For example, accountGuid "a1" on a channel
   * whose channel GUID is "c9" returns "c9". When several channels match, the last one wins, and
   * when none match the result is the empty string.
   */
  public String getChannelGuidFromAccountGuid(String accountGuid) {
    String channelGuid = "";
    List<Channel> twitterChannels = socialDataMap.publishableChannelsForNetwork(Channel.SocialNetwork.TWITTER);
    for (Channel c : twitterChannels) {
      if (c.getAccountGuid().equals(accountGuid)) {
        channelGuid = c.getChannelGuid();
      }
    }
    return channelGuid;
  }

  public HubSpotApiRequest<StreamItemAction> addAction(StreamItemAction addMe,
                                                       Response.Listener<StreamItemAction> listener,
                                                       Response.ErrorListener errorListener) {
    return new StreamItemActionCreateRequest(addMe, listener, errorListener);
  }

  public HubSpotApiRequest<StreamItem> getStreamItem(String streamId, String streamItemId,
                                                     Response.Listener<StreamItem> listener, Response.ErrorListener errorListener) {
    // A raw Class is passed, so the response type is fixed by the class literal, not checked by
    // the compiler.
    Class c = StreamItem.class;
    String path = String.format("socialmonitoring/streams/%s/stream_items/%s", streamId, streamItemId);
    return new JacksonApiRequest<>(c, path, listener, errorListener);
  }

  public HubSpotApiRequest<List<StreamItemAction>> getActionsForStreamItem(StreamItem streamItem,
                                                                           Response.Listener<List<StreamItemAction>> listener,
                                                                           Response.ErrorListener errorListener) {
    TypeReference<List<StreamItemAction>> typeReference = new TypeReference<List<StreamItemAction>>() {
    };

    // Only the item's own ID goes into the path; the stream it belongs to is not part of the URL.
    String path = String.format("socialmonitoring/stream_items/%s/actions", streamItem.getStreamItemId());
    return new JacksonApiRequest<>(typeReference, path, listener, errorListener);
  }

  public PreviewStreamRequest getStreamPreview(AddStreamRequest.RequestBody body,
                                               Response.Listener<StreamItemsResponse> listener,
                                               Response.ErrorListener errorListener) {
    PreviewStreamRequest previewStreamRequest = null;
    // If serialization fails, the stack trace is printed and null is returned, so callers must
    // check for null before using the request.
    try {
      previewStreamRequest = new PreviewStreamRequest(body, listener, errorListener);
    } catch (JsonProcessingException e) {
      e.printStackTrace();
    }
    return previewStreamRequest;
  }

  public AddStreamRequest addStream(AddStreamRequest.RequestBody body, Response.Listener<Stream> listener, Response.ErrorListener errorListener) {
    AddStreamRequest streamRequest = null;
    // Same handling as getStreamPreview: a failure to serialize the body returns null.
    try {
      streamRequest = new AddStreamRequest(body, listener, errorListener);
    } catch (JsonProcessingException e) {
      e.printStackTrace();
    }
    return streamRequest;
  }

  public StringApiRequest deleteStream(String streamGuid, Response.Listener<String> listener, Response.ErrorListener errorListener) {
    // Sent as a DELETE, and the reply is delivered as a raw string, not parsed.
    return new StringApiRequest(Request.Method.DELETE, String.format("socialmonitoring/streams/%s", streamGuid), listener,
                                errorListener);
  }
}
