/*
 * Dagger provider for DashboardTimeframeManager: get builds a manager through its no-argument
 * constructor, and the true flag marks the binding as singleton to the object graph.
 */
package com.hubspot.dashboard;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class DashboardTimeframeManager$$InjectAdapter extends Binding<DashboardTimeframeManager> implements Provider<DashboardTimeframeManager> {
	public DashboardTimeframeManager$$InjectAdapter() {
		super("com.hubspot.dashboard.DashboardTimeframeManager", "members/com.hubspot.dashboard.DashboardTimeframeManager", true, DashboardTimeframeManager.class);
	}

	@Override
	public DashboardTimeframeManager get() {
		DashboardTimeframeManager result = new DashboardTimeframeManager();
		return result;
	}

}
