/*
 * Holds one timeline response: the list of events, read as TimelineEvent subtypes, and a summary
 * of the last interaction.
 */
package com.hubspot.mrhand.contacts.timeline;

import java.util.List;

public class TimelineResult {
    public static class LastInteraction {
        public long timestamp;
        String etype;
        String id;
        public String title;
    }

    public List<TimelineEvent> events;

    public LastInteraction lastInteraction;
}
