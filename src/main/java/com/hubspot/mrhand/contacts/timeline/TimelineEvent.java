/*
 * Models one entry of a contact's timeline as read by Jackson. The "etype" property is an external
 * type id that picks a subclass from the subtype table, and an unlisted name falls back to this
 * base class. Each event carries an id, its etype, a millisecond timestamp and a typed eventData,
 * and subclasses override the title, display and grouping rules. Several events can be folded into
 * one placeholder that keeps them in rolledUpEvents, and sameTypeAndMonth with getMonthIdentifier
 * decides which events share a type and a calendar month. Equality is by id alone.
 */
package com.hubspot.mrhand.contacts.timeline;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.hubspot.HubSpotApplication;
import com.hubspot.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.parceler.Transient;

/**
 * Extra fields in the JSON are skipped instead of failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
@JsonSubTypes({
  // Each name must equal an etype value in the JSON; an etype with no entry here is read as a
  // plain TimelineEvent through defaultImpl, and the base shouldDisplay gives false for it.
  @JsonSubTypes.Type(name = TimelineEvent.EVENT_PAGEVIEW, value = PageViewTimelineEvent.class),
  @JsonSubTypes.Type(name = TimelineEvent.EVENT_FORMSUBMISSION, value = FormSubmissionTimelineEvent.class),
  @JsonSubTypes.Type(name = TimelineEvent.EVENT_EMAIL, value = EmailTimelineEvent.class),
  @JsonSubTypes.Type(name = TimelineEvent.EVENT_LIFECYCLE, value = LifecycleStageTimelineEvent.class),
  @JsonSubTypes.Type(name = TimelineEvent.EVENT_TWITTERMATCH, value = TwitterMatchTimelineEvent.class),
  @JsonSubTypes.Type(name = TimelineEvent.EVENT_AUTOMATION, value = AutomationTimelineEvent.class),
  @JsonSubTypes.Type(name = TimelineEvent.EVENT_WISTIA, value = WistiaTimelineEvent.class),
  @JsonSubTypes.Type(name = TimelineEvent.EVENT_LISTMEMBERSHIP, value = ListMembershipTimelineEvent.class),
  @JsonSubTypes.Type(name = TimelineEvent.EVENT_TWITTERFAVORITE, value = TwitterFavoriteTimelineEvent.class),
  @JsonSubTypes.Type(name = TimelineEvent.EVENT_SURVEY, value = SurveyTimelineEvent.class),
  @JsonSubTypes.Type(name = TimelineEvent.EVENT_WEBINAR_ATTEND, value = WebinarAttendTimelineEvent.class),
  @JsonSubTypes.Type(name = TimelineEvent.EVENT_WEBINAR_REGISTER, value = WebinarRegisterTimelineEvent.class)
})
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, defaultImpl = TimelineEvent.class,
              property = "etype", include = JsonTypeInfo.As.EXTERNAL_PROPERTY, visible = true)
public class TimelineEvent<EventDataType> {
    // The only field equals compares; placeholders get a random one in the placeholder
    // constructor.
    public String id;

    @Transient
    public static final String EVENT_PAGEVIEW = "eventPageView";

    @Transient
    public static final String EVENT_FORMSUBMISSION = "eventFormSubmission";

    @Transient
    public static final String EVENT_EMAIL = "eventEmail";

    @Transient
    public static final String EVENT_LIFECYCLE = "eventLifecycleStage";

    @Transient
    public static final String EVENT_LISTMEMBERSHIP = "eventListMembership";

    @Transient
    public static final String EVENT_AUTOMATION = "eventAutomation";

    @Transient
    public static final String EVENT_TWITTERMATCH = "eventTwitterMatch";

    @Transient
    public static final String EVENT_TWITTERFAVORITE = "eventTwitterFavorite";

    @Transient
    public static final String EVENT_WISTIA = "eventWistia";

    @Transient
    public static final String EVENT_SURVEY = "eventSurveyMonkeySurvey";

    @Transient
    public static final String EVENT_WEBINAR_ATTEND = "eventWebinarAttendance";

    @Transient
    public static final String EVENT_WEBINAR_REGISTER = "eventWebinarRegistration";

    // Holds every subtype name in the table above except EVENT_AUTOMATION.
    @Transient
    public static final String[] HEADER_EVENTS = new String[] {
            EVENT_PAGEVIEW,
            EVENT_FORMSUBMISSION,
            EVENT_EMAIL,
            EVENT_LIFECYCLE,
            EVENT_TWITTERMATCH,
            EVENT_WISTIA,
            EVENT_LISTMEMBERSHIP,
            EVENT_TWITTERFAVORITE,
            EVENT_SURVEY,
            EVENT_WEBINAR_ATTEND,
            EVENT_WEBINAR_REGISTER
    };

    // Typed payload; subclasses that override setEventData fill it from the raw JSON and leave it
    // null when that read fails.
    public EventDataType eventData;

    // Also the external type id that chose the subclass; visible = true makes Jackson still write
    // it here. sameTypeAndMonth calls equals on it, so it must not be null there.
    public String etype;

    // Milliseconds since the epoch, fed to Date and Calendar.setTimeInMillis below.
    public long timestamp;

    // Set to true only by the placeholder constructor and read through representsCollapsedEvents.
    boolean isCollapsedPlaceholder = false;

    /**
     * If this TimelineEvent represents several collapsed TimelineEvents, "rolledUpEvents" will
     * contain the TimelineEvents that were collapsed. If rolledUpEvents is an empty array list,
     * only one TimelineEvent is represented
     */
    public List<TimelineEvent> rolledUpEvents = new ArrayList<TimelineEvent>();

    // Used when reading JSON; id, etype and eventData stay null until Jackson sets them.
    public TimelineEvent() {}

    /**
     * For creating events that are collapsed placeholders
     */
    public TimelineEvent(String etype, long timestamp, List<TimelineEvent> rolledUpEvents) {
        // The id is the decimal text of a random double below 33613, which gives the placeholder a
        // value that equals can compare.
        this.id = String.valueOf(Math.random() * 33613);
        this.etype = etype;
        this.timestamp = timestamp;
        this.isCollapsedPlaceholder = true;
        // Copies the given events into this object's own list; a null list throws here.
        this.rolledUpEvents.addAll(rolledUpEvents);
    }

    public EventDataType getEventData() {
        return eventData;
    }

    public String getEventTitle() {
        return "Unknown Event";
    }

    public String getEventSubtitle() {
        return getShortTimeSinceEvent();
    }

    public String getTimeSinceEvent() {
        // Long form, rendered by the app's DateUtils relative to now.
        return DateUtils.renderDateSinceNow(HubSpotApplication.getContext(), new Date(timestamp));
    }

    public String getShortTimeSinceEvent() {
        // Short relative form such as "3 days ago", worked out by Android's DateUtils from the
        // timestamp and the current clock.
        return String.valueOf(android.text.format.DateUtils.getRelativeTimeSpanString(getContext(), timestamp));
    }

    public int getMonthIdentifier() {
        Calendar timeStampCal = Calendar.getInstance();
        timeStampCal.setTimeInMillis(timestamp);
        // Packs year and zero-based month into one int: year Y and month index M give Y*100+M, so
        // December (11) and the next January (0) differ by 89 and never collide. The device's
        // default time zone decides which month a timestamp falls in.
        return (timeStampCal.get(Calendar.YEAR) * 100) + timeStampCal.get(Calendar.MONTH);
    }

    public Context getContext() {
        return HubSpotApplication.getContext();
    }

    // Every object here is a TimelineEvent, so the base result is false; subclasses that can be
    // shown override it.
    public boolean shouldDisplay() {
        // By default, we should not display base timeline events
        return !(this instanceof TimelineEvent);
    }

    /**
     * True if this TimelineEvent represents several TimelineEvents that were collapsed.
     */
    public boolean representsCollapsedEvents() {
        return this.isCollapsedPlaceholder;
    }

    public boolean sameTypeAndMonth(TimelineEvent event) {
        // A null argument gives false. Otherwise both events must have the same month identifier
        // and equal etype, and this event's etype must not be null.
        return event != null
                && getMonthIdentifier() == event.getMonthIdentifier()
                && etype.equals(event.etype);
    }

    @Override
    public boolean equals(Object object) {
        // Two reads of the same event with the same id are equal; the other event's id must not be
        // null.
        return object instanceof TimelineEvent && ((TimelineEvent)object).id.equals(id);
    }
}
