/*
 * Asks for the next page of a list: the identifier names the list, and two serializable offsets
 * mark where loading should resume.
 */
package com.hubspot.infinitelistview.events;

import java.io.Serializable;

public class RequestNewItemsEvent {

    String itemsIdentifier;
    Serializable offset;
    Serializable secondOffset;

    public RequestNewItemsEvent(String itemsIdentifier, Serializable offset, Serializable secondOffset) {
        this.itemsIdentifier = itemsIdentifier;
        this.offset = offset;
        this.secondOffset = secondOffset;
    }

    public String getItemsIdentifier() {
        return itemsIdentifier;
    }

    public Serializable getOffset() {
        return offset;
    }

    /**
     * Returns the second offset given to the constructor.
     */
    public Serializable getOffset2() {
        return secondOffset;
    }
}
