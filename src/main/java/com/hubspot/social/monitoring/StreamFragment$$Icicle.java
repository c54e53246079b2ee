/*
 * Saves three StreamFragment fields into a Bundle and reads them back. Each field is stored under
 * BASE_KEY plus the field's name, is boxed with Icepick.wrap when saved, and is unboxed with
 * Icepick.unwrap and cast back to its type when restored.
 */
package com.hubspot.social.monitoring;

import android.os.Bundle;

import icepick.Icepick;

public class StreamFragment$$Icicle {
  private static final String BASE_KEY = "com.hubspot.social.monitoring.StreamFragment$$Icicle.";

  public static void restoreInstanceState(StreamFragment target, Bundle savedInstanceState) {
    // A null Bundle means there is no earlier state, so the target's fields keep whatever values
    // they already have.
    if (savedInstanceState == null) {
      return;
    }
    target.mPreviouslyRefreshedStreamGuid = (String) Icepick.unwrap(savedInstanceState.getParcelable(BASE_KEY + "mPreviouslyRefreshedStreamGuid"));
    target.moreStreamToLoad = (Boolean) Icepick.unwrap(savedInstanceState.getParcelable(BASE_KEY + "moreStreamToLoad"));
    target.hasPromotedStreams = (Boolean) Icepick.unwrap(savedInstanceState.getParcelable(BASE_KEY + "hasPromotedStreams"));
  }

  public static void saveInstanceState(StreamFragment target, Bundle outState) {
    outState.putParcelable(BASE_KEY + "mPreviouslyRefreshedStreamGuid", Icepick.wrap(target.mPreviouslyRefreshedStreamGuid));
    outState.putParcelable(BASE_KEY + "moreStreamToLoad", Icepick.wrap(target.moreStreamToLoad));
    outState.putParcelable(BASE_KEY + "hasPromotedStreams", Icepick.wrap(target.hasPromotedStreams));
  }
}
