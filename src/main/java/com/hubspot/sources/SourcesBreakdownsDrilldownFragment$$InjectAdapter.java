/*
 * Supplies SourcesBreakdownsDrilldownFragment instances to the Dagger object graph and fills in
 * their injected sourcesDataManager field. The Linker must call attach first, because get and
 * injectMembers both read the binding that attach resolves. getDependencies reports that binding
 * as a members-injection dependency only, since the fragment is built with its no-argument
 * constructor.
 */
package com.hubspot.sources;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link SourcesBreakdownsDrilldownFragment}'s members.
 */
public final class SourcesBreakdownsDrilldownFragment$$InjectAdapter extends Binding<SourcesBreakdownsDrilldownFragment> implements Provider<SourcesBreakdownsDrilldownFragment>, MembersInjector<SourcesBreakdownsDrilldownFragment> {
  /**
   * Resolved in attach and null until then.
   */
  private Binding<SourcesDataManager> sourcesDataManager;

  public SourcesBreakdownsDrilldownFragment$$InjectAdapter() {
    // Passes the provider key, the members-injection key, false for a non-singleton binding, and
    // the class that requires it.
    super("com.hubspot.sources.SourcesBreakdownsDrilldownFragment", "members/com.hubspot.sources.SourcesBreakdownsDrilldownFragment", false, SourcesBreakdownsDrilldownFragment.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    sourcesDataManager = (Binding<SourcesDataManager>) linker.requestBinding("com.hubspot.sources.SourcesDataManager", SourcesBreakdownsDrilldownFragment.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(sourcesDataManager);
  }

  @Override public SourcesBreakdownsDrilldownFragment get() {
    SourcesBreakdownsDrilldownFragment result = new SourcesBreakdownsDrilldownFragment();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(SourcesBreakdownsDrilldownFragment object) {
    // Each call asks the binding for a value, so the field gets whatever scope SourcesDataManager
    // is bound with.
    object.sourcesDataManager = sourcesDataManager.get();
  }
}
