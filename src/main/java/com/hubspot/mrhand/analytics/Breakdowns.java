/*
 * Wraps one page of Breakdown rows with its offset and the overall total, and converts the rows
 * into SourcesBreakdownItem objects once, at construction.
 */
package com.hubspot.mrhand.analytics;

import com.hubspot.sources.SourcesBreakdownItem;

import java.util.ArrayList;

public class Breakdowns {
    private ArrayList<Breakdown> breakdowns;
    private ArrayList<SourcesBreakdownItem> sourcesBreakdownItems;
    private int offset;
    private int total;

    public Breakdowns (ArrayList<Breakdown> breakdowns, int offset, int total) {
        this.breakdowns = breakdowns;
        this.offset = offset;
        this.total = total;
        // Converted only here, so later changes to the breakdowns list do not show in
        // getBreakdownItems; a null list throws at this point.
        this.sourcesBreakdownItems = convertToBreakdownItems(breakdowns);
    }

    @Deprecated
    public ArrayList<Breakdown> getBreakdowns() {
        return breakdowns;
    }

    public ArrayList<SourcesBreakdownItem> getBreakdownItems() {
        return sourcesBreakdownItems;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
    }

    private static ArrayList<SourcesBreakdownItem> convertToBreakdownItems(ArrayList<Breakdown> breakdowns) {
        ArrayList<SourcesBreakdownItem> breakdownItems = new ArrayList<SourcesBreakdownItem>();
        for (Breakdown breakdown : breakdowns) {
            // Each item takes the row's label, visits, contacts and customers; the label is null
            // for top-level rows, since only drill-down rows carry one.
            SourcesBreakdownItem breakdownItem = new SourcesBreakdownItem(breakdown.getBreakdown(), breakdown.getVisits(), breakdown.getContacts(), breakdown.getCustomers());
            breakdownItems.add(breakdownItem);
        }
        return breakdownItems;
    }
}
