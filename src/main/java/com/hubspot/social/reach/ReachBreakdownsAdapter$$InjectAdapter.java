/*
 * Dagger binding that builds a ReachBreakdownsAdapter and fills its injected field. attach asks
 * the Linker for the GraphSelectionStateManager binding, and getDependencies reports it as a
 * members-injection dependency. get calls the no-argument constructor and then injectMembers,
 * which assigns the field from that binding. attach must run before get or injectMembers, because
 * until then the binding field is null.
 */
package com.hubspot.social.reach;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ReachBreakdownsAdapter$$InjectAdapter extends Binding<ReachBreakdownsAdapter> implements Provider<ReachBreakdownsAdapter>, MembersInjector<ReachBreakdownsAdapter> {
  private Binding<GraphSelectionStateManager> selectionStateManager;

  public ReachBreakdownsAdapter$$InjectAdapter() {
    // The false argument marks this binding as not a singleton, so each get call builds a new
    // adapter.
    super("com.hubspot.social.reach.ReachBreakdownsAdapter", "members/com.hubspot.social.reach.ReachBreakdownsAdapter", false, ReachBreakdownsAdapter.class);
  }

  @Override public void attach(Linker linker) {
    selectionStateManager = (Binding<GraphSelectionStateManager>) linker.requestBinding("com.hubspot.social.reach.GraphSelectionStateManager", ReachBreakdownsAdapter.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed under injectMembersBindings rather than getBindings because the manager is assigned
    // to a field after construction, not passed to the constructor.
    injectMembersBindings.add(selectionStateManager);
  }

  @Override public ReachBreakdownsAdapter get() {
    ReachBreakdownsAdapter result = new ReachBreakdownsAdapter();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(ReachBreakdownsAdapter object) {
    object.selectionStateManager = selectionStateManager.get();
  }

}
