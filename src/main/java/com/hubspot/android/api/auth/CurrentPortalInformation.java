/*
 * Mutable description of the portal a session is signed into. Jackson fills it through annotated
 * setters that map snake_case keys such as portal_id, enabled_gates and family_id onto fields.
 * Missing keys leave defaults: null for portal id, domain and gates, false for the flags and 0 for
 * the numeric ids. toPortal reduces it to the id and domain pair used elsewhere.
 */
package com.hubspot.android.api.auth;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class CurrentPortalInformation {

    private Long portalId;
    private String domain;
    private boolean isTrial;
    private boolean friendsAndFamily;
    private List<String> enabledGates;
    private String productType;
    private int productId;
    private int familyId;

    public Long getPortalId() {
        return portalId;
    }

    @JsonProperty("portal_id")
    public void setPortalId(Long portalId) {
        this.portalId = portalId;
    }

    public String getDomain() {
        return domain;
    }

    @JsonProperty("domain")
    public void setDomain(String domain) {
        this.domain = domain;
    }

    public boolean isTrial() {
        return isTrial;
    }

    @JsonProperty("trial")
    public void setTrial(boolean trial) {
        isTrial = trial;
    }

    public boolean isFriendsAndFamily() {
        return friendsAndFamily;
    }

    @JsonProperty("friends_and_family")
    public void setFriendsAndFamily(boolean friendsAndFamily) {
        this.friendsAndFamily = friendsAndFamily;
    }

    public List<String> getEnabledGates() {
        return enabledGates;
    }

    @JsonProperty("enabled_gates")
    public void setEnabledGates(List<String> enabledGates) {
        this.enabledGates = enabledGates;
    }

    public String getProductType() {
        return productType;
    }

    @JsonProperty("product_type")
    public void setProductType(String productType) {
        this.productType = productType;
    }

    public int getProductId() {
        return productId;
    }

    @JsonProperty("product_id")
    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getFamilyId() {
        return familyId;
    }

    @JsonProperty("family_id")
    public void setFamilylId(int famiylId) {
        this.familyId = famiylId;
    }

    public Portal toPortal() {
        // The domain becomes the Portal url, so a domain of "app.example" gives a Portal whose
        // getUrl returns "app.example"; gates, flags and product data are dropped.
        return new Portal(getPortalId(), getDomain());
    }
}
