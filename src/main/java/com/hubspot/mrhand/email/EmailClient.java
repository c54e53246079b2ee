/*
 * Builds Volley GET requests for the contacts that had a given kind of event in one or more email
 * campaigns. getContactsByEmailCampaignAndType turns the EmailRecipientsSelectionType into an
 * event-type token and builds a path that lists every campaign id. It then adds count and
 * emailOffset paging params and returns the request unsent. Jackson parses the reply into
 * EmailContacts.
 */
package com.hubspot.mrhand.email;

import com.android.volley.Request;
import com.android.volley.Response;
import com.hubspot.android.api.HubSpotApiRequest;
import com.hubspot.android.api.JacksonApiRequest;
import com.hubspot.mrhand.BaseClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmailClient extends BaseClient {

    public EmailClient() {
        baseUrl = "email/v1/emailcampaigns/";
    }

    /**
     * Example: campaign id 7 gives "email/v1/emailcampaigns/7/contacts/".
     */
    protected String buildApiPath(long emailCampaignId) {
        return String.format("%s%d/contacts/", baseUrl, emailCampaignId);
    }

    /**
     * Example: 7 and "opened" give "email/v1/emailcampaigns/7/contacts/opened".
     */
    protected String buildApiPath(long emailCampaignId, String subPath) {
        return String.format("%s%d/contacts/%s", baseUrl, emailCampaignId, subPath);
    }

    /**
     * Writes the whole path itself instead of using baseUrl. Campaign ids repeat as
     * emailCampaignIds keys and eventType comes last, e.g. ["7","8"] and "open" give
     * "email/v1/emailcampaigns/contacts?emailCampaignIds=7&emailCampaignIds=8&eventType=open". An
     * empty list gives "contacts?&eventType=open".
     */
    protected String buildApiPath(List<String> emailCampaignIds, String selectionType) {
        StringBuilder builder = new StringBuilder();
        builder.append("email/v1/emailcampaigns/contacts?");
        int size = emailCampaignIds.size();
        for(int i = 0; i < size; i++) {
            builder.append("emailCampaignIds=").append(emailCampaignIds.get(i));
            //as long as we haven't reached the last element append '&'
            if( i < size -1) {
                builder.append("&");
            }
        }
        builder.append("&eventType=").append(selectionType);
        return builder.toString();
    }

    /**
     * Maps a selection type to the event-type query token, such as OPENED to "open" and
     * HARD_BOUNCE to "bounce". Any type without its own case falls back to "sent".
     */
    private String getEventTypeForSelectionType(EmailRecipientsSelectionType selectionType){
        String subPathString = "";

        // selectionType must not be null, because a switch on a null enum throws
        // NullPointerException.
        switch(selectionType){
            case DELIVERED:
                subPathString = "delivered";
                break;
            case OPENED:
                subPathString = "open";
                break;
            case CLICKED:
                subPathString = "click";
                break;
            case UNSUBSCRIBED:
                subPathString = "unsubscribed";
                break;
            case SPAM:
                subPathString = "spamreport";
                break;
            case INELIGIBLE:
                subPathString = "drop";
                break;
            case SOFT_BOUNCE:
                subPathString = "deferred";
                break;
            case HARD_BOUNCE:
                subPathString = "bounce";
                break;
            default:
                subPathString = "sent";
                break;
        }

        return subPathString;
    }

    /**
     * Maps a selection type to a past-tense path segment, such as OPENED to "opened". Types
     * without a case return an empty string.
     */
    private String getSubPathForSelectionType(EmailRecipientsSelectionType selectionType){

        String subPathString = "";

        switch(selectionType){
            case DELIVERED:
                subPathString = "delivered";
                break;
            case OPENED:
                subPathString = "opened";
                break;
            case CLICKED:
                subPathString = "clicked";
                break;
            case UNSUBSCRIBED:
                subPathString = "unsubscribed";
                break;
            case SPAM:
                subPathString = "spamreports";
                break;
            case INELIGIBLE:
                subPathString = "dropped";
                break;
            case SOFT_BOUNCE:
                subPathString = "deferred";
                break;
            case HARD_BOUNCE:
                subPathString = "bounced";
                break;
            default:
                break;
        }

        return subPathString;
    }

    public HubSpotApiRequest getContactsByEmailCampaignAndType(List<String> emailCampaignIds, EmailRecipientsSelectionType selectionType,
                                                               int count, String offset,
                                                           final Response.Listener<EmailContacts> successListener,
                                                           Response.ErrorListener errorListener) {



        HubSpotApiRequest<EmailContacts> sentContactsRequest = new JacksonApiRequest<EmailContacts>(
                Request.Method.GET,
                EmailContacts.class,
                buildApiPath(emailCampaignIds,getEventTypeForSelectionType(selectionType)),
                null,
                successListener,
                errorListener
        );

        Map<String, String> params = new HashMap<String, String>();

        // A count of zero or less leaves the count key out, so no page size is sent.
        if(count > 0)
            params.put("count", String.valueOf(count));
        // A null offset sends no emailOffset; any other value is passed through unchanged.
        if(offset != null)
            params.put("emailOffset",offset);

        sentContactsRequest.setParams(params);

        return sentContactsRequest;
    }


}
