/*
 * Value object for a portal id and its domain url, used in portal lists and made parcelable
 * through the Parceler annotation. Equality and hash code depend only on the id, so two Portals
 * with the same id and different urls count as equal.
 */
package com.hubspot.android.api.auth;

import org.parceler.Parcel;

@Parcel
public class Portal {

    private Long portalId;
    private String url;

    public Portal() {

    }

    public Portal(Long portalId, String url) {
        this.portalId = portalId;
        this.url = url;
    }

    public Long getPortalId() {
        return portalId;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // Shows only the id, e.g. "Hub ID 42".
        return String.format("Hub ID %s", portalId);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Portal)) {
            return false;
        }
        Portal o = (Portal) other;
        return portalId.equals(o.getPortalId());
    }

    @Override
    public int hashCode() {
        return portalId == null ? 0 : portalId.hashCode();
    }

    public void setPortalId(Long portalId) {
        this.portalId = portalId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
