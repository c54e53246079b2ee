/*
 * Serves a fixed set of four dashboard pages. Each fragment is created once in the constructor and
 * returned by getItem, and getPageTitle gives matching titles for the same positions. The order is
 * 0 marketing, 1 landing pages, 2 blogging, 3 email.
 */
package com.hubspot.dashboard;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.hubspot.HubSpotApplication;
import com.hubspot.R;

public class DashboardFragmentPagerAdapter extends FragmentPagerAdapter {

  private DashboardMarketingFragment dashboardMarketingFragment;
  private DashboardEmailFragment dashboardEmailFragment;
  private DashboardBloggingFragment dashboardBloggingFragment;
  private DashboardLandingPagesFragment dashboardLandingPagesFragment;

  public DashboardFragmentPagerAdapter(FragmentManager fm) {
    super(fm);

    // Creating the fragments eagerly means getItem returns the same instance every time for a
    // position, rather than a new one.
    dashboardMarketingFragment = new DashboardMarketingFragment();
    dashboardEmailFragment = new DashboardEmailFragment();
    dashboardBloggingFragment = new DashboardBloggingFragment();
    dashboardLandingPagesFragment = new DashboardLandingPagesFragment();
  }

  @Override public CharSequence getPageTitle(int position) {
    // getCount limits positions to 0 through 3, which are exactly the cases that set titleId.
    int titleId = 0;
    switch (position) {
      case 0:
        titleId = R.string.dashboard_marketing_title;
        break;
      case 1:
        titleId = R.string.dashboard_landingpages_title;
        break;
      case 2:
        titleId = R.string.dashboard_blogging_title;
        break;
      case 3:
        titleId = R.string.dashboard_email_title;
        break;
    }

    return HubSpotApplication.getContext().getString(titleId);
  }

  /**
   * The pagePos values the fragments set for themselves (1 for landing pages, 3 for email) match
   * these positions.
   */
  @Override public Fragment getItem(int position) {
    Fragment fragment = null;
    switch (position) {
      case 0:
        fragment = dashboardMarketingFragment;
        break;
      case 1:
        fragment = dashboardLandingPagesFragment;
        break;
      case 2:
        fragment = dashboardBloggingFragment;
        break;
      case 3:
        fragment = dashboardEmailFragment;
        break;
    }

    return fragment;
  }

  @Override public int getCount() {
    return 4;
  }
}
