package com.hubspot.mrhand.contacts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.parceler.Parcel;

/**
 * The "metaData" object of a ContactList. The fields are package-private and there is a public
 * no-argument constructor, so ContactListMetadata$$Parcelable can create and fill instances.
 */
@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContactListMetadata {

    public ContactListMetadata() {}

    /**
     * The number of contacts in the list.
     */
    @JsonProperty("size")
    int size;

    @JsonProperty("processing")
    String processing;

    @JsonProperty("lastSizeChangeAt")
    long lastSizeChangeAt;

    /**
     * @return the size
     */
    public int getSize() {
        return size;
    }

}
