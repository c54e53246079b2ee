/*
 * Dagger binding that builds a ReachBreakdownsFragment and fills its injected
 * GraphSelectionStateManager field. attach resolves that binding through the Linker, and
 * getDependencies lists it as a members-injection dependency. get runs the no-argument constructor
 * and then injectMembers. The fragment also calls inject(this) on itself, which goes through
 * injectMembers. attach must run before the other methods use the binding.
 */
package com.hubspot.social.reach;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ReachBreakdownsFragment$$InjectAdapter extends Binding<ReachBreakdownsFragment> implements Provider<ReachBreakdownsFragment>, MembersInjector<ReachBreakdownsFragment> {
  private Binding<GraphSelectionStateManager> selectionStateManager;

  public ReachBreakdownsFragment$$InjectAdapter() {
    // false means a new fragment is built on every get rather than one shared singleton.
    super("com.hubspot.social.reach.ReachBreakdownsFragment", "members/com.hubspot.social.reach.ReachBreakdownsFragment", false, ReachBreakdownsFragment.class);
  }

  @Override public void attach(Linker linker) {
    selectionStateManager = (Binding<GraphSelectionStateManager>) linker.requestBinding("com.hubspot.social.reach.GraphSelectionStateManager", ReachBreakdownsFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(selectionStateManager);
  }

  @Override public ReachBreakdownsFragment get() {
    ReachBreakdownsFragment result = new ReachBreakdownsFragment();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(ReachBreakdownsFragment object) {
    object.selectionStateManager = selectionStateManager.get();
  }

}
