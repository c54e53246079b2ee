/*
 * Android screen that shows one StreamFragment and an action-bar spinner of monitoring streams,
 * with menu actions to add streams, open stream settings and change push settings. Which stream is
 * selected lives in MonitoringStreamManager. The activity follows it through onEvent handlers that
 * refresh the spinner, move the spinner selection and record selectedStreamGuid, which Icepick
 * keeps across configuration changes. A streamGuid intent extra selects that stream once streams
 * are loaded. Adding and deleting streams go to the server through MonitoringClient requests
 * passed to HubSpotApi.
 */
package com.hubspot.social.monitoring;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.StringApiRequest;
import com.hubspot.android.logging.Log;
import com.hubspot.events.StreamSelectedEvent;
import com.hubspot.events.monitoring.ChannelSelectedEvent;
import com.hubspot.events.monitoring.MonitoringLoadingStateUpdatedEvent;
import com.hubspot.mrhand.social.monitoring.AddStreamRequest;
import com.hubspot.mrhand.social.monitoring.MonitoringClient;
import com.hubspot.mrhand.social.monitoring.Stream;
import com.hubspot.push.PushNotificationManager;
import com.hubspot.social.SocialActivity;
import com.hubspot.tracking.Tracker;

import de.greenrobot.event.EventBus;

