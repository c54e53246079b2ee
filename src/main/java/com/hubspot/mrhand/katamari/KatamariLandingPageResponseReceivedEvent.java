/*
 * Pairs a parsed landing page dashboard response with the Span it was requested for, so a receiver
 * can tell which span's data arrived; both fields are set only in the constructor.
 */
package com.hubspot.mrhand.katamari;

public class KatamariLandingPageResponseReceivedEvent {

  private Span span;
  private KatamariLandingPageResponse katamariLandingPageResponse;

  public KatamariLandingPageResponseReceivedEvent(Span span, KatamariLandingPageResponse katamariLandingPageResponse) {
    this.span = span;
    this.katamariLandingPageResponse = katamariLandingPageResponse;
  }

  public Span getSpan() {
    return span;
  }

  public KatamariLandingPageResponse getKatamariLandingPageResponse() {
    return katamariLandingPageResponse;
  }
}
