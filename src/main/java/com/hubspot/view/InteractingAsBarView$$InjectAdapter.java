/*
 * Injects the three @Inject fields of InteractingAsBarView for Dagger. attach looks up a binding
 * for each field's type, getDependencies reports them as member-injection dependencies, and
 * injectMembers copies an instance from each into the view. attach has to run before
 * injectMembers, since the binding fields stay null until then.
 */
package com.hubspot.view;

import com.hubspot.social.SocialDataMap;
import com.hubspot.social.monitoring.MonitoringStreamManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

/**
 * A class used by Dagger to inject the dependencies of InteractingAsBarView
 */
public final class InteractingAsBarView$$InjectAdapter extends Binding<InteractingAsBarView> implements MembersInjector<InteractingAsBarView> {
  private Binding<SocialDataMap> socialDataProvider;
  private Binding<EventBus> eventBus;
  private Binding<MonitoringStreamManager> streamManager;

  public InteractingAsBarView$$InjectAdapter() {
    // No provide key, only the members-injection key, and not a singleton.
    super(null, "members/com.hubspot.view.InteractingAsBarView", false, com.hubspot.view.InteractingAsBarView.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each key is the field type's fully qualified name; the view class is given as the requester,
    // and this class's loader loads the binding.
    socialDataProvider = (Binding<SocialDataMap>) linker.requestBinding("com.hubspot.social.SocialDataMap", com.hubspot.view.InteractingAsBarView.class, getClass().getClassLoader());
    eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", com.hubspot.view.InteractingAsBarView.class, getClass().getClassLoader());
    streamManager = (Binding<MonitoringStreamManager>) linker.requestBinding("com.hubspot.social.monitoring.MonitoringStreamManager", com.hubspot.view.InteractingAsBarView.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(socialDataProvider);
    injectMembersBindings.add(eventBus);
    injectMembersBindings.add(streamManager);
  }

  @Override
  public void injectMembers(com.hubspot.view.InteractingAsBarView object) {
    // Assigns the package-private fields directly, with one get() per field.
    object.socialDataProvider = socialDataProvider.get();
    object.eventBus = eventBus.get();
    object.streamManager = streamManager.get();
  }

}