import icepick.Icepick;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class MonitoringActivity extends SocialActivity implements AddStreamDialogFragment.AddStreamListener, StreamSettingsFragment.DeleteStreamListener {

    /**
     * Intent extra holding the guid of the stream that handleIntent should select.
     */
    public static final String STREAMGUID_KEY = "streamGuid";
    private StreamFragment mStreamFragment;

    @Inject
    MonitoringIntelligenceCoordinator intelligenceCoordinator;

    @Inject
    EventBus monitoringEventBus;

    @Inject
    MonitoringClient monitoringClient;

    @Inject
    MonitoringStreamManager streamManager;

    StreamSelectionAdapter streamSelectionAdapter;

    // used for maintaining the last selected stream across config changes.
    String selectedStreamGuid;
    /**
     * The same list instance is handed to StreamSelectionAdapter, and it starts out empty.
     */
    List<Stream> streamsInSpinner;

    /**
     * Stays true until the first onNavigationItemSelected call, which is treated as the system's
     * initial selection.
     */
    private boolean navigationClickedByOS = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the user is not authenticated, or the portalId extra is for another portal, none of
        // the setup below runs and the fragment, adapter and spinner are never created.
        if(HubSpotApi.getInstance().isAuthed()) {
            long passedInPortalId = getIntent().getLongExtra("portalId",-1);
            // A missing portalId extra defaults to -1 and is accepted. Any other value must equal
            // the current portal's id.
            if ((passedInPortalId == -1)||HubSpotApi.getInstance().getAuthInformation().getCurrentPortal().getPortalId().equals(passedInPortalId)) {
                // State is restored before the adapter exists so that selectedStreamGuid is
                // already set when the first navigation callback arrives.
                Icepick.restoreInstanceState(this, savedInstanceState);
                streamsInSpinner = new ArrayList<Stream>();
                mStreamFragment = new StreamFragment();
                setContainerFragment(mStreamFragment);
                Tracker.track("social_monitoring_app_opened");
                streamSelectionAdapter = new StreamSelectionAdapter(this, streamsInSpinner);

                getActionBarManager().showListNavigation(streamSelectionAdapter, this);
                // When streams are already loaded, the spinner is filled and the intent handled at
                // once. Otherwise the fetch is started and handleIntent runs in its callback,
                // while the spinner is filled by the STREAMS_LOADED loading-state handler.
                if (streamManager.getLoadingState() == MonitoringStreamManager.MonitoringLoadingState.STREAMS_LOADED) {
                    updateStreamsSpinner();
                    handleIntent();
                } else {
                    streamManager.initialChannelAndStreamFetch(new Response.Listener<Set<Stream>>() {
                        @Override
                        public void onResponse(Set<Stream> streams) {
                            handleIntent();
                        }
                    }, false);
                }
            }

        }


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets handleIntent read the new intent's extras.
        setIntent(intent);
        handleIntent();
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        boolean didIt = true;
        //Restoring state won't reselect the current spinner item, so on the first call
        //reselect based off the saved stream guid.
        if (navigationClickedByOS) {
            if (selectedStreamGuid != null) {
                int i = streamSelectionAdapter.indexOfStream(selectedStreamGuid);
                if (i > -1) {
                    itemPosition = i;
                }
            }
            navigationClickedByOS = false;
        }

        Stream selectedItem = streamSelectionAdapter.getItem(itemPosition);
        if (selectedItem != null) {
            streamManager.selectStream(selectedItem, true);
        } else {
            Log.log("Selected something null at pos " + itemPosition);
            // Returns false when the adapter has no stream at that position.
            didIt = false;
        }
        return didIt;
    }

    private Stream getLastSelectedStream() {
        // The latest StreamSelectedEvent is kept on the bus as a sticky event, so this returns the
        // current stream, or null if none has been posted.
        StreamSelectedEvent sticky = monitoringEventBus.getStickyEvent(StreamSelectedEvent.class);
        return sticky != null ? sticky.stream : null;
    }

    private void clearBackStack() {
        // Pops one entry at a time, without waiting, until the count reaches zero.
        while(getFragmentManager().getBackStackEntryCount() > 0){
            getFragmentManager().popBackStackImmediate();
        }

    }

    private void handleIntent() {
        if (getIntent().hasExtra(STREAMGUID_KEY)) {
            // clear the backstack
            clearBackStack();
            String guidToSelect = getIntent().getStringExtra(STREAMGUID_KEY);
            if (!streamManager.selectStream(guidToSelect, true)) {
                toast(R.string.monitoring_load_stream_failed);
            }
        }
    }

    private void updateStreamsSpinner() {
        streamSelectionAdapter.updateStreamsFromManager(streamManager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // The superclass gets the item first. The monitoring items apply only when it returns
        // false, and any other id returns false.
        if (!super.onOptionsItemSelected(item)) {
            switch (item.getItemId()) {
                case R.id.action_monitoring_add_stream:
                    Intent intent = new Intent(this, AddStreamActivity.class);
                    startActivity(intent);
                    break;
                case R.id.action_monitoring_settings:
                    // The settings dialog receives the sticky stream, which may be null.
                    showDialog(StreamSettingsFragment.newInstance(getLastSelectedStream()));
                    break;
                case R.id.action_monitoring_push_settings:
                    Intent settingsIntent = new Intent(this, SocialMonitoringPushSettingsActivity.class);
                    startActivityForResult(settingsIntent, SocialMonitoringPushSettingsActivity.ADJUST_STREAMS_PUSH_SETTINGS);
                    break;

                default:
                    handled = false;
            }
        }
        return handled;
    }


    public void onEvent(ChannelSelectedEvent cse) {
        // A channel change refreshes the spinner list and rebuilds the options menu.
        updateStreamsSpinner();
        invalidateOptionsMenu();
    }

    public void onEvent(StreamSelectedEvent sse) {
        int streamIndex = streamSelectionAdapter.indexOfStream(sse.stream);
        // The guid is recorded even when the stream is not in the spinner, so a later state
        // restore can use it. The spinner selection moves and notifications are cleared only when
        // the stream is found.
        selectedStreamGuid = sse.stream.getStreamGuid();
        if (streamIndex > -1) {
            getActionBarManager().setSelectionInListNavigation(streamIndex);
            clearNotificationsForSelectedStream();
        }
    }

    public void onEvent(MonitoringLoadingStateUpdatedEvent mlsue)
    {
        if (mlsue.loadingState == MonitoringStreamManager.MonitoringLoadingState.STREAMS_LOADED) {
            updateStreamsSpinner();
        }
    }

    public void clearNotificationsForSelectedStream() {
        if (getLastSelectedStream() != null) {
            // Push notifications are cleared by stream name, not by guid.
            PushNotificationManager.clearStreamNotificationsForStream(getLastSelectedStream().getName());
        }
    }

    @Override
    public void onPositiveClick(AddStreamDialogFragment dialog) {
        // On success the user sees a toast and the stream list is reloaded, and the new stream is
        // selected by guid once that reload finishes. Failures go to defaultErrorListener.
        AddStreamRequest.RequestBody streamRequestBody = dialog.getStreamRequestBody();
        final AddStreamRequest request = monitoringClient.addStream(streamRequestBody, new Response.Listener<Stream>() {
            @Override
            public void onResponse(final Stream stream) {
                toast(R.string.monitoring_add_stream_added);
                streamManager.updateStreams(new Response.Listener<Set<Stream>>() {
                    @Override
                    public void onResponse(Set<Stream> streams) {
                        streamManager.selectStream(stream.getStreamGuid());
                    }
                });
            }
        }, defaultErrorListener());
        request.setTag(this);
        HubSpotApi.request(request);
    }

    @Override
    public void onNegativeClick(AddStreamDialogFragment dialog) {
        //nothing to do right now
    }

    @Override
    public void onPositiveClick(StreamSettingsFragment dialog) {
        // The delete happens locally before the server call: the stream is removed from the
        // manager, the spinner is refreshed, and the first remaining item is selected when the
        // adapter returns one. The server success listener does nothing. On failure the user sees
        // a toast, streams are reloaded from the server and the spinner is rebuilt, so the deleted
        // stream reappears.
        final Stream streamToDelete = dialog.mStream;
        streamManager.deleteStream(streamToDelete);
        streamSelectionAdapter.updateStreamsFromManager(streamManager);
        Tracker.track("social_monitoring_stream_deleted");
        final Stream nextStream = streamSelectionAdapter.getItem(0);
        if (nextStream != null) {
            streamManager.selectStream(nextStream);
        }
        //delete on the server; on failure, reload the streams
        final StringApiRequest request = monitoringClient.deleteStream(streamToDelete.getStreamGuid(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                toast(R.string.social_monitoring_stream_delete_failed);
                streamManager.updateStreams(new Response.Listener<Set<Stream>>() {
                    @Override
                    public void onResponse(Set<Stream> streams) {
                        streamSelectionAdapter.updateStreamsFromManager(streamManager);
                    }
                });
            }
        });
        HubSpotApi.request(request);

    }

    @Override
    public void onNegativeClick(StreamSettingsFragment dialog) {
        //nothing to do
    }

}
