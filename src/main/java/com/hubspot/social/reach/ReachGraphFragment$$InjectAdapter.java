package com.hubspot.social.reach;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding adapter for Dagger object graph of
 * {@link com.hubspot.social.reach.ReachGraphFragment}.
 */
public final class ReachGraphFragment$$InjectAdapter extends Binding<ReachGraphFragment> implements Provider<ReachGraphFragment>, MembersInjector<ReachGraphFragment> {
  private Binding<GraphSelectionStateManager> selectionStateManager;

  public ReachGraphFragment$$InjectAdapter() {
    // Arguments are the provider key, the members-injection key, false for not a singleton, and
    // the class.
    super("com.hubspot.social.reach.ReachGraphFragment", "members/com.hubspot.social.reach.ReachGraphFragment", false, ReachGraphFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) {
    // The binding is looked up by the fully qualified class name, so this string must follow any
    // rename or move of GraphSelectionStateManager.
    selectionStateManager = (Binding<GraphSelectionStateManager>) linker.requestBinding("com.hubspot.social.reach.GraphSelectionStateManager", ReachGraphFragment.class, getClass().getClassLoader());
  }

  /**
   * Used internally gather all dependencies of the given set.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed only as a members-injection dependency, because the fragment is built with its
    // no-argument constructor.
    injectMembersBindings.add(selectionStateManager);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<ReachGraphFragment>}.
   */
  @Override public ReachGraphFragment get() {
    ReachGraphFragment result = new ReachGraphFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code MembersInjector<ReachGraphFragment>}.
   */
  @Override public void injectMembers(ReachGraphFragment object) {
    // Assigns the package-private field directly, which works only while the adapter stays in the
    // fragment's package.
    object.selectionStateManager = selectionStateManager.get();
  }

}
