package com.hubspot.social;

import com.hubspot.BaseDrawerActivity;
import com.hubspot.mrhand.social.PublishingClient;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for {@link com.hubspot.social.SocialActivity}'s members.  This binding delegates to
 * superclass binding through the member injection process.
 */
public final class SocialActivity$$InjectAdapter extends Binding<SocialActivity>
        implements MembersInjector<SocialActivity> {
    /**
     * These bindings are resolved in attach() and read on every injectMembers call.
     */
    private Binding<PublishingClient> publishingClient;
    private Binding<SocialDataMap> socialDataMap;
    private Binding<BaseDrawerActivity> supertype;

    public SocialActivity$$InjectAdapter() {
        // The provide key is null, so Dagger never constructs SocialActivity; it only fills its
        // fields. It is not a singleton.
        super(null, "members/com.hubspot.social.SocialActivity", false,
                SocialActivity.class);
    }

    /**
     * Used internally by Dagger to fetch and wire the member bindings.
     */
    @Override
    public void attach(Linker linker) {
        publishingClient = (Binding<PublishingClient>) linker.requestBinding("com.hubspot.mrhand.social.PublishingClient",
                SocialActivity.class, getClass().getClassLoader());
        socialDataMap = (Binding<SocialDataMap>) linker.requestBinding("com.hubspot.social.SocialDataMap", SocialActivity.class,
                getClass().getClassLoader());
        // The members key for BaseDrawerActivity lets the superclass's injected fields be filled
        // by its own adapter.
        supertype = (Binding<BaseDrawerActivity>) linker.requestBinding("members/com.hubspot.BaseDrawerActivity",
                SocialActivity.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally by Dagger to collect the member bindings.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All three are members bindings, because the object already exists when injection
        // happens.
        injectMembersBindings.add(publishingClient);
        injectMembersBindings.add(socialDataMap);
        injectMembersBindings.add(supertype);
    }

    /**
     * Injects the provided object's members.
     */
    @Override
    public void injectMembers(SocialActivity object) {
        // This class's own fields are set first, then the object is handed to the superclass
        // injector.
        object.publishingClient = publishingClient.get();
        object.socialDataMap = socialDataMap.get();
        supertype.injectMembers(object);
    }

}
