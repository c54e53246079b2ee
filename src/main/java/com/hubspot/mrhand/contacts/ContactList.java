package com.hubspot.mrhand.contacts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import org.parceler.Parcel;

/**
 * One contacts list of a portal, as the lists endpoint returns it. The fields are package-private
 * and there is a public no-argument constructor, so ContactList$$Parcelable can create and fill
 * instances. It is read with a plain ObjectMapper, hence the unknown keys are ignored.
 */
@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContactList {

    public ContactList() {}

    @JsonProperty("listId")
    int listId;

    @JsonProperty("portalId")
    long portalId;

    @JsonProperty("name")
    String name;

    /**
     * True for a smart (dynamic) list, false for a static one.
     */
    @JsonProperty("dynamic")
    boolean dynamic;

    /**
     * Epoch milliseconds.
     */
    @JsonProperty("createdAt")
    long createdAt;

    @JsonProperty("updatedAt")
    long updatedAt;

    @JsonProperty("metaData")
    ContactListMetadata metaData;

    /**
     * @return the listId, an int because ContactsFromListActivity reads it with getIntExtra
     */
    public int getListId() {
        return listId;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return whether this is a smart (dynamic) list rather than a static one
     */
    public boolean isSmartList() {
        return dynamic;
    }

    /**
     * @return the metaData, which holds the number of contacts in the list
     */
    public ContactListMetadata getMetaData() {
        return metaData;
    }

    /**
     * @return the time of the last update, never null (epoch 0 when the server sent none)
     */
    public Date getUpdatedAt() {
        return new Date(updatedAt);
    }

}
