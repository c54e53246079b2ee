/*
 * Holds a survey's form field groups, submmitText, portal id, name and guid as a plain bean. The
 * Parcel annotation lets Parceler wrap it, and Survey$$Parcelable reads and writes the
 * package-private fields directly.
 */
package com.hubspot.mrhand.nps;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Survey {
    List<FormFieldGroup> formFieldGroups;
    String submmitText;
    long portalid;
    String name;
    String guid;

    /**
     * A no-argument constructor is required because the parcel reader creates an empty Survey and
     * then fills its fields.
     */
    public Survey() {
        super();
    }

    public List<FormFieldGroup> getFormFieldGroups() {
        return formFieldGroups;
    }

    public void setFormFieldGroups(List<FormFieldGroup> formFieldGroups) {
        this.formFieldGroups = formFieldGroups;
    }

    public long getPortalid() {
        return portalid;
    }

    public void setPortalid(long portalid) {
        this.portalid = portalid;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubmmitText() {
        return submmitText;
    }

    public void setSubmmitText(String submmitText) {
        this.submmitText = submmitText;
    }
}
