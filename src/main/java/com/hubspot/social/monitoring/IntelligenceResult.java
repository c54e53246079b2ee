package com.hubspot.social.monitoring;

/**
 * The answer of one intelligence lookup. contact is null when no contact matched the Twitter user.
 */
public class IntelligenceResult {

    private MonitoringContact contact;

    public IntelligenceResult() {
    }

    public MonitoringContact getContact() {
        return contact;
    }

    public void setContact(MonitoringContact contact) {
        this.contact = contact;
    }

}
