/*
 * Pairs a recipient's email with its campaign events and reduces those events to a single
 * EmailRecipientsEventType status.
 */
package com.hubspot.mrhand.email;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.hubspot.events.email.EmailRecipientsEventType;

import org.parceler.Parcel;

@Parcel

public class EmailCampaignItem {

    /**
     * Package-private so the Parcel wrapper can assign the fields directly.
     */
    EmailCampaignEvents emailCampaignEvents;
    String email;

    public EmailCampaignItem() {
    }

    @JsonCreator
    public EmailCampaignItem(@JsonProperty("email")
                             String email,
                             @JsonProperty("emailCampaignEvents")
                             EmailCampaignEvents emailCampaignEvents) {
        this.email = email;
        this.emailCampaignEvents = emailCampaignEvents;
    }

    public String getEmail() {
        return this.email;
    }

    public EmailCampaignEvents getEmailCampaignEvents() {
        return this.emailCampaignEvents;
    }

    /**
     * Ranks events from most to least engaged: click, then open, then delivered, then sent. A
     * contact with both delivered and click events therefore reports CLICKED. Only processed, or
     * no events at all, gives null. emailCampaignEvents must not be null here. JsonIgnore keeps
     * this derived value out of JSON.
     */
    @JsonIgnore
    public EmailRecipientsEventType getStatusFromCampaignItem() {
        if (this.emailCampaignEvents.getClick() != null){
            return EmailRecipientsEventType.CLICKED;
        }else if (this.emailCampaignEvents.getOpen() != null){
            return EmailRecipientsEventType.OPENED;
        }else if (this.emailCampaignEvents.getDelivered() != null){
            return EmailRecipientsEventType.DELIVERED;
        }else if (this.emailCampaignEvents.getSent() != null){
            return EmailRecipientsEventType.SENT;
        }else{
            return null;
        }
    }

}
