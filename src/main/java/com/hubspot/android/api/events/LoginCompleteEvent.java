package com.hubspot.android.api.events;

import com.hubspot.android.api.auth.Portal;

/**
 * Signals that the user has (re)authenticated
 */
public class LoginCompleteEvent {

  public final Portal selectedPortal;

  /**
   * Keeps the given portal reference; null is accepted and not checked.
   */
  public LoginCompleteEvent(Portal selectedPortal) {
    this.selectedPortal = selectedPortal;
  }
}
