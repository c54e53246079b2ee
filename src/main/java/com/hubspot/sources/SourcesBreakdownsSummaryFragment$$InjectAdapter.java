/*
 * Dagger binding that creates SourcesBreakdownsSummaryFragment and fills its one injected field,
 * sourcesDataManager. attach must run before get or injectMembers: it asks the Linker for the
 * SourcesDataManager binding. getDependencies reports that binding as a members-injection
 * dependency. get builds the fragment with its no-argument constructor and hands it to
 * injectMembers, which copies in the value from the linked binding.
 */
package com.hubspot.sources;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code com.hubspot.sources.SourcesBreakdownsSummaryFragment}
 * used to inject members.
 */
public final class SourcesBreakdownsSummaryFragment$$InjectAdapter extends Binding<SourcesBreakdownsSummaryFragment> implements Provider<SourcesBreakdownsSummaryFragment>, MembersInjector<SourcesBreakdownsSummaryFragment> {
    private Binding<SourcesDataManager> sourcesDataManager;

    public SourcesBreakdownsSummaryFragment$$InjectAdapter() {
        super("com.hubspot.sources.SourcesBreakdownsSummaryFragment", "members/com.hubspot.sources.SourcesBreakdownsSummaryFragment", false, SourcesBreakdownsSummaryFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        sourcesDataManager = (Binding<SourcesDataManager>) linker.requestBinding("com.hubspot.sources.SourcesDataManager", SourcesBreakdownsSummaryFragment.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(sourcesDataManager);
    }

    @Override
    public SourcesBreakdownsSummaryFragment get() {
        SourcesBreakdownsSummaryFragment result = new SourcesBreakdownsSummaryFragment();
        // Each call yields a new fragment instance with its field already set.
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(SourcesBreakdownsSummaryFragment object) {
        object.sourcesDataManager = sourcesDataManager.get();
    }

}
