/*
 * Lets Dagger build and inject a BaseActivity: attach looks up the PreferencesManager binding and
 * the members binding of TrackedActivity through the linker, getDependencies reports both as
 * member-injection dependencies, and injectMembers fills prefs before handing the object to the
 * superclass binding. attach must run before get or injectMembers, since both binding fields are
 * null until then.
 */
package com.hubspot;

import com.hubspot.tracking.TrackedActivity;
import com.hubspot.utils.PreferencesManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that injects the members of BaseActivity without reflection.
 */
public final class BaseActivity$$InjectAdapter extends Binding<BaseActivity> implements Provider<BaseActivity>,
        MembersInjector<BaseActivity> {
    private Binding<PreferencesManager> prefs;
    private Binding<TrackedActivity> supertype;

    public BaseActivity$$InjectAdapter() {
        super("com.hubspot.BaseActivity", "members/com.hubspot.BaseActivity", false,
                BaseActivity.class);
    }

    @Override public void attach(Linker linker) {
        prefs = (Binding<PreferencesManager>)linker.requestBinding(
                "com.hubspot.utils.PreferencesManager", BaseActivity.class,
                getClass().getClassLoader());
        // The trailing false lets TrackedActivity have no injectable members of its own without
        // failing the lookup.
        supertype = (Binding<TrackedActivity>)linker.requestBinding(
                "members/com.hubspot.tracking.TrackedActivity", BaseActivity.class,
                getClass().getClassLoader(), false, true);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings,
                                          Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(prefs);
        injectMembersBindings.add(supertype);
    }

    @Override public BaseActivity get() {
        BaseActivity result = new BaseActivity();
        injectMembers(result);
        return result;
    }

    @Override public void injectMembers(BaseActivity object) {
        object.prefs = prefs.get();
        // Superclass members are injected after prefs, through TrackedActivity's own members
        // binding rather than by setting its fields here.
        supertype.injectMembers(object);
    }
}
