package com.hubspot.events.monitoring;

import com.hubspot.mrhand.social.monitoring.StreamItemsResponse;

/** Fired when preview stream items were successfully loaded. */
public class StreamPreviewItemsReceivedEvent {
  /**
   * Public, non-final field holding the loaded response exactly as passed in.
   */
  public StreamItemsResponse response;

  public StreamPreviewItemsReceivedEvent(StreamItemsResponse response) {
    this.response = response;
  }
}
