package com.hubspot.mrhand.analytics;

/**
 * Reporting intervals, each with a short code and a lowercase name; getName returns that lowercase
 * name, such as "daily", not the constant name "DAILY" that name() gives.
 */
public enum Period {
    TOTAL("total", "total"),
    DAILY("d", "daily"),
    WEEKLY("w", "weekly"),
    MONTHLY("m", "monthly");

    private final String abbrev;
    private final String name;

    Period(String abbrev, String name) {
        this.name = name;
        this.abbrev = abbrev;
    }

    public String getName() {
        return name;
    }

    public String getAbbrev() {
        return abbrev;
    }

}
