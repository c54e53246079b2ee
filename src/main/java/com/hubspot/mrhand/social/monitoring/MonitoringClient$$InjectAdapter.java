package com.hubspot.mrhand.social.monitoring;

import com.hubspot.mrhand.BaseClient;
import com.hubspot.social.SocialDataMap;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding from {@link javax.inject.Provider Provider&lt;X&gt;} to
 * {@link dagger.MembersInjector MembersInjector&lt;T extends X&gt;} in order to inject
 * {@link MonitoringClient}.
 */
public final class MonitoringClient$$InjectAdapter
    extends Binding<MonitoringClient>
    implements Provider<MonitoringClient>, MembersInjector<MonitoringClient> {
  private Binding<SocialDataMap> dataMap;
  private Binding<BaseClient> supertype;

  public MonitoringClient$$InjectAdapter() {
    // true marks the binding as a singleton, matching @Singleton on the class, so the graph hands
    // out one shared client.
    super("com.hubspot.mrhand.social.monitoring.MonitoringClient", "members/com.hubspot.mrhand.social.monitoring.MonitoringClient", true, MonitoringClient.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    dataMap = (Binding<SocialDataMap>) linker.requestBinding("com.hubspot.social.SocialDataMap", MonitoringClient.class, getClass().getClassLoader());
    // Members binding for BaseClient. The trailing flags let it resolve even when BaseClient
    // itself declares no injected members.
    supertype = (Binding<BaseClient>) linker.requestBinding("members/com.hubspot.mrhand.BaseClient", MonitoringClient.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Adds the bindings needed to construct {@link MonitoringClient} and
   * inject its members to the given sets.
   *
   * @param getBindings set of bindings needed for construction
   * @param injectMembersBindings set of bindings needed for member injection
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // SocialDataMap is a constructor argument, so it goes in the construction set; only superclass
    // members are injected afterwards.
    getBindings.add(dataMap);
    injectMembersBindings.add(supertype);
  }

  @Override
  public MonitoringClient get() {
    MonitoringClient result = new MonitoringClient(dataMap.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MonitoringClient object) {
    // MonitoringClient declares no injected fields of its own, so member injection is handed to
    // BaseClient's binding.
    supertype.injectMembers(object);
  }
}
