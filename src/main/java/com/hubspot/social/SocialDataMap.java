/*
 * Holds one app-wide cache of social channels, broadcasts and per-broadcast interactions, filled
 * from PublishingClient calls or through the setters. The setters also fill guid lookup maps as
 * lists arrive. The fetch methods either post cached data on the EventBus at once or send a
 * request through HubSpotApi and post when it returns; a failed request posts
 * SocialDataMapErrorEvent instead. Because the map registers itself on the bus, a
 * PortalChangedEvent drops the cached lists.
 */
package com.hubspot.social;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.events.PortalChangedEvent;
import com.hubspot.events.SocialDataMapErrorEvent;
import com.hubspot.events.monitoring.PublishableChannelsAvailableEvent;
import com.hubspot.events.publishing.InteractionsAvailableForGuidEvent;
import com.hubspot.mrhand.CacheMap;
import com.hubspot.mrhand.social.Broadcast;
import com.hubspot.mrhand.social.Broadcasts;
import com.hubspot.mrhand.social.Channel;
import com.hubspot.mrhand.social.Channels;
import com.hubspot.mrhand.social.Interaction;
import com.hubspot.mrhand.social.Interactions;
import com.hubspot.mrhand.social.PublishingClient;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton public class SocialDataMap {
    /**
     * Filled only by getInteractionDetailsForBroadcastGuid and left untouched by clearMap.
     */
    CacheMap<String, Interactions>      interactionsForBroadcastGuid = new CacheMap<String, Interactions>();
    /**
     * Holds every known-type channel from either channel setter, keyed by channel guid; this class
     * adds or replaces entries but never removes them.
     */
    HashMap<String, Channel>            channelForGuid = new HashMap<String, Channel>();
    HashMap<String, Broadcast>          broadcastForGuid = new HashMap<String, Broadcast>();
    EventBus                            eventBus;
    PublishingClient                    publishingClient;

    public Channels allChannels;
    public Channels publishableChannels;
    public Broadcasts allBroadcasts;

    @Inject public SocialDataMap(EventBus eventBus, PublishingClient publishingClient) {
        this.eventBus = eventBus;
        this.publishingClient = publishingClient;
        // Registration is what lets EventBus call onEvent when a PortalChangedEvent is posted.
        eventBus.register(this);
    }

    /**
     * Only the three list fields are nulled; the guid maps and the interaction cache keep their
     * entries.
     */
    public void clearMap() {
        clearBroadcasts();
        clearChannels();
    }

    /**
     * Answers through the bus rather than a return value: cached or fetched, subscribers get a
     * PublishableChannelsAvailableEvent, which in the fetched case setPublishableChannels posts.
     */
    public void getPublishableChannels() {
        if (hasPublishableChannels()) {
            eventBus.post(new PublishableChannelsAvailableEvent(publishableChannels));
        }
        else {
            HubSpotApi.request(publishingClient.getComposeChannels(new Response.Listener<List<Channel>>() {
                                                                       @Override public void onResponse(List<Channel> channels) {
                                                                           SocialDataMap.this.setPublishableChannels(new Channels(channels));
                                                                       }
                                                                   }, dataMapErrorListener()
            ));
        }
    }

    /**
     * Expects publishable channels to be loaded, since a null list makes the loop throw
     * NullPointerException; an empty list or no match gives an empty result.
     */
    public List<Channel> publishableChannelsForNetwork(Channel.SocialNetwork network) {
        ArrayList<Channel> matchingChannels = new ArrayList<Channel>();
        for (Channel c : publishableChannels) {
            if (c.getSocialNetwork() == network) { matchingChannels.add(c); }
        }
        return matchingChannels;
    }

    /***** Setters to populate the map with Network API data *****/

    public void setChannels(Channels channels) {
        // The old list is emptied in place, so any caller still holding that instance sees it
        // empty too.
        if (allChannels != null) allChannels.clear();
        allChannels = getChannelsOfKnownType(channels);
    }

    public void setPublishableChannels(Channels channels) {
        if (publishableChannels != null) publishableChannels.clear();
        publishableChannels = getChannelsOfKnownType(channels);
        eventBus.post(new PublishableChannelsAvailableEvent(publishableChannels));
    }

    /**
     * Drops UNKNOWN-type channels: five channels with two UNKNOWN give a list of three, and only
     * those three are indexed by guid.
     */
    private Channels getChannelsOfKnownType(Channels srcChannels) {
        Channels destChannels = new Channels();
        for (Channel channel : srcChannels) {
            if (channel.getType() != Channel.ChannelType.UNKNOWN) {
                destChannels.add(channel);
                channelForGuid.put(channel.getChannelGuid(), channel);
            }
        }

        return destChannels;
    }

    public void setBroadcasts(Broadcasts broadcasts) {
        // The old list is emptied, then the entries are copied into a new list; a repeated guid
        // leaves the last broadcast in the guid map.
        if (allBroadcasts != null) allBroadcasts.clear();
        allBroadcasts = new Broadcasts();
        allBroadcasts.addAll(broadcasts);
        for (Broadcast broadcast : broadcasts) { broadcastForGuid.put(broadcast.getBroadcastGuid(), broadcast); }
    }

    public void clearBroadcasts() { allBroadcasts = null; }
    public void clearChannels() {
        allChannels = null;
        publishableChannels = null;
    }

    /***** Pull data *****/

    public boolean hasInteractionsForBroadcastGuid(String guid) {
        return interactionsForBroadcastGuid.containsKey(guid);
    }

    public boolean hasInteractionsForBroadcast(Broadcast broadcast) {
        return hasInteractionsForBroadcastGuid(broadcast.getBroadcastGuid());
    }

    public void getInteractionDetailsForBroadcastGuid(final String guid) {
        // A cache hit posts the stored Interactions; a fetch stores one copy and posts a separate
        // Interactions built from the same list.
        if (hasInteractionsForBroadcastGuid(guid)) {
            eventBus.post(new InteractionsAvailableForGuidEvent(interactionsForBroadcastGuid.get(guid), guid));
        }
        else {
            HubSpotApi.request(publishingClient.getInteractions(guid, new Response.Listener<List<Interaction>>() {
                                                                    @Override public void onResponse(List<Interaction> interactions) {
                                                                        interactionsForBroadcastGuid.put(guid, new Interactions(interactions));
                                                                        eventBus.post(new InteractionsAvailableForGuidEvent(new Interactions(interactions), guid));
                                                                    }
                                                                }, dataMapErrorListener()
            ));
        }
    }

    public void getInteractionDetailsForBroadcast(final Broadcast broadcast) {
        getInteractionDetailsForBroadcastGuid(broadcast.getBroadcastGuid());
    }

    public boolean hasChannelForGuid(String guid) {
        return channelForGuid.containsKey(guid);
    }

    public Channel getChannelForGuid(String guid) { return channelForGuid.get(guid); }
    public boolean hasChannels() { return allChannels != null; }
    public boolean hasPublishableChannels() { return publishableChannels != null; }
    public boolean hasBroadcasts() { return allBroadcasts != null; }

    /**
     * Called by EventBus on a portal switch, so lists from the previous portal are not served
     * again.
     */
    public void onEvent(PortalChangedEvent pce) {
        clearMap();
    }

    /***** Listener Helpers *****/

    public Response.ErrorListener dataMapErrorListener() {
        // Every request from this map shares this handler; the event carries no error detail, so
        // subscribers cannot tell which fetch failed.
        return new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                eventBus.post(new SocialDataMapErrorEvent());
            }
        };
    }

}
