/*
 * Groups the events recorded for one campaign recipient into processed, delivered, sent, click and
 * open fields. A field left null means that event is absent, which is how EmailCampaignItem works
 * out a recipient's status.
 */
package com.hubspot.mrhand.email;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.parceler.Parcel;

/**
 * Unknown JSON keys are ignored, so event kinds without a field here do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel

public class EmailCampaignEvents {

    /**
     * Package-private so the Parcel wrapper in this package reads and writes the fields directly.
     */
    EmailCampaignEvent processed;
    EmailCampaignEvent delivered;
    EmailCampaignEvent sent;
    EmailCampaignEvent click;
    EmailCampaignEvent open;

    /**
     * Package-private no-arg constructor, used by the Parcel wrapper and open to Jackson.
     */
    EmailCampaignEvents() {
    }

    public EmailCampaignEvent getSent() {
        return this.sent;
    }

    public void setSent(EmailCampaignEvent sent) {
        this.sent = sent;
    }

    public EmailCampaignEvent getProcessed() {
        return this.processed;
    }

    public void setProcessed(EmailCampaignEvent processed) {
        this.processed = processed;
    }

    public EmailCampaignEvent getDelivered() {
        return this.delivered;
    }

    public void setDelivered(EmailCampaignEvent delivered) {
        this.delivered = delivered;
    }

    public EmailCampaignEvent getOpen() {
        return this.open;
    }

    public void setOpen(EmailCampaignEvent open) {
        this.open = open;
    }


    public EmailCampaignEvent getClick() {
        return this.click;
    }

    public void setClick(EmailCampaignEvent click) {
        this.click = click;
    }

}
