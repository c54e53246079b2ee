/*
 * Dagger binding that creates StreamFragment instances and fills in their five injected fields.
 * attach has to run first, because it looks up each dependency's binding by key from the Linker.
 * getDependencies then reports those bindings so the graph can link them. injectMembers reads a
 * value from each binding and afterwards hands the object to BaseFragment's members binding, which
 * fills the inherited fields. get builds a fragment with the no-argument constructor and injects
 * it the same way.
 */
package com.hubspot.social.monitoring;

import com.hubspot.BaseFragment;
import com.hubspot.social.SocialDataMap;
import com.hubspot.utils.PreferencesManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

public final class StreamFragment$$InjectAdapter extends Binding<StreamFragment> implements Provider<StreamFragment>, MembersInjector<StreamFragment> {
  private Binding<MonitoringIntelligenceCoordinator> intelCoordinator;
  private Binding<EventBus> eventBus;
  private Binding<MonitoringStreamManager> streamManager;
  private Binding<PreferencesManager> preferencesManager;
  private Binding<SocialDataMap> socialDataMap;
  private Binding<BaseFragment> supertype;

  public StreamFragment$$InjectAdapter() {
    // Registered under both the plain class key and its members/ key, and not as a singleton, so
    // every call to get() returns a new fragment.
    super("com.hubspot.social.monitoring.StreamFragment", "members/com.hubspot.social.monitoring.StreamFragment", false, StreamFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    intelCoordinator = (Binding<MonitoringIntelligenceCoordinator>) linker.requestBinding("com.hubspot.social.monitoring.MonitoringIntelligenceCoordinator", StreamFragment.class, getClass().getClassLoader());
    eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", StreamFragment.class, getClass().getClassLoader());
    streamManager = (Binding<MonitoringStreamManager>) linker.requestBinding("com.hubspot.social.monitoring.MonitoringStreamManager", StreamFragment.class, getClass().getClassLoader());
    preferencesManager = (Binding<PreferencesManager>) linker.requestBinding("com.hubspot.utils.PreferencesManager", StreamFragment.class, getClass().getClassLoader());
    socialDataMap = (Binding<SocialDataMap>) linker.requestBinding("com.hubspot.social.SocialDataMap", StreamFragment.class, getClass().getClassLoader());
    // The members/ key asks only for BaseFragment's field injection, not for a way to construct a
    // BaseFragment.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.hubspot.BaseFragment", StreamFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All six bindings go into the members-injection set and none into getBindings, because the
    // fragment takes nothing through its constructor.
    injectMembersBindings.add(intelCoordinator);
    injectMembersBindings.add(eventBus);
    injectMembersBindings.add(streamManager);
    injectMembersBindings.add(preferencesManager);
    injectMembersBindings.add(socialDataMap);
    injectMembersBindings.add(supertype);
  }

  @Override
  public StreamFragment get() {
    StreamFragment result = new StreamFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(StreamFragment object) {
    object.intelCoordinator = intelCoordinator.get();
    object.eventBus = eventBus.get();
    object.streamManager = streamManager.get();
    object.preferencesManager = preferencesManager.get();
    object.socialDataMap = socialDataMap.get();
    // The supertype's injection runs after this class's own five fields are assigned.
    supertype.injectMembers(object);
  }
}
