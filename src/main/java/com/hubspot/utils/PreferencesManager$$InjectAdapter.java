/*
 * Dagger binding that builds PreferencesManager through its injected constructor, using the
 * Context binding requested from the linker. attach must run before get, since get reads context,
 * and each get call creates a new instance. getDependencies reports the Context binding so the
 * graph can link it.
 */
package com.hubspot.utils;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PreferencesManager$$InjectAdapter extends Binding<PreferencesManager> implements Provider<PreferencesManager> {
  private Binding<Context> context;

  public PreferencesManager$$InjectAdapter() {
    super("com.hubspot.utils.PreferencesManager", "members/com.hubspot.utils.PreferencesManager", false, PreferencesManager.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", PreferencesManager.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
  }

  @Override
  public PreferencesManager get() {
    PreferencesManager result = new PreferencesManager(context.get());
    return result;
  }
}
