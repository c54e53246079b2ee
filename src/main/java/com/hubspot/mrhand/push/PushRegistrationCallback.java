/*
 * Callback for a single PushRegistration result, or error text on failure.
 */
package com.hubspot.mrhand.push;

public interface PushRegistrationCallback {
  public abstract void onSuccess(PushRegistration pushRegistration);
    public abstract void onFailure(String errorResponse);
}
