/*
 * Holds one event and defines its JSON form. Jackson ignores fields and serializes only public
 * getters, so the keys are event_id, culprit, timestamp, message, tags, platform and level, and
 * getTimestampMillis is left out. The constructor records both a UTC second-precision timestamp
 * string and a millisecond clock value, and SentryRequest reads the latter for its auth header.
 */
package com.hubspot.sentry;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
  getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public class SentryEvent {

  public static enum SentryLogLevel {
    FATAL, ERROR, WARNING, INFO, DEBUG
  }

  private static final String PLATFORM = "Android";

  /**
   * Each event gets a new random ID, which setEventId can replace.
   */
  private UUID eventId = UUID.randomUUID();
  private String culprit;
  private String timestamp;
  private String message;
  private SentryLogLevel level;
  private Map<String, String> tags;
  private long timestampMillis;

  public SentryEvent(String culprit, SentryLogLevel level, String message) {
    this.culprit = culprit;
    this.message = message;
    this.level = level;

    // The pattern has no zone suffix, so setting UTC is what makes the string a UTC time; the two
    // clock readings are taken separately and can differ by a few milliseconds.
    SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    timeFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    timestamp = timeFormatter.format(new Date());
    timestampMillis = System.currentTimeMillis();
  }

  @JsonProperty("event_id")
  public UUID getEventId() {
    return eventId;
  }

  public void setEventId(UUID eventId) {
    this.eventId = eventId;
  }

  public String getCulprit() {
    return culprit;
  }

  public void setCulprit(String culprit) {
    this.culprit = culprit;
  }

  public String getTimestamp() {
    return timestamp;
  }

  @JsonIgnore
  public long getTimestampMillis() {
    return timestampMillis;
  }


  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  /**
   * Stays null until set, and Jackson's default mapper then writes tags as null.
   */
  public Map<String, String> getTags() {
    return tags;
  }

  public void setTags(Map<String, String> tags) {
    this.tags = tags;
  }

  public String getPlatform() {
    return PLATFORM;
  }

  /**
   * Maps each enum constant to its lower-case name, so WARNING is sent as "warning".
   */
  public String getLevel() {
    String lvl = "";
    switch (level) {
      case FATAL:
        lvl = "fatal";
        break;
      case ERROR:
        lvl = "error";
        break;
      case WARNING:
        lvl = "warning";
        break;
      case INFO:
        lvl = "info";
        break;
      case DEBUG:
        lvl = "debug";
        break;
    }

    return lvl;
  }
}
