/*
 * Callback that receives a DeviceToken on success, or a throwable with error text on failure.
 */
package com.hubspot.mrhand.push;

public interface DeviceTokenCallback {
  public void onFailure(Throwable throwable, String errorResponse);

  void onSuccess(DeviceToken deviceToken);
}
