/*
 * Provides ReachActivity instances to Dagger and injects them. attach resolves the
 * ReachDataManager binding and the BaseDrawerActivity members binding. get creates a new activity
 * and runs injectMembers on it. That sets reachDataManager and then passes the object to the
 * superclass binding for its own fields.
 */
package com.hubspot.social.reach;

import com.hubspot.BaseDrawerActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ReachActivity$$InjectAdapter extends Binding<ReachActivity> implements Provider<ReachActivity>, MembersInjector<ReachActivity> {
  private Binding<ReachDataManager> reachDataManager;
  private Binding<BaseDrawerActivity> supertype;

  public ReachActivity$$InjectAdapter() {
    super("com.hubspot.social.reach.ReachActivity", "members/com.hubspot.social.reach.ReachActivity", false, ReachActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    reachDataManager = (Binding<ReachDataManager>) linker.requestBinding("com.hubspot.social.reach.ReachDataManager", ReachActivity.class, getClass().getClassLoader());
    // The supertype binding carries the BaseDrawerActivity fields, so the superclass's injections
    // are not skipped.
    supertype = (Binding<BaseDrawerActivity>) linker.requestBinding("members/com.hubspot.BaseDrawerActivity", ReachActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings are listed as members-injection dependencies, not provision dependencies.
    injectMembersBindings.add(reachDataManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ReachActivity get() {
    ReachActivity result = new ReachActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ReachActivity object) {
    // This class's own field is set first, and then the superclass members are injected.
    object.reachDataManager = reachDataManager.get();
    supertype.injectMembers(object);
  }
}
