package com.hubspot.android.api.events;

import com.hubspot.android.api.auth.AccessToken;

/**
 * Signals that the Oauth access token has been refreshed
 */
public class TokenRefreshedEvent {

  /**
   * This field is not final, so any subscriber can replace the token that others see.
   */
  public AccessToken newToken;

  public TokenRefreshedEvent(AccessToken newToken) {
    this.newToken = newToken;
  }
}
