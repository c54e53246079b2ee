/*
 * Supplies SourcesActivity instances to Dagger's object graph and fills their injected fields. The
 * Linker calls attach first to resolve the two bindings that get and injectMembers read.
 * getDependencies then reports both bindings as members-injection dependencies so the graph can
 * link and check them.
 */
package com.hubspot.sources;

import com.hubspot.BaseDrawerActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code com.hubspot.sources.SourcesActivity}.
 */
public final class SourcesActivity$$InjectAdapter extends Binding<SourcesActivity> implements Provider<SourcesActivity>, MembersInjector<SourcesActivity> {
  private Binding<SourcesDataManager> sourcesDataManager;
  private Binding<BaseDrawerActivity> supertype;

  public SourcesActivity$$InjectAdapter() {
    // The first key names the provider binding and the second the members binding; false marks the
    // binding as not a singleton, so each get call builds a new activity.
    super("com.hubspot.sources.SourcesActivity", "members/com.hubspot.sources.SourcesActivity", false, SourcesActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    sourcesDataManager = (Binding<SourcesDataManager>) linker.requestBinding("com.hubspot.sources.SourcesDataManager", SourcesActivity.class, getClass().getClassLoader());
    // The superclass is requested by its members key only, so BaseDrawerActivity's own injected
    // fields get filled after this class's field.
    supertype = (Binding<BaseDrawerActivity>) linker.requestBinding("members/com.hubspot.BaseDrawerActivity", SourcesActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to collect dependencies of bindings/providers
   * according to their dependency graph.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(sourcesDataManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SourcesActivity get() {
    SourcesActivity result = new SourcesActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SourcesActivity object) {
    // This class's field is set before the superclass's members are injected.
    object.sourcesDataManager = sourcesDataManager.get();
    supertype.injectMembers(object);
  }

}
