/*
 * Pairs a parsed blogging response with the Span it was requested for; both fields are set only in
 * the constructor and only read afterward.
 */
package com.hubspot.mrhand.katamari;

public class KatamariBloggingResponseReceivedEvent {

  private Span span;
  private KatamariBloggingResponse katamariBloggingResponse;

  public KatamariBloggingResponseReceivedEvent(Span span, KatamariBloggingResponse katamariBloggingResponse) {
    this.span = span;
    this.katamariBloggingResponse = katamariBloggingResponse;
  }

  public Span getSpan() {
    return span;
  }

  public KatamariBloggingResponse getKatamariBloggingResponse() {
    return katamariBloggingResponse;
  }
}
