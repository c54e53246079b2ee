/*
 * Saves and restores ComposeFragment's publishingTimes and campaignsList fields through a Bundle,
 * each under BASE_KEY followed by the field name and wrapped with Icepick.
 */
package com.hubspot.social.publishing;

import android.os.Bundle;

import icepick.Icepick;

import java.util.List;

// Generated code from Icepick. Do not modify!
public class ComposeFragment$$Icicle {
  private static final String BASE_KEY = "com.hubspot.social.publishing.ComposeFragment$$Icicle.";

  public static void restoreInstanceState(ComposeFragment target, Bundle savedInstanceState) {
    // A null bundle means nothing was saved, so both fields keep their current values.
    if (savedInstanceState == null) {
      return;
    }
    target.publishingTimes = (List<java.lang.Long>) Icepick.unwrap(savedInstanceState.getParcelable(BASE_KEY + "publishingTimes"));
    target.campaignsList = (List<com.hubspot.mrhand.social.publishing.Campaign>) Icepick.unwrap(savedInstanceState.getParcelable(BASE_KEY + "campaignsList"));
  }

  public static void saveInstanceState(ComposeFragment target, Bundle outState) {
    outState.putParcelable(BASE_KEY + "publishingTimes", Icepick.wrap(target.publishingTimes));
    outState.putParcelable(BASE_KEY + "campaignsList", Icepick.wrap(target.campaignsList));
  }
}
