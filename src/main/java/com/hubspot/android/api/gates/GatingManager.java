/*
 * Answers whether a named gate is enabled by looking it up in the current portal's enabled gates,
 * taken from the shared HubSpotApi auth information.
 */
package com.hubspot.android.api.gates;

import com.hubspot.android.api.HubSpotApi;

/**
 * A simple, stateless gating lookup service
 */
public class GatingManager {

  public static final String USER_PUSH_GATE = "Mobile:UseUserPush";

  public static boolean isGateEnabled(String gate) {
    return HubSpotApi.getInstance().getAuthInformation()
        .getCurrentPortal().getEnabledGates().contains(gate);
  }

}
