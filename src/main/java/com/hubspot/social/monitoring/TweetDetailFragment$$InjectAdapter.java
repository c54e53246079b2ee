/*
 * Builds and fills TweetDetailFragment instances for Dagger. attach resolves a binding for each of
 * the four injected services plus the BaseFragment members binding. getDependencies reports those
 * five bindings to the graph. injectMembers copies each service binding's value into the
 * fragment's fields and then delegates to the supertype binding. attach has to run before get or
 * injectMembers, because every binding field stays null until then.
 */
package com.hubspot.social.monitoring;

import com.hubspot.BaseFragment;
import com.hubspot.mrhand.social.PublishingClient;
import com.hubspot.mrhand.social.monitoring.MonitoringClient;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Dagger member injector for properties annotated with {@code @javax.inject.Inject} in
 * {@link com.hubspot.social.monitoring.TweetDetailFragment}.
 */
public final class TweetDetailFragment$$InjectAdapter extends Binding<TweetDetailFragment> implements Provider<TweetDetailFragment>, MembersInjector<TweetDetailFragment> {
  private Binding<MonitoringClient> monitoringClient;
  private Binding<PublishingClient> publishingClient;
  private Binding<MonitoringStreamManager> streamManager;
  private Binding<EventBus> eventBus;
  /**
   * A members-only binding for BaseFragment, so the superclass's injected fields are filled after
   * this class's own four.
   */
  private Binding<BaseFragment> supertype;

  public TweetDetailFragment$$InjectAdapter() {
    // The first key is for providing an instance and the second is for injecting members only.
    // false marks the binding as not a singleton, and the class is recorded as the owner of the
    // binding.
    super("com.hubspot.social.monitoring.TweetDetailFragment", "members/com.hubspot.social.monitoring.TweetDetailFragment", false, TweetDetailFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    monitoringClient = (Binding<MonitoringClient>) linker.requestBinding("com.hubspot.mrhand.social.monitoring.MonitoringClient", TweetDetailFragment.class, getClass().getClassLoader());
    publishingClient = (Binding<PublishingClient>) linker.requestBinding("com.hubspot.mrhand.social.PublishingClient", TweetDetailFragment.class, getClass().getClassLoader());
    streamManager = (Binding<MonitoringStreamManager>) linker.requestBinding("com.hubspot.social.monitoring.MonitoringStreamManager", TweetDetailFragment.class, getClass().getClassLoader());
    eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", TweetDetailFragment.class, getClass().getClassLoader());
    // Unlike the four requests above, this one uses the members/ key, so the resulting binding
    // only injects BaseFragment's fields and never constructs an object. The extra false and true
    // flags are passed to the linker along with the request.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.hubspot.BaseFragment", TweetDetailFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five bindings go into the members set and none into getBindings, because the fragment is
    // built with its no-argument constructor and needs nothing at construction time.
    injectMembersBindings.add(monitoringClient);
    injectMembersBindings.add(publishingClient);
    injectMembersBindings.add(streamManager);
    injectMembersBindings.add(eventBus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public TweetDetailFragment get() {
    // The plain constructor is used, so every dependency arrives through injectMembers on the next
    // line.
    TweetDetailFragment result = new TweetDetailFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(TweetDetailFragment object) {
    object.monitoringClient = monitoringClient.get();
    object.publishingClient = publishingClient.get();
    object.streamManager = streamManager.get();
    object.eventBus = eventBus.get();
    // Superclass fields are filled last. Each get() above asks the bound provider, and the
    // binding's scope decides whether the instance is shared.
    supertype.injectMembers(object);
  }

}
