/*
 * Timeline entry for a Wistia video event. Jackson hands the raw eventData to setEventData, which
 * keeps it as JSON text and re-reads it as WistiaData, a heatmap url, a video name and a
 * thumbnail. The entry is shown only when that read worked. The title comes from a string resource
 * with the video name in bold.
 */
package com.hubspot.mrhand.contacts.timeline;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hubspot.HubSpotApplication;
import com.hubspot.R;

public class WistiaTimelineEvent extends TimelineEvent<WistiaTimelineEvent.WistiaData> {
    /**
     * Raw eventData as JSON text; it is still set when the read into WistiaData fails afterwards.
     */
    public String jsonEventData;

    @Override
    public String getEventTitle() {
        // The resource string gives the sentence, and the bold video name is its format argument;
        // eventData must not be null here.
        return String.format(HubSpotApplication.getContext().getString(R.string.timeline_wistia_detail), "<b>" + eventData.videoName + "</b>");
    }

    @Override
    public boolean shouldDisplay() {
        return eventData != null;
    }

    /**
     * Keeps the raw eventData as JSON and re-reads it as WistiaData, ignoring unknown properties.
     */
    @JsonProperty("eventData")
    public void setEventData(Object value) {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            jsonEventData = mapper.writeValueAsString(value);
            // A failed read leaves eventData null, which hides the entry through shouldDisplay.
            eventData = mapper.readValue(jsonEventData, WistiaData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class WistiaData {
        /**
         * The JSON uses snake_case keys, which are mapped onto these fields; other keys are
         * ignored because of the mapper setup in setEventData.
         */
        @JsonProperty("iframe_heatmap_url")
        public String heatmapUrl;

        @JsonProperty("media_name")
        public String videoName;

        public Thumbnail thumbnail;

        public static class Thumbnail {
            public String url;
        }
    }
}
