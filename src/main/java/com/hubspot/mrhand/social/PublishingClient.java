/*
 * Each public method builds a Volley request against the social publishing API and returns it
 * without sending it, so the caller must enqueue it. Reads go through JacksonApiRequest with a
 * TypeReference so the JSON reply is mapped to typed lists. Writes go through JSONObjectApiRequest
 * with a JSON string body. Most paths are relative strings passed to the inherited buildApiPath
 * after the constructor sets the inherited baseUrl. Twitter actions, Facebook likes and replies
 * also record a Tracker event named social_publishing_messagedetails_interaction, with a "Type"
 * property naming the action.
 */
package com.hubspot.mrhand.social;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.fasterxml.jackson.core.type.TypeReference;
import com.hubspot.android.api.HubSpotApiRequest;
import com.hubspot.android.api.JSONObjectApiRequest;
import com.hubspot.android.api.JacksonApiRequest;
import com.hubspot.android.logging.Log;
import com.hubspot.mrhand.BaseClient;
import com.hubspot.mrhand.social.monitoring.StreamItem;
import com.hubspot.mrhand.social.publishing.BlogPost;
import com.hubspot.mrhand.social.publishing.Campaign;
import com.hubspot.mrhand.social.publishing.LandingPage;
import com.hubspot.tracking.Tracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Integrates with HubSpot broadcast APIs */
@Singleton
public class PublishingClient extends BaseClient{
  private static final String TAG = PublishingClient.class.getSimpleName();

  @Inject
  public PublishingClient() {
    baseUrl = "broadcast/v1/";
  }

  /**
   * GET of "channels/" with a null body, decoded into a list of Channel; getComposeChannels below
   * differs only in asking for "channels/publishable".
   */
  public Request getChannels(Listener<List<Channel>> listener, ErrorListener errorListener) {
    String path = buildApiPath("channels/");
    HubSpotApiRequest request = new JacksonApiRequest<List<Channel>>(
      Method.GET,
      new TypeReference<List<Channel>>() {}, 
      path, 
      null,
      listener, 
      errorListener);

    return request;
  }

  public Request getComposeChannels(Listener<List<Channel>> listener, ErrorListener errorListener) {
    String path = buildApiPath("channels/publishable");
    HubSpotApiRequest request = new JacksonApiRequest<List<Channel>>(
      Method.GET,
      new TypeReference<List<Channel>>() {}, 
      path, 
      null,
      listener, 
      errorListener);

    return request;
  }

  /**
   * The date bounds are sent unchanged as the startRange and endRange query parameters, for
   * example 1000 becomes "1000", and the count is fixed at 500. Nothing checks that startDate
   * comes before endDate.
   */
  public Request getBroadcasts(Listener<List<Broadcast>> listener, ErrorListener errorListener, long startDate, long endDate) {
    String path = buildApiPath("broadcasts/");
    HubSpotApiRequest request = new JacksonApiRequest<List<Broadcast>>(
      Method.GET, 
      new TypeReference<List<Broadcast>>() {}, 
      path, 
      null,
      listener, 
      errorListener);

    Map<String, String> params = new HashMap<String, String>();
    params.put("count",  "500");
    params.put("startRange", String.valueOf(startDate));
    params.put("endRange", String.valueOf(endDate));
    request.setParams(params);

    return request;
  }

  public Request getSuggestedTimes(final long startTime, Listener<List<Long>> listener, ErrorListener errorListener) {
    Map<String, String> params = new HashMap<String, String>();
    String path = buildApiPath("suggested-time");
    // A negative startTime leaves out the "start" parameter, so -1 sends no parameters at all,
    // while 0 is still sent as "0".
    if (startTime >= 0) {
      params.put("start", String.valueOf(startTime));
    }

    TypeReference<List<Long>> listReference = new TypeReference<List<Long>>() {};
    HubSpotApiRequest<List<Long>> suggestedTimesRequest = new JacksonApiRequest<List<Long>>(listReference, path, listener, errorListener);
    suggestedTimesRequest.setParams(params);

    return suggestedTimesRequest;
  }

