/*
 * Dagger binding that builds DashboardDataCache through its no-argument constructor.
 */
package com.hubspot.dashboard;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding for {@link DashboardDataCache} used to inject
 * instances directly.
 */
@SuppressWarnings("all")
public final class DashboardDataCache$$InjectAdapter extends Binding<DashboardDataCache>
    implements Provider<DashboardDataCache> {

  public DashboardDataCache$$InjectAdapter() {
    // Arguments are the provider key, the members key, not singleton, and the class.
    super("com.hubspot.dashboard.DashboardDataCache", "members/com.hubspot.dashboard.DashboardDataCache", false, DashboardDataCache.class);
  }

  @Override
  public DashboardDataCache get() {
    DashboardDataCache result = new DashboardDataCache();

    return result;
  }
}
