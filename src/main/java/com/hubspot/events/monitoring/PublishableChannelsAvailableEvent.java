package com.hubspot.events.monitoring;

import com.hubspot.mrhand.social.Channels;

/** Event that fires with the user's publishable channels. */
public class PublishableChannelsAvailableEvent {
  /**
   * Public and non-final, so any subscriber can replace the channels reference.
   */
  public Channels channels;

  public PublishableChannelsAvailableEvent(Channels channels) {
    this.channels = channels;
  }
}
