/*
 * Drawer activity for the suspended-account screen: it titles the action bar from a string
 * resource and hosts a SuspendedFragment as its content.
 */
package com.hubspot.login.purgatory;

import android.os.Bundle;

import com.hubspot.BaseDrawerActivity;
import com.hubspot.R;

public class SuspendedActivity extends BaseDrawerActivity {
   @Override
   protected void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      getActionBarManager().setTitle(getString(R.string.suspended_title));
      setContainerFragment(new SuspendedFragment());
   }
}
