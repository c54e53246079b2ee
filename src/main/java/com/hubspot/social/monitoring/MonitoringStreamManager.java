/*
 * Keeps the shared social monitoring state: the active streams, per-account stream groups for
 * Twitter channels, per-stream last-viewed times and the selected account.
 * initialChannelAndStreamFetch drives loading. It makes sure publishable channels are known, then
 * requests the streams, groups them by account and selects an account. Progress is published as
 * MonitoringLoadingState through the event bus. Selections go out as sticky events that screens
 * can read later. Access times start from preferences and are written back on each stream
 * selection, and a PortalChangedEvent wipes the in-memory state.
 */
package com.hubspot.social.monitoring;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.JacksonApiRequest;
import com.hubspot.android.api.events.PortalChangedEvent;
import com.hubspot.android.logging.Log;
import com.hubspot.events.StreamSelectedEvent;
import com.hubspot.events.monitoring.ChannelSelectedEvent;
import com.hubspot.events.monitoring.MonitoringLoadingStateUpdatedEvent;
import com.hubspot.events.monitoring.StreamUpdatedEvent;
import com.hubspot.mrhand.social.Channel;
import com.hubspot.mrhand.social.Channels;
import com.hubspot.mrhand.social.PublishingClient;
import com.hubspot.mrhand.social.monitoring.Stream;
import com.hubspot.mrhand.social.monitoring.StreamType;
import com.hubspot.mrhand.social.monitoring.StreamsResponse;
import com.hubspot.social.SocialDataMap;
import com.hubspot.utils.PreferencesManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * One injected instance is shared, so every screen reads and changes the same fields.
 */
@Singleton
public class MonitoringStreamManager {

    /**
     * STREAMS_LOADED lets initialChannelAndStreamFetch answer from the cached set.
     * MONITORING_NOT_ENABLED is set when there is no Twitter channel or none qualifies for
     * selection. ERROR_LOADING comes from any failed channel or stream request.
     */
    public enum MonitoringLoadingState {
        NONE_LOADED,
        CHANNELS_LOADED,
        STREAMS_LOADED,
        MONITORING_NOT_ENABLED,
        ERROR_LOADING
    }

    EventBus eventBus;
    Channel selectedAccount;
    Set<Stream> streams;
    /**
     * Keyed by channel account guid, and holds only groups that pass hasAllStreams.
     */
    Map<String, AccountStreams> streamsByAccount;
    /**
     * Keyed by stream guid. It is read from preferences at construction and persisted whenever a
     * stream is selected.
     */
    Map<String, Date> streamAccessTimes;
    /**
     * Holds streams whose account guid matches a Twitter channel but whose type is none of the
     * four grouped Twitter types. It is rebuilt on each stream load.
     */
    List<Stream> streamsWithoutAccounts;

    MonitoringLoadingState loadingState;

    SocialDataMap socialDataMap;
    PreferencesManager preferencesManager;
    PublishingClient publishingClient;

    @Inject
    public MonitoringStreamManager(EventBus eventBus, SocialDataMap socialDataMap,
                                   PreferencesManager preferencesManager,
                                   PublishingClient publishingClient) {

        this.eventBus = eventBus;
        this.socialDataMap = socialDataMap;
        this.preferencesManager = preferencesManager;
        this.publishingClient = publishingClient;

        this.streams = new HashSet<Stream>();
        this.streamsByAccount = new HashMap<String, AccountStreams>();
        this.streamAccessTimes = preferencesManager.loadLastViewedStreams();
        this.streamsWithoutAccounts = new ArrayList<Stream>();

        // The starting state reflects channels that socialDataMap may already hold from elsewhere
        // in the app.
        if (socialDataMap.hasPublishableChannels()) {
            this.loadingState = MonitoringLoadingState.CHANNELS_LOADED;
        } else {
            this.loadingState = MonitoringLoadingState.NONE_LOADED;
        }

        // Registers at priority 1 so the onEvent handlers below receive StreamUpdatedEvent and
        // PortalChangedEvent.
        eventBus.register(this, 1);
    }

    /**
     * With streams loaded and no force, the listener is answered synchronously from the cached set
     * and no request is made. Otherwise channels are ensured first, because updateStreams groups
     * streams by the Twitter channels in socialDataMap.
     */
    public void initialChannelAndStreamFetch(final Response.Listener<Set<Stream>> streamsListener, boolean forced) {
        if (loadingState == MonitoringLoadingState.STREAMS_LOADED && !forced) {
            streamsListener.onResponse(streams);
        } else {
            getPublishableChannels(new Response.Listener<Channels>() {
                @Override
                public void onResponse(Channels response) {
                    updateStreams(streamsListener);
                    // Runs as soon as the stream request is queued, not after it completes, since
                    // it only needs channels. A null result only logs in
                    // setSelectedMonitoringAccount.
                    setSelectedMonitoringAccount(getSelectedMonitoringAccount());
                }
            });
        }
    }

