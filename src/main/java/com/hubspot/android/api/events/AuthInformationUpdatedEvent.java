package com.hubspot.android.api.events;

import com.hubspot.android.api.auth.AuthInformation;

/**
 * A simple event wrapper for the user's AuthInformation
 */
public class AuthInformationUpdatedEvent {

  public final AuthInformation authInformation;

  /**
   * Stores the given reference as is; null is not rejected.
   */
  public AuthInformationUpdatedEvent(AuthInformation authInformation) {
    this.authInformation = authInformation;
  }
}
