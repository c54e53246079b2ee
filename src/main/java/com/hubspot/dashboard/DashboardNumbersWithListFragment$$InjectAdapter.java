/*
 * Dagger members-injection adapter for DashboardNumbersWithListFragment. attach asks the Linker
 * for bindings of the data manager, the timeframe manager and the BaseFragment members.
 * getDependencies reports all three as members-injection dependencies. injectMembers fills the two
 * fields and then runs the superclass injection. attach must run before the other two methods,
 * because the binding fields stay null until then.
 */
package com.hubspot.dashboard;

import com.hubspot.BaseFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class DashboardNumbersWithListFragment$$InjectAdapter extends Binding<DashboardNumbersWithListFragment> implements MembersInjector<DashboardNumbersWithListFragment> {
	private Binding<DashboardDataManager> dataManager;
	private Binding<DashboardTimeframeManager> timeframeManager;
	private Binding<BaseFragment> supertype;

	public DashboardNumbersWithListFragment$$InjectAdapter() {
		// A null provide key together with a members key means this binding only injects into an
		// existing fragment and never constructs one; false marks it as not singleton.
		super(null, "members/com.hubspot.dashboard.DashboardNumbersWithListFragment", false, DashboardNumbersWithListFragment.class);
	}

	@Override
	public void attach(Linker linker) {
		dataManager = (Binding<DashboardDataManager>)linker.requestBinding("com.hubspot.dashboard.DashboardDataManager", DashboardNumbersWithListFragment.class, getClass().getClassLoader());
		timeframeManager = (Binding<DashboardTimeframeManager>)linker.requestBinding("com.hubspot.dashboard.DashboardTimeframeManager", DashboardNumbersWithListFragment.class, getClass().getClassLoader());
		supertype = (Binding<BaseFragment>)linker.requestBinding("members/com.hubspot.BaseFragment", DashboardNumbersWithListFragment.class, getClass().getClassLoader(), false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(dataManager);
		injectMembersBindings.add(timeframeManager);
		injectMembersBindings.add(supertype);
	}

	@Override
	public void injectMembers(DashboardNumbersWithListFragment object) {
		object.dataManager = dataManager.get();
		object.timeframeManager = timeframeManager.get();
		supertype.injectMembers(object);
	}

}
