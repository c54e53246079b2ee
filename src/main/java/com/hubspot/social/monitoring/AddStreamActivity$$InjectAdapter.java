/*
 * Builds AddStreamActivity for Dagger and fills its MonitoringClient and MonitoringStreamManager
 * fields. attach must run first, because it looks up the two bindings whose get methods
 * injectMembers calls. getDependencies reports both bindings to the graph as members-injection
 * dependencies.
 */
package com.hubspot.social.monitoring;

import com.hubspot.mrhand.social.monitoring.MonitoringClient;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AddStreamActivity$$InjectAdapter extends Binding<AddStreamActivity> implements Provider<AddStreamActivity>, MembersInjector<AddStreamActivity> {
  private Binding<MonitoringClient> monitoringClient;
  private Binding<MonitoringStreamManager> streamManager;

  public AddStreamActivity$$InjectAdapter() {
    // Passes the provide key, the members key with the "members/" prefix, false for not a
    // singleton, and the class that requires the binding.
    super("com.hubspot.social.monitoring.AddStreamActivity", "members/com.hubspot.social.monitoring.AddStreamActivity", false, AddStreamActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Bindings are requested by fully qualified class name, with AddStreamActivity recorded as the
    // class that requires them.
    monitoringClient = (Binding<MonitoringClient>) linker.requestBinding("com.hubspot.mrhand.social.monitoring.MonitoringClient", AddStreamActivity.class, getClass().getClassLoader());
    streamManager = (Binding<MonitoringStreamManager>) linker.requestBinding("com.hubspot.social.monitoring.MonitoringStreamManager", AddStreamActivity.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(monitoringClient);
    injectMembersBindings.add(streamManager);
  }

  @Override
  public AddStreamActivity get() {
    // Uses the no-argument constructor, then fills the injected fields the same way injectMembers
    // does for an instance the framework created.
    AddStreamActivity result = new AddStreamActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AddStreamActivity object) {
    object.monitoringClient = monitoringClient.get();
    object.streamManager = streamManager.get();
  }
}
