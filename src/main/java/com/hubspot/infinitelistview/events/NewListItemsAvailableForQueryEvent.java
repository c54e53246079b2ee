/*
 * Carries a page of items loaded for a search query, tagged with a scope string so each subscriber
 * can pick out the results meant for it.
 */
package com.hubspot.infinitelistview.events;

import com.hubspot.infinitelistview.PagedListWrapper;

public class NewListItemsAvailableForQueryEvent {

    String scope;
    String query;
    PagedListWrapper newItems;

    public NewListItemsAvailableForQueryEvent(String scope, String query, PagedListWrapper newItems) {
        this.scope = scope;
        this.query = query;
        this.newItems = newItems;
    }

    /**
     * Uses equals on the stored scope, so a null argument gives false.
     */
    public boolean isInScope(String scope) {
        return this.scope.equals(scope);
    }

    public PagedListWrapper getNewItems() {
        return newItems;
    }

    public String getQuery() {
        return query;
    }
}
