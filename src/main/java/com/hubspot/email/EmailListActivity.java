/*
 * Installs an EmailListFragment as the drawer activity's content and makes that fragment the
 * listener for the action bar's filter spinner.
 */
package com.hubspot.email;

import android.os.Bundle;

import com.hubspot.BaseDrawerActivity;
import com.hubspot.R;

public class EmailListActivity extends BaseDrawerActivity {

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    EmailListFragment elf = new EmailListFragment();
    setContainerFragment(elf);

    getActionBarManager().showListNavigation(R.array.email_list_spinner_options, elf);
  }

}
