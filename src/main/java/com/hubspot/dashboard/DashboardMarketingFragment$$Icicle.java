/*
 * Saves five fields of a DashboardMarketingFragment into a Bundle and restores them from it. Each
 * field is stored under BASE_KEY plus the field's name, wrapped with Icepick.wrap so it fits
 * putParcelable. Restoring unwraps each value and casts it back to the field's type, so both
 * methods must use the same key names.
 */
package com.hubspot.dashboard;

import android.os.Bundle;

import com.hubspot.mrhand.katamari.Comparison;
import com.hubspot.mrhand.katamari.KatamariMarketingResponse;

import icepick.Icepick;

public class DashboardMarketingFragment$$Icicle {
  /**
   * Prefix for every key, so these entries cannot collide with other keys in the same Bundle.
   */
  private static final String BASE_KEY = "com.hubspot.dashboard.DashboardMarketingFragment$$Icicle.";

  public static void restoreInstanceState(DashboardMarketingFragment target,
                                          Bundle state) {
    // With no saved state, the fields keep whatever values onCreate set before calling restore.
    if (state == null) {
      return;
    }
    target.selectedComparison = (Comparison) Icepick.unwrap(state.getParcelable(BASE_KEY + "selectedComparison"));
    target.visitsGoal = (Integer) Icepick.unwrap(state.getParcelable(BASE_KEY + "visitsGoal"));
    target.leadsGoal = (Integer) Icepick.unwrap(state.getParcelable(BASE_KEY + "leadsGoal"));
    target.customersGoal = (Integer) Icepick.unwrap(state.getParcelable(BASE_KEY + "customersGoal"));
    target.cachedKatamariResponse = (KatamariMarketingResponse) Icepick.unwrap(state.getParcelable(BASE_KEY + "cachedKatamariResponse"));
  }

  public static void saveInstanceState(DashboardMarketingFragment target, Bundle state) {
    state.putParcelable(BASE_KEY + "selectedComparison", Icepick.wrap(target.selectedComparison));
    state.putParcelable(BASE_KEY + "visitsGoal", Icepick.wrap(target.visitsGoal));
    state.putParcelable(BASE_KEY + "leadsGoal", Icepick.wrap(target.leadsGoal));
    state.putParcelable(BASE_KEY + "customersGoal", Icepick.wrap(target.customersGoal));
    state.putParcelable(BASE_KEY + "cachedKatamariResponse", Icepick.wrap(target.cachedKatamariResponse));
  }
}
