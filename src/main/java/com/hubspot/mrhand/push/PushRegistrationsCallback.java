/*
 * Callback that receives the list of push registrations, or a throwable and error text on failure.
 */
package com.hubspot.mrhand.push;

import java.util.List;

public interface PushRegistrationsCallback {
  public void onFailure(Throwable throwable, String errorResponse);

  void onSuccess(List<PushRegistration> pushRegistrations);
}
