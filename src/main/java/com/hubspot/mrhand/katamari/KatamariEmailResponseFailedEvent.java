/*
 * Reports a failed email dashboard request, carrying the Span it was for and the VolleyError it
 * got back.
 */
package com.hubspot.mrhand.katamari;

import com.android.volley.VolleyError;

public class KatamariEmailResponseFailedEvent {

  private Span span;
  private VolleyError error;

  public KatamariEmailResponseFailedEvent(Span span, VolleyError error) {
    this.span = span;
    this.error = error;
  }

  public Span getSpan() {
    return span;
  }

  public VolleyError getError() {
    return error;
  }
}