  /**
   * The whole array is serialised with toString() as the POST body, so broadcastForGroup must not
   * be null.
   */
  public Request publishBroadcast(JSONArray broadcastForGroup, Listener<JSONObject> listener, ErrorListener errorListener) {
    String path = buildApiPath("broadcasts/group");
    return new JSONObjectApiRequest(Request.Method.POST, path, broadcastForGroup.toString(), listener, errorListener);
  }

  public Request deleteBroadcast(String guid, Listener<JSONObject> listener, ErrorListener errorListener) {
    // String.format turns a null guid into the literal text "null", so the path becomes
    // "broadcasts/null".
    String path = buildApiPath(String.format("broadcasts/%s", guid));
    return new JSONObjectApiRequest(Request.Method.DELETE, path, null, listener, errorListener);
  }

  public Request getInteractions(String broadcastGuid, Listener<List<Interaction>> listener, ErrorListener errorListener) {
    String path = buildApiPath(String.format("interactions/%s/", broadcastGuid));
    HubSpotApiRequest request = new JacksonApiRequest<List<Interaction>>(
      Method.GET,
      new TypeReference<List<Interaction>>() {},
      path,
      null,
      listener,
      errorListener);

    return request;
  }

  /**
   * The interaction's post id is the id acted on, and its getId() is passed in the userId slot of
   * the full overload below.
   */
  public Request retweet(Context context, Channel channel, Interaction ia, Listener<JSONObject> listener, ErrorListener errorListener) {
    return retweet(context, channel, ia.getMetadata().getInteractionPostId(), ia.getId(), ia.getInteractionGuid(), listener, errorListener);
  }

  public Request retweet(Context context, Channel channel, StreamItem item, String interactionGuid, Listener<JSONObject> listener, ErrorListener errorListener) {
    return retweet(context, channel, item.getTweetId(), item.getUserId(), interactionGuid, listener, errorListener);
  }

  /**
   * The argument slots are renamed on the way down: userId becomes remoteUserIdOfActedUpon, the
   * channel's account guid becomes remoteUserIdOfActor, and the channel id becomes userId. The
   * channel guid and foreignId form the path, for example "twitter/g/socialItemAction/123".
   */
  public Request retweet(Context context, Channel channel, String foreignId, String userId, String interactionGuid, Listener<JSONObject> listener, ErrorListener errorListener) {
    String path = buildApiPath(String.format("twitter/%s/socialItemAction/%s", channel.getChannelGuid(), foreignId));
    return requestForTwitterInteraction(context, path, foreignId, userId, channel.getAccountGuid(), channel.getChannelId(), "RETWEET", listener, errorListener);
  }

  /**
   * The argument slots are filled as in retweet: the post id is the id acted on, the interaction
   * id is the user acted upon, the account guid is the actor and the channel id is the user. The
   * action type is FAVORITE instead of RETWEET.
   */
  public Request favorite(Context context, Channel channel, Interaction ia, Listener<JSONObject> listener, ErrorListener errorListener) {
    return favorite(context, channel.getChannelGuid(), ia.getMetadata().getInteractionPostId(), ia.getId(), channel.getAccountGuid(), channel.getChannelId(), listener, errorListener);
  }

  public Request favorite(Context context, Channel channel, StreamItem item, String interactionGuid, Listener<JSONObject> listener, ErrorListener errorListener) {
    return favorite(context, channel.getChannelGuid(), item.getTweetId(), item.getUserId(), channel.getAccountGuid(), channel.getChannelId(), listener, errorListener);
  }

  /**
   * Favorite, unfavorite and retweet all post to the same socialItemAction path. Only the "type"
   * field of the body tells the server which action to take.
   */
  public Request favorite(Context context, String channelGuid, String childForeignId, String remoteUserIdOfActedUpon, String remoteUserIdOfActor, String userId, Listener<JSONObject> listener, ErrorListener errorListener) { 
    String path = buildApiPath(String.format("twitter/%s/socialItemAction/%s", channelGuid, childForeignId));
    return requestForTwitterInteraction(context, path, childForeignId, remoteUserIdOfActedUpon, remoteUserIdOfActor, userId, "FAVORITE", listener, errorListener);
  }
  
