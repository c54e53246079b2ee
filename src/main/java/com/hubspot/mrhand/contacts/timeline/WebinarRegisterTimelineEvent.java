/*
 * Timeline entry for a webinar registration. Jackson hands the raw eventData to setEventData,
 * which keeps it as JSON text and re-reads it as WebinarData. The entry is shown only when that
 * read worked, and the title puts the webinar subject in bold HTML tags.
 */
package com.hubspot.mrhand.contacts.timeline;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class WebinarRegisterTimelineEvent extends TimelineEvent<WebinarRegisterTimelineEvent.WebinarData> {
    /**
     * Raw eventData as JSON text; it is still set when the read into WebinarData fails afterwards.
     */
    public String jsonEventData;

    @Override
    public String getEventTitle() {
        // Reads eventData without a null check, so it holds only for events where shouldDisplay is
        // true.
        return String.format("Registered for <b>%s</b>", eventData.webinarSubject);
    }

    @Override
    public boolean shouldDisplay() {
        return eventData != null;
    }

    /**
     * Keeps the raw eventData as JSON and re-reads it as WebinarData, ignoring unknown properties.
     */
    @JsonProperty("eventData")
    public void setEventData(Object value) {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            jsonEventData = mapper.writeValueAsString(value);
            // A failed read leaves eventData null, which hides the entry through shouldDisplay.
            eventData = mapper.readValue(jsonEventData, WebinarData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class WebinarData {
        public String webinarSubject;
    }

}
