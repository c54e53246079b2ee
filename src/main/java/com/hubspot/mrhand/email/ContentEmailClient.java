/*
 * Builds Volley GET requests against the content email API: a paged, searchable list of emails,
 * metrics for an email in one or several campaigns, the email set for a campaign, and one email by
 * id. Each method only builds and configures a HubSpotApiRequest and returns it without sending
 * it, so the caller must queue it; results and errors reach the listeners passed in. The list,
 * campaign and single-email calls parse through JacksonApiRequest into the named class. Both
 * metrics calls use EmailApiRequest, which splits the figures by A/B variant.
 */
package com.hubspot.mrhand.email;

import com.android.volley.Request;
import com.android.volley.Response;
import com.hubspot.android.api.HubSpotApiRequest;
import com.hubspot.android.api.JacksonApiRequest;
import com.hubspot.android.logging.Log;
import com.hubspot.mrhand.BaseClient;
import com.hubspot.mrhand.contacts.EmailsForCampaignResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentEmailClient extends  BaseClient {

    public ContentEmailClient() {
        // Prefix stored for BaseClient; the methods below pass only suffixes such as "data-table"
        // or "metrics" to buildApiPath.
        baseUrl = "content/api/v2/emails/";
    }

    /**
     * Paging goes in as plain params, e.g. numberOfItems 20 and offset 40 send iDisplayLength=20
     * and iDisplayStart=40, and the parsed page arrives as an EmailListWrapper.
     */
    public HubSpotApiRequest getEmails(int numberOfItems, int offset,
                                       String searchTerm, FilterState filter,
                                       Response.Listener<EmailListWrapper> successListener,
                                       Response.ErrorListener errorListener) {

        HubSpotApiRequest<EmailListWrapper> emailRequest = new JacksonApiRequest<EmailListWrapper>(
                Request.Method.GET,
                EmailListWrapper.class,
                buildApiPath("data-table"),
                null,
                successListener,
                errorListener
        );


        Map<String, String> params = new HashMap<String, String>();
        params.put("iDisplayLength", String.valueOf(numberOfItems));
        params.put("iDisplayStart", String.valueOf(offset));

        // A null or empty search term adds no sSearch key at all, rather than sending an empty
        // one.
        if (searchTerm != null && !searchTerm.equals("")) {
            params.put("sSearch", searchTerm);
        }

        // FilterState.ALL is expressed by leaving out the state key; any other filter is sent by
        // its string representation.
        if (filter != null && !filter.equals(FilterState.ALL)) {
            params.put("state", filter.getStringRepresentation());
        }

        emailRequest.setParams(params);

        return emailRequest;
    }

    /**
     * Single-campaign form: both ids travel as the campaign_id and content_id params, and
     * EmailApiRequest turns the reply into EmailMetrics.
     */
    public HubSpotApiRequest getMetricsForEmail(String campaignId, String contentId,
                                                Response.Listener<EmailMetrics> listener,
                                                Response.ErrorListener errorListener) {
        HubSpotApiRequest<EmailMetrics> metricsRequest = new EmailApiRequest(
                Request.Method.GET,
                buildApiPath("metrics"),
                null,
                listener,
                errorListener
        );

        Map<String, String> params = new HashMap<String, String>();
        params.put("campaign_id", campaignId);
        params.put("content_id", contentId);

        metricsRequest.setParams(params);
        // The logged text joins the ids onto the path only for reading; the request itself carries
        // them as params.
        Log.log("Requesting metrics: " + buildApiPath("metrics") + "/" + campaignId + " " +  contentId);
        return metricsRequest;
    }

    /**
     * Several campaigns: the ids go into the path as repeated campaign_ids keys, because a Map of
     * params can hold each key only once.
     */
    public HubSpotApiRequest getMetricsForEmail(List<String> campaignIds, String contentId,
                                                Response.Listener<EmailMetrics> listener,
                                                Response.ErrorListener errorListener) {

        StringBuilder campaignIdQueryStringBuilder = new StringBuilder();
        campaignIdQueryStringBuilder.append("metrics?");
        int size = campaignIds.size();
        // Example: ids ["11","12"] build "metrics?campaign_ids=11&campaign_ids=12", with no '&'
        // after the last id; an empty list leaves just "metrics?".
        for(int i = 0; i < size; i++) {
            campaignIdQueryStringBuilder.append("campaign_ids=").append(campaignIds.get(i));
            if( i < size -1) {
                campaignIdQueryStringBuilder.append("&");
            }
        }

        HubSpotApiRequest<EmailMetrics> metricsRequest = new EmailApiRequest(
                Request.Method.GET,
                buildApiPath(campaignIdQueryStringBuilder.toString()),
                null,
                listener,
                errorListener
        );

        // content_id still goes through setParams, unlike the campaign ids.
        Map<String, String> params = new HashMap<String, String>();
        params.put("content_id", contentId);

        metricsRequest.setParams(params);

        // This overload logs the request's own URL rather than a hand-built string.
        Log.log("Requesting metrics: " + metricsRequest.getUrl());
        return metricsRequest;
    }

    /**
     * %d writes the long id into the path, e.g. 42 gives the suffix "set/by-email-campaign-id/42".
     */
    public HubSpotApiRequest getCampaignResult(long campaignId,final Response.Listener<EmailsForCampaignResult> successListener,
                                               Response.ErrorListener errorListener){

        HubSpotApiRequest<EmailsForCampaignResult> emailReq = new JacksonApiRequest<EmailsForCampaignResult>(
                Request.Method.GET,
                EmailsForCampaignResult.class,
                buildApiPath(String.format("set/by-email-campaign-id/%d", campaignId)),
                null,
                successListener,
                errorListener
        );

        return emailReq;
    }

    /**
     * The id alone is the suffix, e.g. 42 gives "42".
     */
    public HubSpotApiRequest getEmailById(long id, final Response.Listener<EmailWrapper> successListener,
                                          Response.ErrorListener errorListener){

        HubSpotApiRequest<EmailWrapper> emailReq = new JacksonApiRequest<EmailWrapper>(
                Request.Method.GET,
                EmailWrapper.class,
                buildApiPath(String.format("%d", id)),
                null,
                successListener,
                errorListener
        );

        return emailReq;
    }
}
