/*
 * Saves and restores MonitoringActivity's selectedStreamGuid in a Bundle, under a key made of
 * BASE_KEY plus the field name, passing the string through Icepick's wrap and unwrap.
 */
package com.hubspot.social.monitoring;

import android.os.Bundle;

import icepick.Icepick;

// Generated code from Icepick. Do not modify!
public class MonitoringActivity$$Icicle {
  private static final String BASE_KEY = "com.hubspot.social.monitoring.MonitoringActivity$$Icicle.";

  public static void restoreInstanceState(MonitoringActivity target, Bundle state) {
    // A null Bundle means there is no saved state, so the field keeps its current value.
    if(state == null) {
      return;
    }
    target.selectedStreamGuid = (java.lang.String) Icepick.unwrap(state.getParcelable(BASE_KEY + "selectedStreamGuid"));
  }

  public static void saveInstanceState(MonitoringActivity target, Bundle state) {
    state.putParcelable(BASE_KEY + "selectedStreamGuid", Icepick.wrap(target.selectedStreamGuid));
  }
}
