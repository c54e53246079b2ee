package com.hubspot.mrhand.katamari;

import com.android.volley.VolleyError;

public class KatamariLandingPageResponseFailedEvent {

  private VolleyError error;

  /**
   * Carries the Volley error of the failed landing page request.
   */
  public KatamariLandingPageResponseFailedEvent(VolleyError error) {
    this.error = error;
  }

  public VolleyError getError() {
    return error;
  }
}
