/*
 * Holds the header figures that ReachUtilities.getSummary computes.
 */
package com.hubspot.social.reach;

public class ReachSummaryItem {
    String collectionDateString;
    /**
     * Holds the latest total reach, its change from the previous reading, and the average monthly
     * growth.
     */
    int reach, growth, avgGrowth;

    ReachSummaryItem(String collectionDateString, int reach, int growth, int avgGrowth) {
        this.collectionDateString = collectionDateString;
        this.reach = reach;
        this.growth = growth;
        this.avgGrowth = avgGrowth;
    }
}
