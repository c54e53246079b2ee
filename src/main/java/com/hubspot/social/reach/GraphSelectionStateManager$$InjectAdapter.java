/*
 * Supplies GraphSelectionStateManager instances to Dagger. attach resolves the EventBus binding,
 * getDependencies reports it, and get builds the manager by passing that bus to its constructor.
 */
package com.hubspot.social.reach;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

public final class GraphSelectionStateManager$$InjectAdapter extends Binding<GraphSelectionStateManager> implements Provider<GraphSelectionStateManager> {
  private Binding<EventBus> eBus;

  public GraphSelectionStateManager$$InjectAdapter() {
    super("com.hubspot.social.reach.GraphSelectionStateManager", "members/com.hubspot.social.reach.GraphSelectionStateManager", true, GraphSelectionStateManager.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The binding is looked up by the EventBus class name, so an EventBus binding must be
    // available in the graph.
    eBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", GraphSelectionStateManager.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(eBus);
  }

  @Override
  public GraphSelectionStateManager get() {
    // Construction goes through the constructor, so the manager registers on the bus as soon as it
    // is built.
    GraphSelectionStateManager result = new GraphSelectionStateManager(eBus.get());
    return result;
  }
}
