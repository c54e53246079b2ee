/*
 * Dagger binding for MonitoringActivity. attach looks up five bindings by key through the Linker,
 * and getDependencies reports all of them as member-injection dependencies. get builds the
 * activity with its no-argument constructor and then calls injectMembers. injectMembers fills the
 * four monitoring fields and then hands the object to SocialActivity's member binding. attach must
 * run before get or injectMembers, because until then every Binding field is null.
 */
package com.hubspot.social.monitoring;

import com.hubspot.mrhand.social.monitoring.MonitoringClient;
import com.hubspot.social.SocialActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that creates MonitoringActivity and injects its members.
 */
public final class MonitoringActivity$$InjectAdapter extends Binding<MonitoringActivity>
        implements Provider<MonitoringActivity>, MembersInjector<MonitoringActivity> {

    private Binding<MonitoringIntelligenceCoordinator> intelligenceCoordinator;
    private Binding<EventBus> monitoringEventBus;
    private Binding<MonitoringClient> monitoringClient;
    private Binding<MonitoringStreamManager> streamManager;
    private Binding<SocialActivity> supertype;

    public MonitoringActivity$$InjectAdapter() {
        // The third argument is false, so the activity is not a singleton: each get call creates a
        // new instance. The "members/" key names the member-injection binding, which is separate
        // from the provider key.
        super("com.hubspot.social.monitoring.MonitoringActivity", "members/com.hubspot.social.monitoring.MonitoringActivity", false, MonitoringActivity.class);
    }

    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        intelligenceCoordinator = (Binding<MonitoringIntelligenceCoordinator>)
                linker.requestBinding("com.hubspot.social.monitoring.MonitoringIntelligenceCoordinator", MonitoringActivity.class, getClass().getClassLoader());

        monitoringEventBus = (Binding<EventBus>)
                linker.requestBinding("de.greenrobot.event.EventBus", MonitoringActivity.class, getClass().getClassLoader());

        monitoringClient = (Binding<MonitoringClient>)
                linker.requestBinding("com.hubspot.mrhand.social.monitoring.MonitoringClient", MonitoringActivity.class, getClass().getClassLoader());

        streamManager = (Binding<MonitoringStreamManager>)
                linker.requestBinding("com.hubspot.social.monitoring.MonitoringStreamManager", MonitoringActivity.class, getClass().getClassLoader());

        // The "members/" prefix asks for SocialActivity's member injector rather than a provider,
        // so the superclass's @Inject fields are filled on this same object.
        supertype = (Binding<SocialActivity>)
                linker.requestBinding("members/com.hubspot.social.SocialActivity", MonitoringActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All five go into the members set and none into getBindings, because the activity is
        // built through its plain constructor and gets everything by field injection.
        injectMembersBindings.add(intelligenceCoordinator);
        injectMembersBindings.add(monitoringEventBus);
        injectMembersBindings.add(monitoringClient);
        injectMembersBindings.add(streamManager);
        injectMembersBindings.add(supertype);
    }

    @Override
    public MonitoringActivity get() {
        MonitoringActivity result = new MonitoringActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(MonitoringActivity object) {
        object.intelligenceCoordinator = intelligenceCoordinator.get();
        object.monitoringEventBus = monitoringEventBus.get();
        object.monitoringClient = monitoringClient.get();
        object.streamManager = streamManager.get();
        // The subclass fields are set first and the superclass member injection runs last, on the
        // same instance.
        supertype.injectMembers(object);
    }
}
