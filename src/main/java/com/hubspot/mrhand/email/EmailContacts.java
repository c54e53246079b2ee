/*
 * Holds one page of campaign contacts, built by Jackson from "contacts", "hasMore" and
 * "emailOffset", where each contact is an EmailCampaignItem.
 */
package com.hubspot.mrhand.email;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class EmailContacts {

    List<EmailCampaignItem> contacts;
    boolean hasMore;
    String emailOffset;

    /**
     * Jackson calls this constructor. A missing hasMore becomes false, and a missing contacts or
     * emailOffset becomes null.
     */
    @JsonCreator
    public EmailContacts(@JsonProperty("contacts")
                         List<EmailCampaignItem> contacts,
                         @JsonProperty("hasMore")
                         boolean hasMore,
                         @JsonProperty("emailOffset")
                         String emailOffset) {

        this.contacts = contacts;
        this.hasMore = hasMore;
        this.emailOffset = emailOffset;
    }

    public List<EmailCampaignItem> getContacts() {
        return this.contacts;
    }

    public boolean getHasMore() {
        return this.hasMore;
    }

    public String getEmailOffset(){
        return this.emailOffset;
    }

}
