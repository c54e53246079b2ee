/*
 * Dagger binding that builds MonitoringIntelligenceCoordinator by constructor injection with an
 * EventBus. attach must run before get, which passes the resolved bus straight to the constructor.
 */
package com.hubspot.social.monitoring;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that creates the singleton MonitoringIntelligenceCoordinator.
 */
public final class MonitoringIntelligenceCoordinator$$InjectAdapter extends Binding<MonitoringIntelligenceCoordinator> implements Provider<MonitoringIntelligenceCoordinator> {

    private Binding<EventBus> eventBus;

    public MonitoringIntelligenceCoordinator$$InjectAdapter() {
        // The third argument is true, which marks the binding as a singleton, matching @Singleton
        // on the class.
        super("com.hubspot.social.monitoring.MonitoringIntelligenceCoordinator", "members/com.hubspot.social.monitoring.MonitoringIntelligenceCoordinator", true, MonitoringIntelligenceCoordinator.class);
    }

    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        eventBus = (Binding<EventBus>)
                linker.requestBinding("de.greenrobot.event.EventBus", MonitoringIntelligenceCoordinator.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // The bus goes in getBindings, not injectMembersBindings, because it is a constructor
        // argument rather than an injected field.
        getBindings.add(eventBus);
    }

    @Override
    public MonitoringIntelligenceCoordinator get() {
        MonitoringIntelligenceCoordinator result = new MonitoringIntelligenceCoordinator(eventBus.get());
        return result;
    }
}
