/*
 * Timeline entry for a Twitter favorite that shares its payload type with
 * TwitterMatchTimelineEvent; the payload message is the title, and the entry is always shown.
 */
package com.hubspot.mrhand.contacts.timeline;

public class TwitterFavoriteTimelineEvent extends TimelineEvent<TwitterMatchTimelineEvent.TwitterMatchData> {

    @Override
    public String getEventTitle() {
        return eventData.message;
    }

    @Override
    public boolean shouldDisplay() {
        return true;
    }

    /**
     * Also accepts a Twitter match from the same month, so the two kinds can be grouped; the other
     * event's etype must not be null.
     */
    @Override
    public boolean sameTypeAndMonth(TimelineEvent event) {
        // TwitterMatches and TwitterFavorites can be lumped.
        return event != null
                && getMonthIdentifier() == event.getMonthIdentifier()
                && (etype.equals(event.etype) || event.etype.equals(TwitterMatchTimelineEvent.EVENT_TWITTERMATCH));
    }
}
