package com.hubspot.social.monitoring.promoted;

import com.hubspot.BaseDialogFragment;
import com.hubspot.utils.PreferencesManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code com.hubspot.social.monitoring.promoted.PromotedStreamsDialogFragment}'s members.
 */
public final class PromotedStreamsDialogFragment$$InjectAdapter extends Binding<PromotedStreamsDialogFragment> implements Provider<PromotedStreamsDialogFragment>, MembersInjector<PromotedStreamsDialogFragment> {

    /**
     * Field injection for the fragment: its own PreferencesManager first, then the members of
     * BaseDialogFragment.
     */
    private Binding<PreferencesManager> preferencesManager;
    private Binding<BaseDialogFragment> supertype;

    /**
     * Creates a binding for {@code com.hubspot.social.monitoring.promoted.PromotedStreamsDialogFragment}'s members.
     */
    public PromotedStreamsDialogFragment$$InjectAdapter() {
        // Both keys must match the fully qualified class name. false means each get() builds a new
        // fragment rather than a singleton.
        super("com.hubspot.social.monitoring.promoted.PromotedStreamsDialogFragment", "members/com.hubspot.social.monitoring.promoted.PromotedStreamsDialogFragment", false, PromotedStreamsDialogFragment.class);
    }

    /**
     * Links the field bindings and other bindings in the dependency graph.
     */
    @Override
    public void attach(Linker linker) {
        preferencesManager = (Binding<PreferencesManager>) linker.requestBinding("com.hubspot.utils.PreferencesManager", PromotedStreamsDialogFragment.class, getClass().getClassLoader());
        // The supertype's members binding is requested so that BaseDialogFragment's own injected
        // fields are filled as well.
        supertype = (Binding<BaseDialogFragment>) linker.requestBinding("members/com.hubspot.BaseDialogFragment", PromotedStreamsDialogFragment.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Adds the field bindings and other bindings in the dependency graph.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both bindings are member injections; the fragment has no constructor dependencies.
        injectMembersBindings.add(preferencesManager);
        injectMembersBindings.add(supertype);
    }

    /**
     * Returns an injected instance of this {@code com.hubspot.social.monitoring.promoted.PromotedStreamsDialogFragment}.
     */
    @Override
    public PromotedStreamsDialogFragment get() {
        // The fragment is built with its no-arg constructor, and its fields are filled afterwards.
        PromotedStreamsDialogFragment result = new PromotedStreamsDialogFragment();
        injectMembers(result);
        return result;
    }

    /**
     * Injects the fields of {@code members} members.
     */
    @Override
    public void injectMembers(PromotedStreamsDialogFragment object) {
        // The subclass field is set first, then the supertype's members are injected.
        object.preferencesManager = preferencesManager.get();
        supertype.injectMembers(object);
    }

}
