package com.hubspot.social.monitoring;

import com.hubspot.BaseDialogFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing a type that can be injected.
 *
 * @generated
 */
@SuppressWarnings("unchecked")
public final class StreamSettingsFragment$$InjectAdapter extends Binding<StreamSettingsFragment> implements Provider<StreamSettingsFragment>, MembersInjector<StreamSettingsFragment> {
  private Binding<MonitoringStreamManager> streamManager;
  private Binding<BaseDialogFragment> supertype;

  public StreamSettingsFragment$$InjectAdapter() {
    super("com.hubspot.social.monitoring.StreamSettingsFragment", "members/com.hubspot.social.monitoring.StreamSettingsFragment", false, StreamSettingsFragment.class);
  }

  @Override public void attach(Linker linker) {
    streamManager = (Binding<MonitoringStreamManager>) linker.requestBinding("com.hubspot.social.monitoring.MonitoringStreamManager", StreamSettingsFragment.class, getClass().getClassLoader());
    supertype = (Binding<BaseDialogFragment>) linker.requestBinding("members/com.hubspot.BaseDialogFragment", StreamSettingsFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(streamManager);
    injectMembersBindings.add(supertype);
  }

  @Override public StreamSettingsFragment get() {
    StreamSettingsFragment result = new StreamSettingsFragment();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(StreamSettingsFragment object) {
    object.streamManager = streamManager.get();
    supertype.injectMembers(object);
  }

}
