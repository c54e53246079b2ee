/*
 * Shows the detail of one social stream item, taking it from the first available source: saved
 * instance state, then a parceled item in the launch intent, then a fetch by stream id and item id
 * through the injected MonitoringClient. Whichever path fills streamItem then passes it to
 * TweetDetailFragment as the container fragment. onSaveInstanceState parcels the item back, so a
 * recreated activity skips the fetch.
 */
package com.hubspot.social.monitoring;

import android.os.Bundle;

import com.android.volley.Response;
import com.hubspot.BaseActivity;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.HubSpotApiRequest;
import com.hubspot.mrhand.social.monitoring.MonitoringClient;
import com.hubspot.mrhand.social.monitoring.StreamItem;

import javax.inject.Inject;

import org.parceler.Parcels;

public class TweetDetailActivity extends BaseActivity {

    public static final String STREAM_ITEM_BUNDLE_KEY = "streamItem";
    public static final String STREAM_ID_KEY = "streamId";
    public static final String STREAM_ITEM_ID_KEY = "streamItemId";

    @Inject
    MonitoringClient monitoringClient;
    StreamItem streamItem;

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 means the intent names no portal. If it names a portal other than the current one,
        // onCreate returns before any fragment is shown.
        long portalIdForIntent = getIntent().getLongExtra("portalId", -1);
        if (portalIdForIntent != -1 && !HubSpotApi.getInstance().getAuthInformation().getCurrentPortal().getPortalId().equals(portalIdForIntent)) {
            return;
        }

        // Saved state is checked before the intent so a recreated activity reuses the item it
        // already had instead of re-reading it or fetching it again.
        if (savedInstanceState != null && savedInstanceState.containsKey(STREAM_ITEM_BUNDLE_KEY)) {
            streamItem = Parcels.unwrap(savedInstanceState.getParcelable(STREAM_ITEM_BUNDLE_KEY));
            showTweetDetailFragment();

        } else if (getIntent().getExtras().containsKey(STREAM_ITEM_BUNDLE_KEY)) {
            streamItem = Parcels.unwrap(getIntent().getParcelableExtra(STREAM_ITEM_BUNDLE_KEY));
            showTweetDetailFragment();

        } else if (getIntent().getExtras().containsKey(STREAM_ID_KEY) && getIntent().getExtras().containsKey(STREAM_ITEM_ID_KEY)) {
            // Both ids are required. If no branch matches, streamItem stays null and no fragment
            // is set.
            fetchStreamItem();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Skipped while the item is null, for example when a fetch is still pending at rotation.
        // Recreation then falls back to the intent and fetches again.
        if (streamItem != null) {
            savedInstanceState.putParcelable(STREAM_ITEM_BUNDLE_KEY, Parcels.wrap(streamItem));
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    private void fetchStreamItem() {
        Bundle extras = getIntent().getExtras();
        HubSpotApiRequest<StreamItem> request = monitoringClient.getStreamItem(extras.getString(STREAM_ID_KEY), extras.getString(STREAM_ITEM_ID_KEY),
                new Response.Listener<StreamItem>() {
                    @Override
                    public void onResponse(StreamItem responseStreamItem) {
                        // The field is set before the fragment is shown so that a later save can
                        // parcel the fetched item.
                        streamItem = responseStreamItem;
                        showTweetDetailFragment();
                    }
                },
                defaultErrorListener()
        );

        // On failure the call goes to defaultErrorListener, and streamItem stays null.
        apiRequest(request);
    }

    private void showTweetDetailFragment() {
        setContainerFragment(TweetDetailFragment.getInstance(streamItem));
    }

}
