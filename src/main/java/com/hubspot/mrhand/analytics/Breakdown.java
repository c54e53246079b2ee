/*
 * Holds one row of per-source analytics counts parsed from a JSON object, along with the JSON
 * itself. build reads each optional count, defaulting to 0, and the required "breakdown" string.
 * For top-level rows that string becomes a BreakdownType through getTypeFromRaw; for drill-down
 * rows it is kept verbatim and the type is fixed at DRILLDOWN. Any parsing failure surfaces as
 * MalformedBreakdownException. All fields are final once built.
 */
package com.hubspot.mrhand.analytics;

import java.util.Locale;

import org.json.JSONObject;

public class Breakdown {
    public enum BreakdownType {
        OFFLINE,
        DIRECT,
        EMAIL,
        PAID,
        PAID_SOCIAL,
        ORGANIC,
        REFERRALS,
        SOCIAL,
        OTHER, // a generic 'other' we can't do any more OTHER detail on
        /**
         * Assigned only by the drill-down constructor; getTypeFromRaw never returns it, so
         * top-level rows always carry one of the other values.
         */
        DRILLDOWN
    }

    private final BreakdownType type;
    /**
     * Null for top-level rows; set only for drill-down rows.
     */
    private final String breakdown;
    private final int contacts;
    private final int visits;
    private final int leads;
    private final int marketingQualifiedLeads;
    private final int opportunities;
    private final int customers;
    private final int subscribers;
    private final int other;
    /**
     * The object passed to the constructor, returned as is by toJson.
     */
    private final JSONObject json;

    /**
     * Top-level row: the type is given and the breakdown label is left null.
     */
    public Breakdown(BreakdownType type, int contacts, int visits, int leads, int marketingQualifiedLeads, int opportunities, int customers, int subscribers, int other, JSONObject json) {
        this.type = type;
        this.breakdown = null;
        this.contacts = contacts;
        this.visits = visits;
        this.leads = leads;
        this.marketingQualifiedLeads = marketingQualifiedLeads;
        this.opportunities = opportunities;
        this.customers = customers;
        this.subscribers = subscribers;
        this.other = other;
        this.json = json;
    }

    /**
     * Drill-down row: the label is kept as given and the type is forced to DRILLDOWN.
     */
    public Breakdown(String breakdown, int contacts, int visits, int leads, int marketingQualifiedLeads, int opportunities, int customers, int subscribers, int other, JSONObject json) {
        this.type = BreakdownType.DRILLDOWN;
        this.breakdown = breakdown;
        this.contacts = contacts;
        this.visits = visits;
        this.leads = leads;
        this.marketingQualifiedLeads = marketingQualifiedLeads;
        this.opportunities = opportunities;
        this.customers = customers;
        this.subscribers = subscribers;
        this.other = other;
        this.json = json;
    }

    public static Breakdown build(JSONObject rawBreakdown, boolean isDrilldown) throws MalformedBreakdownException {
        Breakdown breakdown;
        // Counts absent from the JSON stay 0, so a missing key reads the same as a real zero.
        int contacts = 0;
        int visits = 0;
        int leads = 0;
        int marketingQualifiedLeads = 0;
        int opportunities = 0;
        int customers = 0;
        int subscribers = 0;
        int other = 0;
        try {
            if (rawBreakdown.has("contacts"))
                contacts = rawBreakdown.getInt("contacts");
            if (rawBreakdown.has("visits"))
                visits = rawBreakdown.getInt("visits");
            if (rawBreakdown.has("leads"))
                leads = rawBreakdown.getInt("leads");
            if (rawBreakdown.has("marketingQualifiedLeads"))
                marketingQualifiedLeads = rawBreakdown.getInt("marketingQualifiedLeads");
            if (rawBreakdown.has("opportunities"))
                opportunities = rawBreakdown.getInt("opportunities");
            if (rawBreakdown.has("customers"))
                customers = rawBreakdown.getInt("customers");
            if (rawBreakdown.has("subscribers"))
                subscribers = rawBreakdown.getInt("subscribers");
            if (rawBreakdown.has("other"))
                other = rawBreakdown.getInt("other");
            // "breakdown" is required: getString throws when it is absent, and the catch turns
            // that into MalformedBreakdownException. Example:
            // {"breakdown":"Paid-Social","visits":5} with isDrilldown false gives type
            // PAID_SOCIAL, visits 5 and every other count 0; with isDrilldown true the type is
            // DRILLDOWN and getBreakdown returns "Paid-Social".
            String type = rawBreakdown.getString("breakdown");
            if (isDrilldown)
                breakdown = new Breakdown(type, contacts, visits, leads, marketingQualifiedLeads, opportunities, customers, subscribers, other, rawBreakdown);
            else
                breakdown = new Breakdown(getTypeFromRaw(type), contacts, visits, leads, marketingQualifiedLeads, opportunities, customers, subscribers, other, rawBreakdown);
        } catch (Exception e) {
            // Every exception ends up here, including a null rawBreakdown or a count that can't be
            // read as an int; the original exception is not attached.
            throw new MalformedBreakdownException();
        }
        return breakdown;
    }

    private static BreakdownType getTypeFromRaw(String rawType) throws IllegalBreakdownTypeException {
        BreakdownType type;
        // Lowercases with the English locale so the match does not depend on the device locale;
        // "Organic" and "ORGANIC" both give ORGANIC, and the raw form of PAID_SOCIAL uses a
        // hyphen, "paid-social".
        if (rawType.toLowerCase(Locale.ENGLISH).equals("offline")) {
            type = BreakdownType.OFFLINE;
        }
        else if (rawType.toLowerCase(Locale.ENGLISH).equals("direct")) {
            type = BreakdownType.DIRECT;
        }
        else if (rawType.toLowerCase(Locale.ENGLISH).equals("email")) {
            type = BreakdownType.EMAIL;
        }
        else if (rawType.toLowerCase(Locale.ENGLISH).equals("paid")) {
            type = BreakdownType.PAID;
        }
        else if (rawType.toLowerCase(Locale.ENGLISH).equals("organic")) {
            type = BreakdownType.ORGANIC;
        }
        else if (rawType.toLowerCase(Locale.ENGLISH).equals("referrals")) {
            type = BreakdownType.REFERRALS;
        }
        else if (rawType.toLowerCase(Locale.ENGLISH).equals("social")) {
            type = BreakdownType.SOCIAL;
        }
        else if (rawType.toLowerCase(Locale.ENGLISH).equals("paid-social")) {
            type = BreakdownType.PAID_SOCIAL;
        }
        else {
            // unknown raw types fall back to OTHER
            type = BreakdownType.OTHER;
        }
        return type;
    }

    public BreakdownType getType() {
        return type;
    }

    public String getBreakdown() {
        return breakdown;
    }

    public int getContacts() {
        return contacts;
    }

    public int getVisits() {
        return visits;
    }

    public int getLeads() {
        return leads;
    }

    public int getMarketingQualifiedLeads() {
        return marketingQualifiedLeads;
    }

    public int getOpportunities() {
        return opportunities;
    }

    public int getCustomers() {
        return customers;
    }

    public int getSubscribers() {
        return subscribers;
    }

    public int getOther() {
        return other;
    }

    public JSONObject toJson() {
        return json;
    }
}
