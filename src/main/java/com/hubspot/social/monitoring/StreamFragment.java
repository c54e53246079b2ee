/*
 * Shows the items of one monitoring stream in an infinite list and moves through its loading steps
 * by way of the event bus. A fresh fragment starts at NONE_LOADED. Refresh asks SocialDataMap for
 * publishable channels, PublishableChannelsAvailableEvent moves to CHANNELS_LOADED and asks for
 * streams, and the first returned page of items sets ALL_LOADED. Stream and channel events set
 * mStream and the list's items identifier. A RequestNewItemsEvent fetches a page, and the page is
 * posted back as NewListItemsAvailableEvent only if that identifier has not changed in the
 * meantime. The fragment registers on the bus in onActivityCreated and unregisters in onDetach.
 */
package com.hubspot.social.monitoring;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hubspot.BaseFragment;
import com.hubspot.R;
import com.hubspot.android.logging.Log;
import com.hubspot.annotations.TrackWith;
import com.hubspot.events.StreamSelectedEvent;
import com.hubspot.events.monitoring.ChannelSelectedEvent;
import com.hubspot.events.monitoring.MonitoringLoadingStateUpdatedEvent;
import com.hubspot.events.monitoring.PublishableChannelsAvailableEvent;
import com.hubspot.events.monitoring.StreamUpdatedEvent;
import com.hubspot.infinitelistview.InfiniteListView;
import com.hubspot.infinitelistview.PagedListWrapper;
import com.hubspot.infinitelistview.events.NewListItemsAvailableEvent;
import com.hubspot.infinitelistview.events.RequestNewItemsEvent;
import com.hubspot.mrhand.social.monitoring.Stream;
import com.hubspot.mrhand.social.monitoring.StreamItem;
import com.hubspot.mrhand.social.monitoring.StreamItemsResponse;
import com.hubspot.mrhand.social.monitoring.StreamsResponse;
import com.hubspot.social.SocialDataMap;
import com.hubspot.social.monitoring.promoted.PromotedStreamsDialogFragment;
import com.hubspot.social.monitoring.promoted.PromotedStreamsReceivedEvent;
import com.hubspot.utils.PreferencesManager;

import de.greenrobot.event.EventBus;

import icepick.Icepick;

import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.parceler.Parcels;