  public Request unfavorite(Context context, Channel channel, Interaction ia, Listener<JSONObject> listener, ErrorListener errorListener) {
    return unfavorite(context, channel.getChannelGuid(), ia.getMetadata().getInteractionPostId(), ia.getId(), channel.getAccountGuid(), channel.getChannelId(), listener, errorListener);
  }

  public Request unfavorite(Context context, Channel channel, StreamItem item, String interactionGuid, Listener<JSONObject> listener, ErrorListener errorListener) {
    return unfavorite(context, channel.getChannelGuid(), item.getTweetId(), item.getUserId(), channel.getAccountGuid(), channel.getChannelId(), listener, errorListener);
  }

  public Request unfavorite(Context context, String channelGuid, String childForeignId, String remoteUserIdOfActedUpon, String remoteUserIdOfActor, String userId, Listener<JSONObject> listener, ErrorListener errorListener) {
    String path = buildApiPath(String.format("twitter/%s/socialItemAction/%s", channelGuid, childForeignId));
    return requestForTwitterInteraction(context, path, childForeignId, remoteUserIdOfActedUpon, remoteUserIdOfActor, userId, "UNFAVORITE", listener, errorListener);
  }

  /**
   * The path is joined by concatenation, so channelGuid "g" and commentId "c" give
   * "facebook/g/comment/c/like/".
   */
  public Request likeFacebookComment(Context context, String channelGuid, String commentId, final String interactionGuid, final Listener<JSONObject> listener, final ErrorListener errorListener) {    
    String path = buildApiPath("facebook/" + channelGuid + "/comment/" + commentId + "/like/");  
    return requestForInteraction(context, path, "FACEBOOK_LIKE", interactionGuid, listener, errorListener);
  }

  /**
   * The Tracker event is sent while the request is being built, before anything reaches the
   * server, so it is recorded even if the request is never sent or fails.
   */
  private Request requestForInteraction(Context context, String path, String jsonType, String interactionGuid, final Listener<JSONObject> listener, final ErrorListener errorListener) {
    JSONObjectApiRequest request = null;
    JSONObject properties;
    try {
      new JSONObject().put("interactionGuid", interactionGuid);
      properties = new JSONObject();
      properties.put("Type", jsonType);

      Tracker.track(context, "social_publishing_messagedetails_interaction", properties);
    } catch (JSONException e) {
      Log.log("Error encoding interaction guid.");
      // If the JSON fails to encode, this returns null, because request has not been assigned yet.
      // Callers must be ready for a null Request.
      return request;
    }

    // The POST body is the same properties object that was tracked, so the server receives only
    // {"Type": jsonType}.
    request = new JSONObjectApiRequest(
        Request.Method.POST,
        path,
        properties.toString(),
        listener,
        errorListener);

    return request;
  }

  /**
   * The body carries five fields: childForeignId, remoteUserIdOfActedUpon, remoteUserIdOfActor,
   * userId and type. No tracking happens here.
   */
  private Request requestForTwitterInteraction(Context context, String path, String childForeignId, String remoteUserIdOfActedUpon, 
    String remoteUserIdOfActor, String userId, final String actionType, final Listener<JSONObject> listener, final ErrorListener errorListener) {
    JSONObjectApiRequest request = null;
    try {
      JSONObject body = new JSONObject();
      body.put("childForeignId", childForeignId);
      body.put("remoteUserIdOfActedUpon", remoteUserIdOfActedUpon);
      body.put("remoteUserIdOfActor", remoteUserIdOfActor);
      body.put("userId", userId);
      body.put("type", actionType);

      request = new JSONObjectApiRequest(
        Request.Method.POST,
          path,
          body.toString(4),
          listener,
          errorListener);
    }
    catch (JSONException e) {
      Log.log("Error encoding interaction guid.");
      // If encoding fails, this returns null, because the request was never built.
      return request;
    }
    return request;
  }

