package com.hubspot.android.api.events;

import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.auth.Portal;

import java.util.List;

/**
 * Signals that something has happened and that the user needs to specify which portal to use
 *
 */
public class PortalSelectionRequiredEvent {

  public final HubSpotApi.AuthMode authMode;
  /**
   * The list reference is kept as given, so later changes by the poster show through here.
   */
  public final List<Portal> portalList;

  public PortalSelectionRequiredEvent(HubSpotApi.AuthMode authMode, List<Portal> portalList) {
    this.authMode = authMode;
    this.portalList = portalList;
  }
}
