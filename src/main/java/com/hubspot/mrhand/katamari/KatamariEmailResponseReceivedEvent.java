/*
 * Pairs a parsed email dashboard response with the Span it was requested for; both are set once in
 * the constructor and only read afterward.
 */
package com.hubspot.mrhand.katamari;

public class KatamariEmailResponseReceivedEvent {

  private Span span;
  private KatamariEmailResponse katamariEmailResponse;

  public KatamariEmailResponseReceivedEvent(Span span, KatamariEmailResponse katamariEmailResponse) {
    this.span = span;
    this.katamariEmailResponse = katamariEmailResponse;
  }

  public Span getSpan() {
    return span;
  }

  public KatamariEmailResponse getKatamariEmailResponse() {
    return katamariEmailResponse;
  }
}
