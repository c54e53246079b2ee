package com.hubspot.mrhand.katamari;

/**
 * Carries the marketing response together with the span and comparison it was requested for, so
 * receivers can tell responses apart.
 */
public class KatamariMarketingResponseReceivedEvent {

  private Span span;
  private Comparison comparison;
  private KatamariMarketingResponse katamariMarketingResponse;

  public KatamariMarketingResponseReceivedEvent(Span span, Comparison comparison, KatamariMarketingResponse katamariMarketingResponse) {
    this.span = span;
    this.comparison = comparison;
    this.katamariMarketingResponse = katamariMarketingResponse;
  }

  public Span getSpan() {
    return span;
  }

  public Comparison getComparison() {
    return comparison;
  }

  public KatamariMarketingResponse getKatamariMarketingResponse() {
    return katamariMarketingResponse;
  }
}
