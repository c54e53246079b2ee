/*
 * Maps the data-table email list reply: aaData binds to the list of emails, iTotalDisplayRecords
 * binds to a count, and any other keys are ignored.
 */
package com.hubspot.mrhand.email;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EmailListWrapper {

    @JsonProperty("aaData")
    private List<EmailWrapper> emails;

    /**
     * Read from iTotalDisplayRecords on its own, so this count can differ from the size of emails.
     */
    @JsonProperty("iTotalDisplayRecords")
    private int numberOfEmailsForPortal;

    public void setEmails(List<EmailWrapper> emails) {
        this.emails = emails;
    }

    public void setNumberOfEmailsForPortal(int numberOfEmailsForPortal) {
        this.numberOfEmailsForPortal = numberOfEmailsForPortal;
    }

    public List<EmailWrapper> getEmails() {
        return emails;
    }

    public int getNumberOfEmailsForPortal() {
        return numberOfEmailsForPortal;
    }

}
