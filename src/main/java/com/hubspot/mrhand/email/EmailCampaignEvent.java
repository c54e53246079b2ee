/*
 * Holds one recipient event as a flag and a timestamp, built by Jackson from "value" and
 * "timestamp" and copied across Parcels by EmailCampaignEvent$$Parcelable.
 */
package com.hubspot.mrhand.email;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.parceler.Parcel;

@Parcel
public class EmailCampaignEvent {

    /**
     * Package-private so the Parcel wrapper in this package can set it directly.
     */
    boolean value;
    long timestamp;

    /**
     * No-arg constructor used by the Parcel wrapper before it fills the fields.
     */
    public EmailCampaignEvent() {
    }

    @JsonCreator
    public EmailCampaignEvent(@JsonProperty("value") boolean value,
                              @JsonProperty("timestamp") long timestamp) {
        this.value = value;
        this.timestamp = timestamp;
    }

    public boolean getValue() {
        return this.value;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

}
