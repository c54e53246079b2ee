package com.hubspot.sources;

import com.hubspot.mrhand.analytics.AnalyticsClient;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * A per-{@code @Inject}-constructor graph of dependencies for this class
 * to avoid reflection. This implementation is also used to inject members.
 */
public final class SourcesDataManager$$InjectAdapter extends Binding<SourcesDataManager> implements Provider<SourcesDataManager> {
  private Binding<EventBus> eventBus;
  private Binding<AnalyticsClient> analyticsClient;

  public SourcesDataManager$$InjectAdapter() {
    // The keys are the provide and members keys for this type. true marks the binding as a
    // singleton, matching @Singleton.
    super("com.hubspot.sources.SourcesDataManager", "members/com.hubspot.sources.SourcesDataManager", true, SourcesDataManager.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // The binding keys are fully qualified class names and must match the keys under which these
    // types are bound.
    eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", SourcesDataManager.class, getClass().getClassLoader());
    analyticsClient = (Binding<AnalyticsClient>) linker.requestBinding("com.hubspot.mrhand.analytics.AnalyticsClient", SourcesDataManager.class, getClass().getClassLoader());
  }

  /**
   * Used internally to gather the entire transitive dependency graph.
   * <p>This method is invoked after {@link #attach} to collect dependency
   * bindings that should be linked in too.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(eventBus);
    getBindings.add(analyticsClient);
  }

  @Override public SourcesDataManager get() {
    // Each call constructs a new instance, whose constructor registers it on the event bus.
    SourcesDataManager result = new SourcesDataManager(eventBus.get(), analyticsClient.get());
    return result;
  }

}
