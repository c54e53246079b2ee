package com.hubspot.dashboard;

import com.hubspot.mrhand.katamari.KatamariClient;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} of the injected constructor parameters of {@link DashboardDataManager}.
 */
public final class DashboardDataManager$$InjectAdapter extends Binding<DashboardDataManager> implements Provider<DashboardDataManager> {
  private Binding<DashboardDataCache> cache;
  private Binding<KatamariClient> client;

  public DashboardDataManager$$InjectAdapter() {
    // The keys are fully qualified type names. The third argument marks the binding as a
    // singleton, matching @Singleton on the class.
    super("com.hubspot.dashboard.DashboardDataManager", "members/com.hubspot.dashboard.DashboardDataManager", true, DashboardDataManager.class);
  }

  /** Used internally to link bindings/providers together at run time according to their dependency graph. */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // These key strings must match the dependency type names exactly. Renaming either type means
    // regenerating this adapter.
    cache = (Binding<DashboardDataCache>) linker.requestBinding("com.hubspot.dashboard.DashboardDataCache", DashboardDataManager.class, getClass().getClassLoader());
    client = (Binding<KatamariClient>) linker.requestBinding("com.hubspot.mrhand.katamari.KatamariClient", DashboardDataManager.class, getClass().getClassLoader());
  }

  /** Used internally to discover dependencies of this {@link Binding}'s targeted instance. */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(cache);
    getBindings.add(client);
  }

  /** Returns a fully injected instance of {@link DashboardDataManager}. */
  @Override public DashboardDataManager get() {
    // cache and client are set only by attach(), so get() must not be called before linking.
    DashboardDataManager result = new DashboardDataManager(cache.get(), client.get());
    return result;
  }

}