  /**
   * The social network picks both the path template and the tracking type. For FACEBOOK,
   * channelGuid "g" and broadcastId "b" give "facebook/g/post/b/comment" with a body of
   * {"comment": reply}.
   */
  public Request reply(Context context, final Channel.SocialNetwork network, String channelGuid, String broadcastId, String reply, final Listener<JSONObject> listener, final ErrorListener errorListener) {
    String path = null;
    // "comment" is the body key for every network except Twitter, which sets it to "text" below.
    String key = "comment";
    String typeString = null;

    switch (network) {
      case FACEBOOK:
        path = String.format("facebook/%s/post/%s/comment", channelGuid, broadcastId);
        typeString = "FACEBOOK_COMMENT";
        break;
      case LINKEDIN:
        path = String.format("linkedin/%s/post/%s/comment", channelGuid, broadcastId);
        typeString = "LINKEDIN_COMMENT";
        break;
      case TWITTER:
        // Twitter and Google+ use a reply path, while Facebook and LinkedIn post a comment under
        // the post.
        path = String.format("twitter/%s/reply/%s", channelGuid, broadcastId);
        typeString = "TWITTER_REPLY";
        key = "text";
        break;
      case GOOGLEPLUS:
        path = String.format("googleplus/%s/reply/%s", channelGuid, broadcastId);
        typeString = "GOOGLEPLUS_COMMENT";
        break;
    }
    // The anonymous listener below can only read final locals, so typeString is copied into a
    // final variable.
    final String finalTypeString = typeString;
    // Unlike requestForInteraction, this tracks the event only once the server has answered
    // successfully. It then forwards the response to the caller's listener, and errors go straight
    // to errorListener without tracking.
    Listener<JSONObject> replyListener = new Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {
        JSONObject properties = new JSONObject();
        try {
          properties.put("Type", finalTypeString);
        } catch (JSONException e1) {
          Log.log("Error serializing " + finalTypeString);
        }
        // A failed put only logs the problem, so the event is still tracked, possibly without a
        // Type.
        Tracker.track(context, "social_publishing_messagedetails_interaction", properties);
        listener.onResponse(response);
      }
    };

    String requestBody = null;

    try {
      // This differs based on the channel
      JSONObject json = new JSONObject();
      json.put(key, reply);
      requestBody = json.toString();
    } catch (JSONException e) {
      Log.log("Error serializing interaction.");
      // If the body cannot be encoded, this returns null instead of a request, so callers must
      // check for it.
      return null;
    }

    // buildApiPath is applied only here, after the switch has chosen the relative path.
    return new JSONObjectApiRequest(Request.Method.POST, buildApiPath(path), requestBody, replyListener, errorListener);
  }

  /**
   * The full path is passed as a literal rather than through buildApiPath. getLandingPages below
   * does the same for its own endpoint.
   */
  public HubSpotApiRequest getBlogPosts(Listener<List<BlogPost>> listener, ErrorListener errorListener) {
    HubSpotApiRequest request = new JacksonApiRequest<List<BlogPost>>(
      Method.GET, 
      new TypeReference<List<BlogPost>>() {}, 
      "broadcast/v1/blog/getBlogPosts", 
      null,
      listener, 
      errorListener);
    return request;
  }

  public HubSpotApiRequest getLandingPages(Listener<List<LandingPage>> listener, ErrorListener errorListener) {
    HubSpotApiRequest request = new JacksonApiRequest<List<LandingPage>>(
      Method.GET, 
      new TypeReference<List<LandingPage>>() {}, 
      "broadcast/v1/blog/getLandingPages", 
      null,
      listener, 
      errorListener);
    return request;
  }

  /**
   * This targets the "campaigns/v1" API rather than the broadcast prefix, so the path is written
   * out in full.
   */
  public HubSpotApiRequest getCampaigns(Listener<List<Campaign>> listener, ErrorListener errorListener) {
    HubSpotApiRequest request = new JacksonApiRequest<List<Campaign>>(
      Method.GET, 
      new TypeReference<List<Campaign>>() {},
      "campaigns/v1/campaigns",
      null,
      listener, 
      errorListener);
    return request;
  }

}
