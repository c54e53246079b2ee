package com.hubspot.events.monitoring;

import com.hubspot.social.monitoring.MonitoringStreamManager;

/** Fired when the loading state has been updated. */
public class MonitoringLoadingStateUpdatedEvent {
  /**
   * The field is final and is set only by the constructor, so the state reference never changes.
   */
  public final MonitoringStreamManager.MonitoringLoadingState loadingState;

  public MonitoringLoadingStateUpdatedEvent(MonitoringStreamManager.MonitoringLoadingState loadingState) {
    this.loadingState = loadingState;
  }
}
