package com.hubspot.mrhand.katamari;

import com.android.volley.VolleyError;

public class KatamariMarketingResponseFailedEvent {

  private Span span;
  private Comparison comparison;
  private VolleyError error;

  /**
   * Carries the Volley error together with the span and comparison of the failed marketing
   * request.
   */
  public KatamariMarketingResponseFailedEvent(Span span, Comparison comparison, VolleyError error) {
    this.span = span;
    this.comparison = comparison;
    this.error = error;
  }

  public Span getSpan() {
    return span;
  }

  public Comparison getComparison() {
    return comparison;
  }

  public VolleyError getError() {
    return error;
  }
}
