/*
 * Declares the values a fragment supplies for its action bar: menu resource ids, whether overflow
 * items show, a dropdown listener and adapter, the starting dropdown position, and a title.
 */
package com.hubspot;

import android.app.ActionBar;
import android.widget.SpinnerAdapter;

public interface ActionBarFragmentInfoProvider {
  int getOptionsMenuResourceId();

  int getDropDownMenuResourceId();

  boolean shouldShowOverflowItems();

  ActionBar.OnNavigationListener getDropdownMenuNavigationListener();

  SpinnerAdapter getDropdownMenuSpinnerAdapter();

  int getInitialDropdownSpinnerPosition();

  String getTitle();
}
