/*
 * Supplies Dagger with TweetDetailActivity instances and with field injection for them. attach
 * resolves the MonitoringClient binding and BaseActivity's members binding through the linker, and
 * it must run before get or injectMembers because both read those fields. Injection sets the
 * activity's own client field first, then hands the same object to the supertype binding so
 * BaseActivity's fields are filled too.
 */
package com.hubspot.social.monitoring;

import com.hubspot.BaseActivity;
import com.hubspot.mrhand.social.monitoring.MonitoringClient;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding to inject a {@link TweetDetailActivity}
 */
public final class TweetDetailActivity$$InjectAdapter extends Binding<TweetDetailActivity> implements Provider<TweetDetailActivity>, MembersInjector<TweetDetailActivity> {
    /**
     * Stays null until attach runs, and is read on each injectMembers call.
     */
    private Binding<MonitoringClient> monitoringClient;
    private Binding<BaseActivity> supertype;

    public TweetDetailActivity$$InjectAdapter() {
        super("com.hubspot.social.monitoring.TweetDetailActivity", "members/com.hubspot.social.monitoring.TweetDetailActivity", false, TweetDetailActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        monitoringClient = (Binding<MonitoringClient>) linker.requestBinding("com.hubspot.mrhand.social.monitoring.MonitoringClient", TweetDetailActivity.class, getClass().getClassLoader());
        // The members key asks only for BaseActivity's field injection, never for a way to
        // construct one.
        supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.hubspot.BaseActivity", TweetDetailActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both go in the members set because the activity is built with its no-argument
        // constructor, so nothing is added to getBindings.
        injectMembersBindings.add(monitoringClient);
        injectMembersBindings.add(supertype);
    }

    @Override
    public TweetDetailActivity get() {
        TweetDetailActivity result = new TweetDetailActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(TweetDetailActivity object) {
        object.monitoringClient = monitoringClient.get();
        supertype.injectMembers(object);
    }

}
