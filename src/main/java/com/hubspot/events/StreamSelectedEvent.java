package com.hubspot.events;

import com.hubspot.mrhand.social.monitoring.Stream;

/**
 *
 * Event for when a stream is selected.
 *
 */
public class StreamSelectedEvent {

  /**
   * Final, so the selected stream cannot be swapped after the event is posted.
   */
  public final Stream stream;

  public StreamSelectedEvent(Stream stream) {
    this.stream = stream;
  }
}
