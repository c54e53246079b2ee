package com.hubspot.social.monitoring;

import com.hubspot.infinitelistview.BaseInfiniteScrollAdapter;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding representing a type that can be injected.
 *
 * @generated
 */
@SuppressWarnings("unchecked")
public final class StreamItemsAdapter$$InjectAdapter extends Binding<StreamItemsAdapter> implements MembersInjector<StreamItemsAdapter> {
  private Binding<MonitoringIntelligenceCoordinator> intelCoordinator;
  private Binding<BaseInfiniteScrollAdapter> supertype;

  public StreamItemsAdapter$$InjectAdapter() {
    super(null, "members/com.hubspot.social.monitoring.StreamItemsAdapter", false, StreamItemsAdapter.class);
  }

  @Override public void attach(Linker linker) {
    intelCoordinator = (Binding<MonitoringIntelligenceCoordinator>) linker.requestBinding("com.hubspot.social.monitoring.MonitoringIntelligenceCoordinator", StreamItemsAdapter.class, getClass().getClassLoader());
    supertype = (Binding<BaseInfiniteScrollAdapter>) linker.requestBinding("members/com.hubspot.infinitelistview.BaseInfiniteScrollAdapter", StreamItemsAdapter.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(intelCoordinator);
    injectMembersBindings.add(supertype);
  }

  @Override public void injectMembers(StreamItemsAdapter object) {
    object.intelCoordinator = intelCoordinator.get();
    supertype.injectMembers(object);
  }

}