    /**
     * The listener is called only on success with at least one Twitter channel. With none, or on a
     * request error, only the loading state changes.
     */
    public void updateStreams(final Response.Listener<Set<Stream>> listener) {
        JacksonApiRequest<StreamsResponse> streamResp = new JacksonApiRequest<StreamsResponse>(StreamsResponse.class, "socialmonitoring/streams", new Response.Listener<StreamsResponse>() {
            @Override
            public void onResponse(StreamsResponse streamsReponse) {
                Set<Stream> allActiveStreams = new HashSet<Stream>();
                for (Stream s : streamsReponse.getStreams()) {
                    if (s.getState().isActive()) {
                        allActiveStreams.add(s);
                    }
                }
                // Replaces the set object, so a caller holding an earlier getStreams result keeps
                // the old set.
                streams = allActiveStreams;


                List<Channel> twitterChannels = socialDataMap.publishableChannelsForNetwork(Channel.SocialNetwork.TWITTER);
                if (twitterChannels.size() == 0) {
                    setLoadingState(MonitoringLoadingState.MONITORING_NOT_ENABLED);
                } else {
                    // Cleared before the rebuild so repeated loads do not pile up duplicates.
                    streamsWithoutAccounts.clear();

                    for (Channel channel : twitterChannels) {
                        AccountStreams thisAccountStreams = new AccountStreams();
                        // Every stream is checked against every channel. A stream with a null
                        // account guid, or one that matches no channel, stays only in streams.
                        for (Stream stream : streams) {
                            if (stream.getDefinition().getAccountGuid() != null &&
                                    stream.getDefinition().getAccountGuid().equals(channel.getAccountGuid())) {
                                // This is a stream for the current account being worked with
                                if (stream.getType().equals(StreamType.TWITTER_TIMELINE)) {
                                    thisAccountStreams.timelineStream = stream;
                                } else if (stream.getType().equals(StreamType.TWITTER_MENTIONS)) {
                                    thisAccountStreams.mentionStream = stream;
                                } else if (stream.getType().equals(StreamType.TWITTER_RETWEETS)) {
                                    thisAccountStreams.retweetStream = stream;
                                } else if (stream.getType().equals(StreamType.TWITTER_USER_TIMELINE)) {
                                    thisAccountStreams.sentStream = stream;
                                } else {
                                    // Matches this account, but its type is outside the four
                                    // grouped ones.
                                    streamsWithoutAccounts.add(stream);
                                }
                            }
                        }
                        // Incomplete groups are dropped, so getSelectedAccountStreams returns null
                        // for that account. Entries are overwritten per account, and an account's
                        // old entry is removed when its group is incomplete.
                        if (thisAccountStreams.hasAllStreams()) {
                            streamsByAccount.put(channel.getAccountGuid(), thisAccountStreams);
                        } else {
                            streamsByAccount.remove(channel.getAccountGuid());
                        }
                    }

                    setLoadingState(MonitoringLoadingState.STREAMS_LOADED);
                    listener.onResponse(streams);
                }
            }
        }, streamManagerErrorListener());
        HubSpotApi.request(streamResp);
    }

