/*
 * Dagger binding that builds an AddStreamDialogFragment and fills its streamManager and
 * monitoringClient fields. The Linker must call attach before get or injectMembers, because both
 * field bindings stay null until then. get calls the no-argument constructor and then hands the
 * new instance to injectMembers.
 */
package com.hubspot.social.monitoring;

import com.hubspot.mrhand.social.monitoring.MonitoringClient;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AddStreamDialogFragment$$InjectAdapter extends Binding<AddStreamDialogFragment> implements Provider<AddStreamDialogFragment>, MembersInjector<AddStreamDialogFragment> {
  private Binding<MonitoringStreamManager> streamManager;
  private Binding<MonitoringClient> monitoringClient;

  public AddStreamDialogFragment$$InjectAdapter() {
    // The two strings are the provide key and the members-injection key. false marks the binding
    // as not a singleton, so each get returns a new fragment.
    super("com.hubspot.social.monitoring.AddStreamDialogFragment", "members/com.hubspot.social.monitoring.AddStreamDialogFragment", false, AddStreamDialogFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    streamManager = (Binding<MonitoringStreamManager>) linker.requestBinding("com.hubspot.social.monitoring.MonitoringStreamManager", AddStreamDialogFragment.class, getClass().getClassLoader());
    monitoringClient = (Binding<MonitoringClient>) linker.requestBinding("com.hubspot.mrhand.social.monitoring.MonitoringClient", AddStreamDialogFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings go only into the members set because the constructor needs no dependencies;
    // the fields are filled after construction.
    injectMembersBindings.add(streamManager);
    injectMembersBindings.add(monitoringClient);
  }

  @Override
  public AddStreamDialogFragment get() {
    AddStreamDialogFragment result = new AddStreamDialogFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AddStreamDialogFragment object) {
    object.streamManager = streamManager.get();
    object.monitoringClient = monitoringClient.get();
  }

}
