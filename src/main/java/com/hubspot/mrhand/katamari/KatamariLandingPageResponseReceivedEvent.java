package com.hubspot.mrhand.katamari;

/**
 * Carries the landing page response together with the span it was requested for, so receivers can
 * match them.
 */
public class KatamariLandingPageResponseReceivedEvent {

  private Span span;
  private KatamariLandingPageResponse katamariEmailResponse;

  public KatamariLandingPageResponseReceivedEvent(Span span, KatamariLandingPageResponse katamariEmailResponse) {
    this.span = span;
    this.katamariEmailResponse = katamariEmailResponse;
  }

  public Span getSpan() {
    return span;
  }

  public KatamariLandingPageResponse getKatamariLandingPageResponse() {
    return katamariEmailResponse;
  }
}
