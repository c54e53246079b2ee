/*
 * Holds one network's breakdown row: the color and name resource IDs, plus the reach and growth
 * numbers. It is built inside this package, and GraphSelectionStateManager disables a network
 * whose reach is zero.
 */
package com.hubspot.social.reach;

public class ReachBreakdownItem {
    private int indicatorColorResourceId;
    private int networkNameResourceId;
    private int reach;
    private int growth;

    ReachBreakdownItem(int indicatorColorResourceId, int networkNameResourceId, int reach, int growth) {
        this.indicatorColorResourceId = indicatorColorResourceId;
        this.networkNameResourceId = networkNameResourceId;
        this.reach = reach;
        this.growth = growth;
    }

    public int getIndicatorColorResourceId() {
        return indicatorColorResourceId;
    }

    public int getNetworkNameResourceId() {
        return networkNameResourceId;
    }

    public int getReach() {
        return reach;
    }

    public int getGrowth() {
        return growth;
    }
}