    /**
     * Builds a new listener per call. Any failure it is attached to sets ERROR_LOADING and calls
     * no success listener.
     */
    public Response.ErrorListener streamManagerErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                setLoadingState(MonitoringLoadingState.ERROR_LOADING);
            }
        };
    }


    /**
     * Cached channels are answered synchronously. Otherwise the compose channels are fetched,
     * cached in socialDataMap, and then passed to the listener, which is never called if the
     * request fails.
     */
    public void getPublishableChannels(final Response.Listener<Channels> listener) {
        if (socialDataMap.hasPublishableChannels()) {
            setLoadingState(MonitoringLoadingState.CHANNELS_LOADED);
            listener.onResponse(socialDataMap.publishableChannels);
        } else {
            HubSpotApi.request(publishingClient.getComposeChannels(new Response.Listener<List<Channel>>() {
                @Override
                public void onResponse(List<Channel> channels) {
                    socialDataMap.setPublishableChannels(new Channels(channels));
                    setLoadingState(MonitoringLoadingState.CHANNELS_LOADED);
                    // The listener gets a separate Channels wrapper from the one stored in
                    // socialDataMap.
                    listener.onResponse(new Channels(channels));
                }
            }, streamManagerErrorListener()));
        }
    }

    /**
     * Resolves the account lazily and caches it. The saved channel guid is tried first, then the
     * first Twitter channel with monitoring enabled. For example, with channels A (no monitoring)
     * and B (monitoring) and no saved guid, B is chosen. Returns null when no channels are cached.
     */
    public Channel getSelectedMonitoringAccount() {
        if (selectedAccount == null && socialDataMap.hasPublishableChannels()) {
            List<Channel> twitterChannels = socialDataMap.publishableChannelsForNetwork(Channel.SocialNetwork.TWITTER);
            if (twitterChannels.size() == 0) {
                setLoadingState(MonitoringLoadingState.MONITORING_NOT_ENABLED);
                return null;
            } else {

                String targetGuid = preferencesManager.getLastSelectedChannelGuid();
                for (Channel c : twitterChannels) {
                    if (c.getChannelGuid().equals(targetGuid)) {
                        Log.log(String.format("Found target guid %s, using account %s", targetGuid, c.getChannelHandle()));
                        selectedAccount = c;
                        break;
                    }
                }

                if (selectedAccount == null) {
                    for (Channel c : twitterChannels) {
                        if (c.getSettings().hasMonitoring()) {
                            selectedAccount = c;
                            break;
                        }
                    }
                }

                // When nothing qualifies, the first channel is still stored and null is returned.
                // Later calls skip this block because selectedAccount is set, and they return that
                // channel.
                if (selectedAccount == null) {
                    selectedAccount = twitterChannels.get(0);
                    setLoadingState(MonitoringLoadingState.MONITORING_NOT_ENABLED);
                    return null;
                }
            }
        }

        return selectedAccount;
    }

    /**
     * Persists the channel guid so a later lookup restores it. It also posts a sticky
     * ChannelSelectedEvent so subscribers that register later still receive it.
     */
    public void setSelectedMonitoringAccount(Channel c) {
        if (c == null) {
            Log.log("Attempting to select null channel.");
        } else {
            selectedAccount = c;
            preferencesManager.storeLastSelectedChannelGuid(c.getChannelGuid());
            eventBus.postSticky(new ChannelSelectedEvent(c));
        }
    }

    /**
     * Posts an update event on every call, even when the state does not change.
     */
    public void setLoadingState(MonitoringLoadingState state) {
        loadingState = state;
        eventBus.post(new MonitoringLoadingStateUpdatedEvent(state));
    }

    public MonitoringLoadingState getLoadingState() {
        return loadingState;
    }

    public boolean selectStream(String guid) {
        return selectStream(guid, false);
    }

    /**
     * Linear search by stream guid over the active streams. It returns false when the guid is
     * absent, for example before streams load.
     */
    public boolean selectStream(String guid, boolean forced) {
        for (Stream s : streams) {
            if (s.getStreamGuid().equals(guid)) {
                selectStream(s, forced);
                return true;
            }
        }
        return false;
    }

    public void selectStream(Stream stream) {
        selectStream(stream, false);
    }

    /**
     * The sticky StreamSelectedEvent serves as the record of the current selection. Re-selecting
     * that stream does nothing unless forced. Otherwise the access time is stamped, all times are
     * saved, and a new sticky event is posted.
     */
    public void selectStream(Stream stream, boolean force) {
        StreamSelectedEvent lastSelectedStreamEvent = eventBus.getStickyEvent(StreamSelectedEvent.class);
        if (lastSelectedStreamEvent != null && stream.equals(lastSelectedStreamEvent.stream) && !force) {
            Log.log("Stream " + stream.getName() + " is already selected.");
        } else {
            streamAccessTimes.put(stream.getStreamGuid(), new Date());
            saveLastViewedStreams();
            eventBus.postSticky(new StreamSelectedEvent(stream));
        }
    }

    private void saveLastViewedStreams() {
        preferencesManager.saveLastViewedStreams(streamAccessTimes);
    }

    public List<Stream> getStreamsWithoutAccounts() {
        return streamsWithoutAccounts;
    }

    public Map<String, Date> getStreamAccessTimes() {
        return streamAccessTimes;
    }

    public Set<Stream> getStreams() {
        return streams;
    }

    /**
     * HashSet.add keeps an existing equal element, so the old instance is removed first to swap in
     * the updated one. Streams not in the set are ignored.
     */
    public void onEvent(StreamUpdatedEvent streamUpdatedEvent) {
        if (streams.contains(streamUpdatedEvent.updatedStream)) {
            streams.remove(streamUpdatedEvent.updatedStream);
            streams.add(streamUpdatedEvent.updatedStream);
        }
    }

    /**
     * Clears in-memory state only, and the saved channel guid and access times stay in
     * preferences. The state is assigned directly, so no loading-state event is posted.
     */
    public void onEvent(PortalChangedEvent portalChangedEvent) {
        streams.clear();
        streamsByAccount.clear();
        streamAccessTimes.clear();
        streamsWithoutAccounts.clear();
        selectedAccount = null;
        loadingState = MonitoringLoadingState.NONE_LOADED;
    }

    /**
     * Calls getSelectedMonitoringAccount twice, which can set loading state and post events.
     */
    public AccountStreams getSelectedAccountStreams() {
        return (streamsByAccount != null && getSelectedMonitoringAccount() != null
                ? streamsByAccount.get(getSelectedMonitoringAccount().getAccountGuid()) : null);
    }

    /**
     * False when there is no selected account with a complete AccountStreams entry.
     */
    public boolean isAnAccountStream(Stream stream) {
        AccountStreams accountStreams = getSelectedAccountStreams();
        return accountStreams != null && accountStreams.contains(stream);
    }

    /**
     * Only a stream outside the selected account's group is dropped, from streamsWithoutAccounts
     * and from the access times. The streams set and saved preferences are left unchanged.
     */
    public void deleteStream(Stream stream) {
        if (!isAnAccountStream(stream)) {
            streamsWithoutAccounts.remove(stream);
            streamAccessTimes.remove(stream.getStreamGuid());
        }
    }
}
