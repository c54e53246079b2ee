package com.hubspot.events.monitoring;

import com.hubspot.mrhand.social.monitoring.Stream;

/** Event that indicates that the stream was updated. */
public class StreamUpdatedEvent {
  /**
   * Final field, so the stream reference cannot be replaced after construction.
   */
  public final Stream updatedStream;

  public StreamUpdatedEvent(Stream updatedStream) {
    this.updatedStream = updatedStream;
  }
}
