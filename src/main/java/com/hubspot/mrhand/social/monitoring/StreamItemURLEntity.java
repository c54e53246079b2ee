package com.hubspot.mrhand.social.monitoring;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.parceler.Parcel;

/**
 * A shortened link inside a stream item's body: url is the text as it appears in the body,
 * expandedUrl the address it stands for and displayUrl the short form to show, for example
 * "http://t.co/x", "http://example.com/page" and "example.com/page".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class StreamItemURLEntity {

    String url;
    String expandedUrl;
    String displayUrl;

    public StreamItemURLEntity() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExpandedUrl() {
        return expandedUrl;
    }

    public void setExpandedUrl(String expandedUrl) {
        this.expandedUrl = expandedUrl;
    }

    public String getDisplayUrl() {
        return displayUrl;
    }

    public void setDisplayUrl(String displayUrl) {
        this.displayUrl = displayUrl;
    }

}
