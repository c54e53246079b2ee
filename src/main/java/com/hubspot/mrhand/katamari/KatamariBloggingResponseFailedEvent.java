package com.hubspot.mrhand.katamari;

import com.android.volley.VolleyError;

public class KatamariBloggingResponseFailedEvent {

  private VolleyError error;

  /**
   * Carries the Volley error of the failed blogging request.
   */
  public KatamariBloggingResponseFailedEvent(VolleyError error) {
    this.error = error;
  }

  public VolleyError getError() {
    return error;
  }
}
