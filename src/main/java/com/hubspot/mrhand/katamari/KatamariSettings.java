package com.hubspot.mrhand.katamari;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The portal's dashboard settings. Read inside a KatamariSettingsWrapper and written back flat,
 * as {"includeOfflineSources":true}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class KatamariSettings {

  private boolean includeOfflineSources;

  public boolean getIncludeOfflineSources() {
    return includeOfflineSources;
  }

  public void setIncludeOfflineSources(boolean includeOfflineSources) {
    this.includeOfflineSources = includeOfflineSources;
  }
}
