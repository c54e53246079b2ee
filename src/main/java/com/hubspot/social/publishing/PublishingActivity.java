package com.hubspot.social.publishing;

import android.os.Bundle;

import com.android.volley.Response;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.mrhand.social.Broadcast;
import com.hubspot.mrhand.social.Broadcasts;
import com.hubspot.social.SocialActivity;

import java.util.List;

public class PublishingActivity extends SocialActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is attached only for an authenticated session. Otherwise the container is
        // left empty.
        if (HubSpotApi.getInstance().isAuthed()) {
            setContainerFragment(new PublishingFragment());
        }
    }

    /**
     * Delivers the broadcasts to the listener, loading them from the API if they are not cached yet.
     *
     * @param listener   the response listener which defines the logic to be executed once the broadcasts are available.
     * @param startDate  start date in millis passed to the API call
     * @param finishDate finish date in millis passed to the API call
     */
    public void getBroadcasts(final Response.Listener<List<Broadcast>> listener, final long startDate, final long finishDate) {
        // The cache is filled only by the first successful request. After that, cached broadcasts
        // are returned whatever startDate and finishDate are passed, until clearBroadcasts is
        // called.
        if (!socialDataMap.hasBroadcasts()) { //if the broadcasts have not been set yet
            notifyLoadingAndGrayOut(getString(R.string.publishing_retrieving_posts), cancelLoading, new Runnable() {
                @Override
                public void run() {
                    apiRequest(publishingClient.getBroadcasts(
                            new Response.Listener<List<Broadcast>>() {
                                @Override
                                public void onResponse(List<Broadcast> response) {
                                    // The cache is stored before the listener runs, so a nested
                                    // getBroadcasts call from the listener hits the cache.
                                    socialDataMap.setBroadcasts(new Broadcasts(response));
                                    listener.onResponse(response);
                                }
                            },
                            defaultErrorListenerWithMessage(getString(R.string.publishing_retrieving_posts_failed), getString(R.string.publishing_retrieving_posts)),
                            startDate,
                            finishDate
                    ));
                }
            });
        } else { // if the data has already been set in the social data map
            // The cached path answers synchronously, with no loading overlay.
            listener.onResponse(socialDataMap.allBroadcasts);
        }
    }

    /**
     * The next getBroadcasts call will request from the API again.
     */
    public void clearBroadcasts() {
        socialDataMap.clearBroadcasts();
    }
}