@TrackWith("social_monitoring_app_opened")
public class StreamFragment extends BaseFragment<MonitoringActivity>
    implements ActionBar.OnNavigationListener,
               StreamItemsAdapter.StreamItemsAdapterCallbacks {

  /**
   * Prefix joined with a stream guid to form the list identifier, so requests and replies
   * belonging to other streams can be told apart.
   */
  public static final String STREAM_ITEMS_LIST_VIEW_IDENTIFIER_BASE = "streamItemsListView_";
  /**
   * Loading steps in order. hasMonitoringInitialized counts only ALL_LOADED as ready, and
   * ALL_LOADED is also the only step that shows the settings item.
   */
  enum MonitoringLoadingState {
    NONE_LOADED,
    CHANNELS_LOADED,
    STREAMS_LOADED,
    ALL_LOADED;
  }
  private static final String STREAM_KEY = "stream";

  private StreamItemsAdapter mStreamItemsAdapter;

  InfiniteListView mStreamItemsListView;

  @Inject MonitoringStreamManager streamManager;
  @Inject SocialDataMap socialDataMap;
  @Inject EventBus eventBus;
  @Inject MonitoringIntelligenceCoordinator intelCoordinator;
  @Inject PreferencesManager preferencesManager;

  Stream mStream;
  /**
   * These three boxed fields are the ones StreamFragment$$Icicle saves and restores.
   * monitoringDisabled and loadState are not saved and are set again in onCreate.
   */
  String mPreviouslyRefreshedStreamGuid;
  Boolean moreStreamToLoad;
  Boolean hasPromotedStreams;
  Boolean monitoringDisabled;
  MonitoringLoadingState loadState;

  TextView noTweets;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A restored fragment is treated as fully loaded, so the settings item shows and refresh
    // reloads the list instead of starting over from channels.
    if (savedInstanceState != null) {
      Icepick.restoreInstanceState(this, savedInstanceState);
      mStream = (Stream) Parcels.unwrap(savedInstanceState.getParcelable(STREAM_KEY));
      loadState = MonitoringLoadingState.ALL_LOADED;
    } else {
      loadState = MonitoringLoadingState.NONE_LOADED;
      moreStreamToLoad = true;
      hasPromotedStreams = false;
    }
    // Cleared on every creation, whether or not the fragment was restored.
    this.monitoringDisabled = false;
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    Icepick.saveInstanceState(this, savedInstanceState);
    // mStream is saved under its own key through Parceler, next to the Icepick fields.
    savedInstanceState.putParcelable(STREAM_KEY, Parcels.wrap(mStream));
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Pairs with the register call in onActivityCreated.
    eventBus.unregister(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View thisView = inflater.inflate(R.layout.monitoring_streams, null);
    mStreamItemsListView = (InfiniteListView) thisView.findViewById(R.id.monitoring_streamitem_listview);

    // A restored fragment already knows its stream, so the list gets its identifier at once.
    // Otherwise the identifier is set later by onEvent(StreamSelectedEvent).
    if (mStream != null) {
      mStreamItemsListView.setItemsIdentifier(
          STREAM_ITEMS_LIST_VIEW_IDENTIFIER_BASE + mStream.getStreamGuid());
    }
    noTweets = getTextView(thisView, R.id.monitoring_emptystream);

    return thisView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The adapter is created here rather than in onCreateView because it needs the activity.
    mStreamItemsAdapter = new StreamItemsAdapter(getActivity(), this);
    mStreamItemsListView.setAdapter(mStreamItemsAdapter);

    // Registering before checkForPromotedStreams lets this fragment receive the
    // PromotedStreamsReceivedEvent that the request's reply posts.
    eventBus.register(this);
    checkForPromotedStreams();
  }

  /**
   * Clears the disabled flag and shows the list again before reloading. The next step, handled in
   * onEvent(PublishableChannelsAvailableEvent), works on the channels.
   */
  private void loadChannelsAndStreams() {
    this.monitoringDisabled = false;
    noTweets.setVisibility(View.GONE);
    mStreamItemsListView.setVisibility(View.VISIBLE);

    socialDataMap.getPublishableChannels();
  }

  private void loadStreams() {
    streamManager.updateStreams(new Response.Listener<Set<Stream>>() {
      @Override
      public void onResponse(Set<Stream> streams) {
          Log.log("updated streams with streams: " + streams);
          // STREAMS_LOADED still counts as not initialized. Only the arrival of a page of items
          // moves the state to ALL_LOADED.
          loadState = MonitoringLoadingState.STREAMS_LOADED;

          // An empty set of streams is treated as monitoring being disabled.
          if (streams.size() == 0) {
            showDisabledMessage();
          } else {
            monitoringDisabled = false;
          }
      }
    });
  }

  @Override
  public int getOptionsMenuResourceId() {
    return R.menu.monitoring;
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    MenuItem addStreamMenuItem = menu
        .findItem(R.id.action_monitoring_add_stream);
    MenuItem settingsMenuItem = menu
        .findItem(R.id.action_monitoring_settings);
    MenuItem refreshMenuItem = menu
        .findItem(R.id.action_monitoring_refresh);
    MenuItem promotedStreamsMenuItem = menu
        .findItem(R.id.action_monitoring_promoted_streams);

    // Refresh is shown only until initialization, and while shown it restarts the channel load.
    // Promoted streams show only while hasPromotedStreams is true.
    addStreamMenuItem.setVisible(socialDataMap.hasPublishableChannels());
    settingsMenuItem.setVisible(loadState == MonitoringLoadingState.ALL_LOADED);
    refreshMenuItem.setVisible(!hasMonitoringInitialized());
    promotedStreamsMenuItem.setVisible(hasPromotedStreams);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = true;
    // The base class handles the item first. The switch runs only if the base class declines it,
    // and unknown ids return false.
    if (!super.onOptionsItemSelected(item)) {
      switch (item.getItemId()) {
        case R.id.action_monitoring_refresh:
          // Before initialization, refresh restarts the whole channels-then-streams chain. After
          // it, refresh only reloads the list.
          if (!hasMonitoringInitialized()) {
            loadChannelsAndStreams();
          } else {
            mStreamItemsListView.refresh();
          }
          break;
        case R.id.action_monitoring_promoted_streams:
          showPromotionPopover();
          break;
        default:
          handled = false;
          break;
      }
    }
    return handled;
  }

  private void showPromotionPopover() {
    PromotedStreamsDialogFragment dialogFragment = new PromotedStreamsDialogFragment();
    getBaseActivity().showDialog(dialogFragment);
  }

  /**
   * True only when monitoring is not disabled and loadState is ALL_LOADED. For example,
   * STREAMS_LOADED with streams present still gives false.
   */
  public boolean hasMonitoringInitialized() {
    return !monitoringDisabled &&
        loadState != MonitoringLoadingState.NONE_LOADED &&
        loadState != MonitoringLoadingState.CHANNELS_LOADED &&
        loadState != MonitoringLoadingState.STREAMS_LOADED;
  }

  public void updateStreamItems() {
    updateStreamItems(new Date());
  }

  /**
   * startDate may be null when a RequestNewItemsEvent carries no offset. Nothing is requested
   * until a stream is selected.
   */
  public void updateStreamItems(Date startDate) {
    if (mStream != null) {
      // The identifier is captured when the request is made. The reply is checked against the
      // current identifier, so a page for a stream the user has since left is dropped.
      final String requestItemsIdentifier = mStreamItemsListView.getItemsIdentifier();
      StreamItemsRequest streamItemsReq = new StreamItemsRequest(
              mStream.getStreamGuid(),
              startDate,
              new Response.Listener<StreamItemsResponse>() {
                @Override
                public void onResponse(StreamItemsResponse streamItemsResponse) {
                  if (mStreamItemsListView.getItemsIdentifier().equals(requestItemsIdentifier)) {
                    List<StreamItem> newStreamItems = streamItemsResponse.getItems();
                    // A full page of exactly 100 items is taken to mean more exist. For example,
                    // 100 items gives hasMore true and 37 gives false.
                    boolean hasMore = streamItemsResponse.getItems().size() == 100;
                    // Each item is queued first and then fetched in a single call. The adapter
                    // redraws when that fetch runs its callback.
                    for (StreamItem streamItem : newStreamItems) {
                      intelCoordinator.getIntelligenceFor(streamItem);
                    }
                    intelCoordinator.fetchIntelligence(new Runnable() {
                      @Override
                      public void run() {
                        mStreamItemsAdapter.notifyDataSetChanged();
                      }
                    });

                    // The empty-stream notice appears only for an empty first load. An empty page
                    // after ALL_LOADED, such as the end of paging, hides it instead.
                    if (streamItemsResponse.getItems().size() == 0 && loadState != MonitoringLoadingState.ALL_LOADED) {
                      noTweets.setVisibility(View.VISIBLE);
                    } else {
                      noTweets.setVisibility(View.GONE);
                    }

                    loadState = MonitoringLoadingState.ALL_LOADED;
                    // Rebuilds the menu, because ALL_LOADED shows settings and hides refresh.
                    getActivity().invalidateOptionsMenu();

                    StreamItem lastItem = null;
                    if (newStreamItems.size() > 0) {
                      lastItem = newStreamItems.get(newStreamItems.size() - 1);
                    }
                    // The last item's creation time, or 0 for an empty page, goes into the wrapper
                    // together with hasMore.
                    PagedListWrapper<StreamItem> newItems = new PagedListWrapper<StreamItem>(
                        streamItemsResponse.getItems(),
                        lastItem != null ? lastItem.getCreatedAt() : 0,
                        hasMore);
                    eventBus.post(new NewListItemsAvailableEvent(
                        newItems, requestItemsIdentifier));

                    // Scrolls to the top only for a non-empty page from a different stream than
                    // the last one refreshed. The very first refresh, when the previous guid is
                    // null, does not scroll.
                    if (newStreamItems.size() > 0 &&
                        mPreviouslyRefreshedStreamGuid != null &&
                        !mPreviouslyRefreshedStreamGuid.equals(mStream.getStreamGuid())) {
                      mStreamItemsListView.setSelection(0);
                    }
                    mPreviouslyRefreshedStreamGuid = mStream.getStreamGuid();
                    getBaseActivity().clearNotificationsForSelectedStream();
                  }
                }
              },
              defaultErrorListenerWithMessage(
                  getString(R.string.refreshing_failed_message),
                  getString(R.string.refreshing_message)));

      apiRequest(streamItemsReq);
    }
  }

  @Override
  public boolean onNavigationItemSelected(int itemPosition, long itemId) {
    boolean handled = true;
    Stream navigatedStream = null;
    if (navigatedStream == null || !navigatedStream.equals(mStream)) {
      if (navigatedStream != null ) {
        streamManager.selectStream(navigatedStream);
      } else {
        handled = false;
      }
    }
    return handled;
  }

  @Override
  public String getTitle() {
    return null;
  }

  @Override
  public void launchTweetDetail(StreamItem streamItem) {
    Intent intent = new Intent(getActivity(), TweetDetailActivity.class);
    // The item is passed to the detail screen through Parceler under the "streamItem" extra.
    intent.putExtra("streamItem", Parcels.wrap(streamItem));
    startActivity(intent);
  }

  @Override
  public void launchUserDetail(StreamItem streamItem) {
    Intent intent = new Intent(getActivity(), UserDetailActivity.class);
    intent.putExtra("streamItem", Parcels.wrap(streamItem));
    startActivity(intent);
  }

  /**
   * Changes the notice text but not its visibility. The menu is rebuilt because disabling makes
   * hasMonitoringInitialized false, which shows refresh.
   */
  private void showDisabledMessage() {
    noTweets.setText(getString(R.string.monitoring_please_enable));
    monitoringDisabled = true;
    getBaseActivity().invalidateOptionsMenu();
  }

  /**
   * The reply is re-posted as an unsubscribed PromotedStreamsReceivedEvent. Errors are only
   * logged.
   */
  private void checkForPromotedStreams() {
    PromotedStreamsRequest promotedStreamsRequest =
        new PromotedStreamsRequest(false, new Response.Listener<StreamsResponse>() {
          @Override
          public void onResponse(StreamsResponse response) {
            Log.log(String.format("Found %d promoted streams", response.getStreams().size()));
            eventBus.post(new PromotedStreamsReceivedEvent(response, false));
          }
        }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            Log.log("Silent failure.");
          }
        });
    apiRequest(promotedStreamsRequest);
  }

  // Event handling
  public void onEvent(PublishableChannelsAvailableEvent event) {
    // Moves to CHANNELS_LOADED even when no channels came back.
    this.loadState = MonitoringLoadingState.CHANNELS_LOADED;
    if (event.channels.size() == 0) {
      showDisabledMessage();
    } else {
      loadStreams();
    }
  }

  public void onEvent(MonitoringLoadingStateUpdatedEvent event) {
    // Only MONITORING_NOT_ENABLED is handled. It hides the list and turns the notice into a tap
    // target that resets the manager's state, clears the channels and starts loading again.
    if (event.loadingState == MonitoringStreamManager.MonitoringLoadingState.MONITORING_NOT_ENABLED) {
      mStreamItemsListView.setVisibility(View.GONE);
      noTweets.setVisibility(View.VISIBLE);
      noTweets.setText(getString(R.string.monitoring_please_enable));
      noTweets.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          streamManager.setLoadingState(MonitoringStreamManager.MonitoringLoadingState.NONE_LOADED);
          socialDataMap.clearChannels();
          loadChannelsAndStreams();
        }
      });
      monitoringDisabled = true;
    }
  }

  public void onEvent(RequestNewItemsEvent event) {
    // Requests for another list's identifier are ignored. A null offset passes a null start date.
    if (event.getItemsIdentifier().equals(mStreamItemsListView.getItemsIdentifier())) {
      Date requestStartDate = null;
      if (event.getOffset() != null) {
        requestStartDate = (Date)event.getOffset();
      }
      updateStreamItems(requestStartDate);
    }
  }

  public void onEvent(final PromotedStreamsReceivedEvent promotedStreamsReceivedEvent) {
    Log.log("Got promoted streams");
    // Subscribed: refresh the streams, then select the first promoted stream. The menu item is
    // cleared either way. Not subscribed but streams exist: show the item and open the popover
    // unless the global setting says it was dismissed.
    if (promotedStreamsReceivedEvent.subscribed) {
      if (!promotedStreamsReceivedEvent.streams.getStreams().isEmpty()) {
        // If the user clicked "subscribed", auto select the first promoted stream
        streamManager.updateStreams(new Response.Listener<Set<Stream>>() {
          @Override
          public void onResponse(Set<Stream> response) {
            // Reading index 0 is guarded by the isEmpty check above.
            Stream streamToSelect = promotedStreamsReceivedEvent.streams.getStreams().get(0);
            Log.log("updated streams, selecting stream " + streamToSelect);
            streamManager.selectStream(streamToSelect);
          }
        });
      }
      hasPromotedStreams = false;
      getActivity().invalidateOptionsMenu();
    } else if (!promotedStreamsReceivedEvent.streams.getStreams().isEmpty()) {
      hasPromotedStreams = true;
      getActivity().invalidateOptionsMenu();
      // If the user hasn't dismissed the modal before, show it
      if (!preferencesManager.getGlobalSettings().getBoolean("dismissed_promoted_streams", false)) {
        showPromotionPopover();
      }
    }
  }

  public void onEvent(StreamUpdatedEvent streamUpdatedEvent) {
    // The equals check finds the matching stream, and the updated object then replaces the old one
    // along with a reset identifier.
    if (streamUpdatedEvent.updatedStream.equals(mStream)) {
      mStream = streamUpdatedEvent.updatedStream;
      mStreamItemsListView.setItemsIdentifier(
          STREAM_ITEMS_LIST_VIEW_IDENTIFIER_BASE + mStream.getStreamGuid());
    }
  }

  public void onEvent(StreamSelectedEvent streamSelectedEvent) {
    mStream = streamSelectedEvent.stream;
    // The identifier changes before the refresh, so a page still arriving for the old stream fails
    // the check in updateStreamItems.
    mStreamItemsListView.setItemsIdentifier(
        STREAM_ITEMS_LIST_VIEW_IDENTIFIER_BASE + mStream.getStreamGuid());
    mStreamItemsListView.refresh();
    // Asked for at once: a page still on its way for the previous stream is dropped on arrival,
    // and the list would wait for it before asking again.
    mStreamItemsListView.requestNewItems();
  }

  public void onEvent(ChannelSelectedEvent channelSelectedEvent) {
    // If a stream has been selected and the channel is switched
    AccountStreams newAccountStreams = streamManager.getSelectedAccountStreams();
    // An account without a complete group of streams has none to switch to.
    if (mStream != null && mStream.getType().isAccountStream() && newAccountStreams != null) {

      Stream streamToSelect;
      // Keeps the same kind of stream on the newly selected account; for example, mentions on the
      // old account maps to mentionStream. Any other account stream type maps to timelineStream.
      switch (mStream.getType()) {
        case TWITTER_USER_TIMELINE:
          streamToSelect = newAccountStreams.sentStream;
          break;
        case TWITTER_RETWEETS:
          streamToSelect = newAccountStreams.retweetStream;
          break;
        case TWITTER_MENTIONS:
          streamToSelect = newAccountStreams.mentionStream;
          break;
        default:
          streamToSelect = newAccountStreams.timelineStream;
      }

      streamManager.selectStream(streamToSelect);
    }
  }
}
