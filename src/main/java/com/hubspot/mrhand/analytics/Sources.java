/*
 * Groups Breakdown lists by date, one list per date, and returns the dates in ascending order.
 * Adding a second list for the same date replaces the first, and getBreakdowns returns null for a
 * date that was never added.
 */
package com.hubspot.mrhand.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class Sources {
    private HashMap<Date, ArrayList<Breakdown>> sources = new HashMap<Date, ArrayList<Breakdown>>();

    public Sources() { }

    public void addSource(Date date, ArrayList<Breakdown> breakdowns) {
        sources.put(date, breakdowns);
    }

    public ArrayList<Breakdown> getBreakdowns(Date date) {
        return sources.get(date);
    }

    public ArrayList<Date> getDates() {
        Set<Date> unsortedDates = sources.keySet();
        // Copies the keys before sorting, so each call returns a fresh ascending list and the
        // map's own key set is left untouched.
        ArrayList<Date> sortedDates = new ArrayList<Date>(unsortedDates);
        Collections.sort(sortedDates);
        return sortedDates;
    }
}
