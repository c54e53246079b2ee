/*
 * Holds a contact's email, vid and whether it counts as a customer. It is built either from values
 * or from a JSON object.
 */
package com.hubspot.social.monitoring;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class MonitoringContact {

    public boolean isCustomer;
    private String email;
    private long vid;

    public MonitoringContact(String email, long vid, boolean isCustomer) {
        this.isCustomer = isCustomer;
        this.email = email;
        this.vid = vid;
    }

    public MonitoringContact(ObjectNode intelObjectNode) {
        // A missing email or vid field throws NullPointerException out of this constructor. Only a
        // missing properties or lifecyclestage field is caught below.
        this.email = intelObjectNode.get("email").asText();
        this.vid = intelObjectNode.get("vid").asLong();
        try {
            // Only the exact text "Customer" sets isCustomer to true.
            this.isCustomer = intelObjectNode.get("properties").get("lifecyclestage").asText().equals("Customer");
        } catch (NullPointerException e) {
            //there's no property for lifecycle stage, so let's assume it's not a customer
            this.isCustomer = false;
        }
    }

    public long getVid() {
        return vid;
    }

}
