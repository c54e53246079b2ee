/*
 * Dagger binding that creates DashboardMarketingFragment instances and fills their injected
 * fields. attach resolves bindings for DashboardDataManager, DashboardTimeframeManager and
 * BaseFragment's members through the Linker. getDependencies then reports all three as
 * member-injection dependencies. get builds a fragment with the no-arg constructor and hands it to
 * injectMembers, which sets the two managers and then runs BaseFragment's own member injection.
 */
package com.hubspot.dashboard;

import com.hubspot.BaseFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} that provides and injects {@link DashboardMarketingFragment}.
 */
public final class DashboardMarketingFragment$$InjectAdapter
    extends Binding<DashboardMarketingFragment>
    implements Provider<DashboardMarketingFragment>, MembersInjector<DashboardMarketingFragment> {
  private Binding<DashboardDataManager> dataManager;
  private Binding<DashboardTimeframeManager> timeframeManager;
  private Binding<BaseFragment> supertype;

  public DashboardMarketingFragment$$InjectAdapter() {
    // Arguments are the provide key, the members key, a false singleton flag (each get call builds
    // a new fragment), and the class that needs the binding.
    super("com.hubspot.dashboard.DashboardMarketingFragment", "members/com.hubspot.dashboard.DashboardMarketingFragment", false, DashboardMarketingFragment.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    dataManager = (Binding<DashboardDataManager>) linker.requestBinding("com.hubspot.dashboard.DashboardDataManager", DashboardMarketingFragment.class, getClass().getClassLoader());
    timeframeManager = (Binding<DashboardTimeframeManager>) linker.requestBinding("com.hubspot.dashboard.DashboardTimeframeManager", DashboardMarketingFragment.class, getClass().getClassLoader());
    // Requested by BaseFragment's members key, so only its field injection is reused, not a
    // provider of BaseFragment.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.hubspot.BaseFragment", DashboardMarketingFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(dataManager);
    injectMembersBindings.add(timeframeManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public DashboardMarketingFragment get() {
    DashboardMarketingFragment result = new DashboardMarketingFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DashboardMarketingFragment object) {
    // Only valid after attach; until then these binding fields are null.
    object.dataManager = dataManager.get();
    object.timeframeManager = timeframeManager.get();
    // The subclass fields are set first, then the BaseFragment fields.
    supertype.injectMembers(object);
  }

}
