/*
 * Caches contact intelligence results keyed by Twitter id and collects requests for ids that are
 * not yet cached. A lookup returns the cached result, or returns null and queues the request.
 * fetchIntelligence sends every pending request in one API call, merges the results into the cache
 * and runs the caller's callback. A PortalChangedEvent clears both maps and cancels requests
 * tagged with this object. The constructor registers the instance on the bus so that it receives
 * that event.
 */
package com.hubspot.social.monitoring;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.events.PortalChangedEvent;
import com.hubspot.android.logging.Log;
import com.hubspot.mrhand.social.monitoring.StreamItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MonitoringIntelligenceCoordinator {


    private static final int CACHE_SIZE = 1048576; //1mb

    private HashMap<String, IntelligenceResult> intelligenceCache = new HashMap<String, IntelligenceResult>();

    /**
     * Pending requests are keyed by Twitter id, so repeated lookups for one id keep a single
     * entry, the latest one.
     */
    private HashMap<String, IntelligenceRequest> intelligenceRequests = new HashMap<String, IntelligenceRequest>();

    private EventBus eventBus;

    @Inject
    public MonitoringIntelligenceCoordinator(EventBus eventBus) {
        this.eventBus = eventBus;
        this.eventBus.register(this);
    }

    public IntelligenceResult getIntelligenceFor(StreamItem streamItem) {
        // The stream item's user id becomes the Twitter id, which is the key for both maps.
        IntelligenceRequest req = new IntelligenceRequest(streamItem.getName(), streamItem.getUserId(),
                streamItem.getUserName());
        return getIntelligenceFor(req);
    }

    public IntelligenceResult getIntelligenceFor(String twitterId, String twitterName, String name) {
        IntelligenceRequest req = new IntelligenceRequest(name, twitterId, twitterName);
        return getIntelligenceFor(req);
    }

    public IntelligenceResult getIntelligenceFor(IntelligenceRequest request) {
        // Example: the first lookup for id "42" returns null and queues the request. After a fetch
        // whose response includes "42", the next lookup returns the cached result.
        IntelligenceResult cacheResult = intelligenceCache.get(request.getTwitterId());
        if (cacheResult == null) {
            intelligenceRequests.put(request.getTwitterId(), request);
            cacheResult = null;
        }
        return cacheResult;
    }

    public boolean fetchIntelligence(final Runnable fetchComplete) {
        // Returns false when nothing is pending, and in that case fetchComplete is never run.
        if (intelligenceRequests.size() == 0) {
            return false;
        } else {
            List<IntelligenceRequest> theseIntelRequests = new ArrayList<IntelligenceRequest>(intelligenceRequests.values());
            IntelligenceApiRequest request = new IntelligenceApiRequest("socialintel/v1/fullIntelligence",
                    theseIntelRequests,
                    new Response.Listener<Map<String, IntelligenceResult>>() {
                        @Override
                        public void onResponse(Map<String, IntelligenceResult> results) {
                            intelligenceCache.putAll(results);
                            // Only ids present in the response leave the pending map. Ids that
                            // were not answered stay queued and are sent again on the next fetch.
                            // On error nothing is removed and fetchComplete does not run.
                            intelligenceRequests.keySet().removeAll(results.keySet());
                            fetchComplete.run();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.log("Error fetching contact intelligence.");
                }
            });
            // The tag lets onEvent cancel this request when the portal changes.
            request.setTag(this);
            HubSpotApi.request(request);
            return true;
        }
    }

    public void onEvent(PortalChangedEvent pce) {
        intelligenceCache.clear();
        intelligenceRequests.clear();
        HubSpotApi.getInstance().cancelRequests(this);
    }
}
