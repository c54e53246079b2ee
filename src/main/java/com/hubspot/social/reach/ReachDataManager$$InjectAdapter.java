/*
 * Dagger binding that builds the singleton ReachDataManager through its injected constructor.
 * attach resolves the EventBus and ReachClient bindings through the Linker. getDependencies lists
 * both in getBindings, because both are constructor arguments. get passes them straight to the
 * constructor. There is no members injection, so this class does not implement MembersInjector.
 */
package com.hubspot.social.reach;

import com.hubspot.mrhand.social.reach.ReachClient;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

public final class ReachDataManager$$InjectAdapter extends Binding<ReachDataManager> implements Provider<ReachDataManager> {
  private Binding<EventBus> eventBus;
  private Binding<ReachClient> reachClient;

  public ReachDataManager$$InjectAdapter() {
    // true marks the binding as a singleton, so the graph keeps the one ReachDataManager it
    // builds.
    super("com.hubspot.social.reach.ReachDataManager", "members/com.hubspot.social.reach.ReachDataManager", true, ReachDataManager.class);
  }

  @Override public void attach(Linker linker) {
    eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", ReachDataManager.class, getClass().getClassLoader());
    reachClient = (Binding<ReachClient>) linker.requestBinding("com.hubspot.mrhand.social.reach.ReachClient", ReachDataManager.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(eventBus);
    getBindings.add(reachClient);
  }

  @Override public ReachDataManager get() {
    ReachDataManager result = new ReachDataManager(eventBus.get(), reachClient.get());
    return result;
  }

}
