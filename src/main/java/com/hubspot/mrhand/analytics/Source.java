/*
 * Describes each traffic source: icon and color resource IDs, a lowercase code, a localized label,
 * the matching BreakdownType and whether it supports drill-down. Labels are read from string
 * resources through the application context when the enum class first loads, so that context must
 * exist by then, and the labels keep the language in effect at that moment. SUMMARY is a bare
 * entry with no resources, label or type. getSources lists every other constant, and the lookup
 * methods map names, labels and breakdown types back to constants.
 */
package com.hubspot.mrhand.analytics;

import com.hubspot.HubSpotApplication;
import com.hubspot.R;
import com.hubspot.mrhand.analytics.Breakdown.BreakdownType;

public enum Source {
    /**
     * Built with the one-argument constructor, so its icon and color are -1, its label and type
     * are null and it has no drill-down; getSources leaves it out.
     */
    SUMMARY("summary"),
    ORGANIC(R.drawable.sources_search_icon_2x,
            R.color.sources_green,
            "organic",
            HubSpotApplication.getContext().getResources().getString(R.string.sources_search),
            BreakdownType.ORGANIC,
            true),
    REFERRALS(R.drawable.sources_referrals_icon_2x,
            R.color.sources_yellow,
            "referrals",
            HubSpotApplication.getContext().getResources().getString(R.string.sources_referrals),
            BreakdownType.REFERRALS,
            true),
    SOCIAL(R.drawable.sources_social_media_icon_2x,
            R.color.sources_teal,
            "social",
            HubSpotApplication.getContext().getResources().getString(R.string.sources_social),
            BreakdownType.SOCIAL,
            true),
    EMAIL(R.drawable.sources_email_icon_2x,
            R.color.sources_orange,
            "email",
            HubSpotApplication.getContext().getResources().getString(R.string.sources_email),
            BreakdownType.EMAIL,
            true),
    PAID(R.drawable.sources_paid_icon_2x,
            R.color.sources_red,
            "paid",
            HubSpotApplication.getContext().getResources().getString(R.string.sources_paid),
            BreakdownType.PAID,
            true),
    /**
     * Uses the same icon as PAID and differs from it by color.
     */
    PAID_SOCIAL(R.drawable.sources_paid_icon_2x,
            R.color.sources_dark_red,
            "paid-social",
            HubSpotApplication.getContext().getResources().getString(R.string.sources_paid_social),
            BreakdownType.PAID_SOCIAL,
            true),
    /**
     * DIRECT and IMPORTED are the only sources in getSources without drill-down.
     */
    DIRECT(R.drawable.sources_direct_icon_2x,
            R.color.sources_blue,
            "direct",
            HubSpotApplication.getContext().getResources().getString(R.string.sources_direct),
            BreakdownType.DIRECT,
            false),
    OTHER(R.drawable.sources_other_icon_2x,
            R.color.sources_magenta,
            "other",
            HubSpotApplication.getContext().getResources().getString(R.string.sources_other),
            BreakdownType.OTHER,
            true),
    /**
     * Maps to BreakdownType.OFFLINE; its code "imported" differs from the raw "offline" that
     * Breakdown parses into that type.
     */
    IMPORTED(R.drawable.sources_offline_icon_2x,
            R.color.sources_violet,
            "imported",
            HubSpotApplication.getContext().getResources().getString(R.string.sources_offline),
            BreakdownType.OFFLINE,
            false);

    private final int resourceId;
    private final int color;
    private final String abbrev;
    private final String display;
    private final BreakdownType type;
    private final boolean hasDrilldown;

    Source(String abbrev) {
        // -1 stands for no icon or color resource.
        this(-1, -1, abbrev, null, null, false);
    }

    Source(int resourceId, int color, String abbrev, String display, BreakdownType type, boolean hasDrilldown) {
        this.resourceId = resourceId;
        this.color = color;
        this.abbrev = abbrev;
        this.display = display;
        this.type = type;
        this.hasDrilldown = hasDrilldown;
    }

    public int getResourceId() {
        return resourceId;
    }

    public int getColor() {
        return color;
    }

    public String getAbbrev() {
        return this.abbrev;
    }

    public String getDisplay() {
        return this.display;
    }

    public BreakdownType getType() {
        return type;
    }

    public boolean hasDrilldown() {
        return hasDrilldown;
    }

    /**
     * Builds a new array on each call, in this fixed order, so a caller can change the array it
     * gets without affecting others.
     */
    public static Source[] getSources() {
        Source[] sources = {ORGANIC,
                REFERRALS,
                SOCIAL,
                EMAIL,
                PAID,
                PAID_SOCIAL,
                DIRECT,
                OTHER,
                IMPORTED};
        return sources;
    }

    /**
     * Exact, case-sensitive match on constant names: "DIRECT" gives DIRECT, "direct" gives null,
     * and a null name throws.
     */
    public static Source getSourceByName(String name) {
        Source source = null;
        if(name.equals(DIRECT.name()))
            source = DIRECT;
        else if (name.equals(EMAIL.name()))
            source = EMAIL;
        else if (name.equals(IMPORTED.name()))
            source = IMPORTED;
        else if (name.equals(ORGANIC.name()))
            source = ORGANIC;
        else if (name.equals(OTHER.name()))
            source = OTHER;
        else if (name.equals(PAID.name()))
            source = PAID;
        else if (name.equals(PAID_SOCIAL.name()))
            source = PAID_SOCIAL;
        else if (name.equals(REFERRALS.name()))
            source = REFERRALS;
        else if (name.equals(SOCIAL.name()))
            source = SOCIAL;
        else if (name.equals(SUMMARY.name()))
            source = SUMMARY;
        return source;
    }

    public static Source getSourceByDisplayName(String displayName) {
        Source source = null;
        // Searches only getSources, which leaves out SUMMARY and its null label, so each
        // getDisplay call here returns a label; no exact match returns null.
        for (Source s : getSources()) {
            if (s.getDisplay().equals(displayName)) {
                source = s;
                break;
            }
        }
        return source;
    }

    public static Source getSourceByType(BreakdownType type) {
        Source source;
        // A null type throws NullPointerException at the switch; DRILLDOWN, the only BreakdownType
        // without a case, falls through to the default and gives SUMMARY.
        switch (type) {
            case DIRECT:
                source = Source.DIRECT;
                break;
            case EMAIL:
                source = Source.EMAIL;
                break;
            case OFFLINE:
                source = Source.IMPORTED;
                break;
            case ORGANIC:
                source = Source.ORGANIC;
                break;
            case OTHER:
                source = Source.OTHER;
                break;
            case PAID:
                source = Source.PAID;
                break;
            case PAID_SOCIAL:
                source = Source.PAID_SOCIAL;
                break;
            case REFERRALS:
                source = Source.REFERRALS;
                break;
            case SOCIAL:
                source = Source.SOCIAL;
                break;
            default:
                source = SUMMARY;
                break;
        }
        return source;
    }
}
