/*
 * Carries a list of reach data points; the constructor stores the list reference as given, without
 * copying.
 */
package com.hubspot.events.reach;

import com.hubspot.mrhand.social.reach.ReachDataPoint;

import java.util.List;

public class ReachReportAvailableEvent {
  public List<ReachDataPoint> reachDataPoints;

  public ReachReportAvailableEvent(List<ReachDataPoint> reachDataPoints) {
    this.reachDataPoints = reachDataPoints;
  }
}
