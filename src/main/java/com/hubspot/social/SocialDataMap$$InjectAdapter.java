package com.hubspot.social;

import com.hubspot.mrhand.social.PublishingClient;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link com.hubspot.social.SocialDataMap}.
 */
public final class SocialDataMap$$InjectAdapter extends Binding<SocialDataMap> implements Provider<SocialDataMap> {
    /**
     * These bindings are resolved in attach() and become the constructor arguments in get().
     */
    private Binding<EventBus> eventBus;
    private Binding<PublishingClient> publishingClient;

    public SocialDataMap$$InjectAdapter() {
        // The third argument marks this binding as a singleton, matching @Singleton on
        // SocialDataMap. Dagger then reuses one instance for every injection.
        super("com.hubspot.social.SocialDataMap", "members/com.hubspot.social.SocialDataMap", true, SocialDataMap.class);
    }

    /**
     * Used internally by Dagger to fetch and wire the dependent bindings.
     */
    @Override
    public void attach(Linker linker) {
        eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", SocialDataMap.class, getClass().getClassLoader());
        publishingClient = (Binding<PublishingClient>) linker.requestBinding("com.hubspot.mrhand.social.PublishingClient", SocialDataMap.class, getClass().getClassLoader());
    }


    /**
     * Used internally by Dagger to collect the dependent bindings.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both dependencies are constructor arguments, so they go in getBindings. No members
        // bindings are needed.
        getBindings.add(eventBus);
        getBindings.add(publishingClient);
    }

    /**
     * Returns the fully provisioned instance satisfying this binding.
     */
    @Override
    public SocialDataMap get() {
        // Constructing the object also registers it on the event bus.
        SocialDataMap result = new SocialDataMap(eventBus.get(), publishingClient.get());
        return result;
    }
}
