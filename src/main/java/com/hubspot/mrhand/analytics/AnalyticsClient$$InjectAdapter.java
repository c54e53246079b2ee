/*
 * A Dagger binding that lets the object graph create AnalyticsClient and inject its members.
 * attach must run first: it requests the members binding for BaseClient, which getDependencies
 * then reports and injectMembers delegates to. get calls the no-argument constructor and then
 * injects members, so the only member injection performed is BaseClient's.
 */
package com.hubspot.mrhand.analytics;

import com.hubspot.mrhand.BaseClient;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AnalyticsClient$$InjectAdapter extends Binding<AnalyticsClient> implements Provider<AnalyticsClient>, MembersInjector<AnalyticsClient> {
    private Binding<BaseClient> supertype;

    public AnalyticsClient$$InjectAdapter() {
        // Passes the provider key, the members key, false for a non-singleton binding, and the
        // class that requires it.
        super("com.hubspot.mrhand.analytics.AnalyticsClient", "members/com.hubspot.mrhand.analytics.AnalyticsClient", false, AnalyticsClient.class);
    }
    @Override public void attach(Linker linker) {
        supertype = (Binding<BaseClient>) linker.requestBinding("members/com.hubspot.mrhand.BaseClient", AnalyticsClient.class, getClass().getClassLoader(), false, true);
    }
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(supertype);
    }
    @Override public AnalyticsClient get() {
        AnalyticsClient result = new AnalyticsClient();
        injectMembers(result);
        return result;
    }
    @Override public void injectMembers(AnalyticsClient object) {
        supertype.injectMembers(object);
    }
}
