package com.hubspot.events.monitoring;

import com.hubspot.mrhand.social.Channel;

/**
 * Fired when a channel is selected.
 */
public class ChannelSelectedEvent {
  /**
   * Public and mutable, so any subscriber can read or replace the selected channel.
   */
  public Channel channel;

  public ChannelSelectedEvent(Channel c) {
    channel = c;
  }
}
