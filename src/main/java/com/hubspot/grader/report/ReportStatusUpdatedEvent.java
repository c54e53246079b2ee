/*
 * Event carrying the GraderReport whose status just changed; the reference is final.
 */
package com.hubspot.grader.report;

public class ReportStatusUpdatedEvent {
  final public GraderReport report;

  public ReportStatusUpdatedEvent(GraderReport report){
    this.report = report;
  }
}
