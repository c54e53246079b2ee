/*
 * Hosts an NPSFragment as its container fragment, passing along the launching intent's extras as
 * its arguments.
 */
package com.hubspot.nps;

import android.os.Bundle;

import com.hubspot.BaseActivity;

public class NPSActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		NPSFragment npf = new NPSFragment();
		npf.setArguments(getIntent().getExtras());
		setContainerFragment(npf);
	}

}
