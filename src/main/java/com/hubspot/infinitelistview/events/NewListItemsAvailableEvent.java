/*
 * Carries a freshly loaded page of list items plus the identifier naming which list they belong
 * to; both values are fixed at construction.
 */
package com.hubspot.infinitelistview.events;

import com.hubspot.infinitelistview.PagedListWrapper;

public class NewListItemsAvailableEvent {

    PagedListWrapper newItems;
    String itemsIdentifier;

    public NewListItemsAvailableEvent(PagedListWrapper newItems, String itemsIdentifier) {
        this.newItems = newItems;
        this.itemsIdentifier = itemsIdentifier;
    }

    public PagedListWrapper getNewItems() {
        return newItems;
    }

    public String getItemsIdentifier() {
        return itemsIdentifier;
    }
}
