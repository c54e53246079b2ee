/*
 * Caches email metrics per campaign set and email, and answers metric request events from the bus.
 * A request whose key is cached is answered at once with a received event. Otherwise, unless a
 * fetch for that key is already outstanding, it starts a network fetch and marks the key
 * outstanding. A received event stores the metrics and clears the outstanding mark, while a failed
 * fetch only clears the mark so a later request retries. Every lookup goes through generateKey,
 * which sorts the campaign list in place.
 */
package com.hubspot.email;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.events.email.EmailMetricsReceivedEvent;
import com.hubspot.events.email.EmailMetricsRequestEvent;
import com.hubspot.mrhand.email.ContentEmailClient;
import com.hubspot.mrhand.email.EmailMetrics;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class EmailMetricsMap {

    private EventBus eventBus;
    private ContentEmailClient contentEmailClient = new ContentEmailClient();
    /**
     * Keys with a fetch in flight; they are checked before starting a fetch so repeated requests
     * for the same email do not send duplicate network calls.
     */
    private Set<String> outstandingMetricsRequests = new HashSet<String>();
    private HashMap<String, EmailMetrics> emailMetricsMapping = new HashMap<String, EmailMetrics>();

    @Inject
    public EmailMetricsMap(EventBus eBus) {
        eventBus = eBus;
        eventBus.register(this);
    }

    public boolean containsMetricsForEmail(List<String> campaignIds, String emailId) {
        return emailMetricsMapping.containsKey(generateKey(campaignIds, emailId));
    }

    public EmailMetrics getMetricsForEmail(List<String> campaignIds, String emailId) {
        return emailMetricsMapping.get(generateKey(campaignIds, emailId));
    }

    public void remove(List<String> campaignIds, String emailId) {
        emailMetricsMapping.remove(generateKey(campaignIds, emailId));
    }

    public void clear() {
        emailMetricsMapping.clear();
    }

    /**
     * Joins the sorted campaign ids, each followed by a comma, then the email id. Campaigns
     * ["b","a"] with email "7" give "a,b,7", the same key as ["a","b"]. An empty list gives just
     * the email id. The sort reorders the caller's list.
     */
    public static String generateKey(List<String> campaignIds, String emailId) {
        Collections.sort(campaignIds);
        StringBuilder stringBuilder = new StringBuilder();
        for(String campaignId : campaignIds) {
            stringBuilder.append(campaignId).append(",");
        }
        stringBuilder.append(emailId);
        return stringBuilder.toString();
    }

    public void clearOutstandingRequests() {
        outstandingMetricsRequests.clear();
    }

    public void clearSubsetOfOutstandingRequests(Set<String> subset) {
        outstandingMetricsRequests.removeAll(subset);
    }

    public void onEvent(EmailMetricsReceivedEvent emre) {
        emailMetricsMapping.put(generateKey(emre.campaignIds, emre.emailId), emre.metrics);
        outstandingMetricsRequests.remove(generateKey(emre.campaignIds, emre.emailId));
    }

    public void onEvent(final EmailMetricsRequestEvent emre) {
        if (containsMetricsForEmail(emre.campaignIds, emre.emailId)) {
            HubSpotApi.getInstance().eventBus.post(new EmailMetricsReceivedEvent(emre.campaignIds, emre.emailId, getMetricsForEmail(emre.campaignIds, emre.emailId)));
        } else if (!outstandingMetricsRequests.contains(generateKey(emre.campaignIds, emre.emailId))) {
            Request emailMetricsRequest = contentEmailClient.getMetricsForEmail(emre.campaignIds, emre.emailId, new Response.Listener<EmailMetrics>() {
                @Override
                public void onResponse(EmailMetrics emailMetrics) {
                    HubSpotApi.getInstance().eventBus.post(new EmailMetricsReceivedEvent(emre.campaignIds, emre.emailId, emailMetrics));
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Clearing the mark on failure lets the next request event for this key start
                    // a new fetch; no received event is posted.
                    outstandingMetricsRequests.remove(generateKey(emre.campaignIds, emre.emailId));
                }
            });
            HubSpotApi.getInstance().makeRequest(emailMetricsRequest);
            // Until a received event or an error for this key arrives, further request events take no action.
            outstandingMetricsRequests.add(generateKey(emre.campaignIds, emre.emailId));
        }
    }
}
