/*
 * Supplies EmailMetricsMap instances to the dependency graph. attach looks up the EventBus binding
 * through the linker, and getDependencies reports that binding as a dependency. get then builds a
 * new map around the bus that binding provides. attach must run before get, or eBus is still null.
 */
package com.hubspot.email;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

public final class EmailMetricsMap$$InjectAdapter extends Binding<EmailMetricsMap> implements Provider<EmailMetricsMap> {
  private Binding<EventBus> eBus;

  public EmailMetricsMap$$InjectAdapter() {
    super("com.hubspot.email.EmailMetricsMap", "members/com.hubspot.email.EmailMetricsMap", true, EmailMetricsMap.class);
  }

  @Override
  public void attach(Linker linker) {
    eBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", EmailMetricsMap.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(eBus);
  }

  @Override
  public EmailMetricsMap get() {
    EmailMetricsMap result = new EmailMetricsMap(eBus.get());
    return result;
  }
}
