/*
 * Context callbacks: drag distance with a refresh Runnable, and drag end.
 */
package com.hubspot.infinitelistview;

public interface PullToRefreshHandler {
    void notifyDragToRefresh(int dragDistance, Runnable callback);
    void notifyDragFinished();
}
