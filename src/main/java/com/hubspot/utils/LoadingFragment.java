/*
 * Inflates loading_fragment with attachToRoot false because the fragment manager adds the returned
 * view to the container itself. The fragment keeps no state and takes no arguments, so the bare
 * constructor is enough.
 */
package com.hubspot.utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hubspot.BaseActivity;
import com.hubspot.BaseFragment;
import com.hubspot.R;
import com.hubspot.annotations.DontTrack;

/**
 * Placeholder screen showing only a spinner, e.g. while LoginActivity logs into another portal.
 */
@DontTrack("Shown only while something else loads.")
public class LoadingFragment extends BaseFragment<BaseActivity> {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.loading_fragment, container, false);
	}

	@Override
	public boolean shouldShowOverflowItems() {
		return false;
	}
}
