/*
 * Timeline entry for a Twitter match whose payload holds a stream item, its stream guid and a
 * message. The message becomes the title, the entry is always shown, and grouping accepts both
 * match and favorite events in the same month.
 */
package com.hubspot.mrhand.contacts.timeline;

import com.hubspot.mrhand.social.monitoring.StreamItem;

public class TwitterMatchTimelineEvent extends TimelineEvent<TwitterMatchTimelineEvent.TwitterMatchData> {

    @Override
    public String getEventTitle() {
        return eventData.message;
    }

    @Override
    public boolean shouldDisplay() {
        return true;
    }

    /**
     * Mirrors TwitterFavoriteTimelineEvent, so either kind matches the other in both directions.
     */
    @Override
    public boolean sameTypeAndMonth(TimelineEvent event) {
        // TwitterMatches and TwitterFavorites can be lumped.
        return event != null
                && getMonthIdentifier() == event.getMonthIdentifier()
                && (etype.equals(event.etype) || event.etype.equals(TwitterFavoriteTimelineEvent.EVENT_TWITTERFAVORITE));
    }

    /**
     * Payload shared by match and favorite events.
     */
    public static class TwitterMatchData {
        public StreamItem body;
        public String streamGuid;
        public String message;
    }
}
