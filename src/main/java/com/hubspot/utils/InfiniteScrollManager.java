package com.hubspot.utils;

/**
 * Holds the callback type of paged loads: a caller passes an InfiniteScrollCallback to be told
 * when a page has arrived. Paging itself is done by InfiniteListView and its events.
 */
public class InfiniteScrollManager {

    /**
     * Told about the progress of a paged load.
     */
    public interface InfiniteScrollCallback {
    }
}
