/*
 * Shows one broadcast's details only when the API session is authenticated. It unwraps the
 * Broadcast that callers put under BROADCAST_KEY as a Parceler wrapper; otherwise no fragment is
 * set.
 */
package com.hubspot.social.publishing;

import android.os.Bundle;

import com.hubspot.BaseActivity;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.mrhand.social.Broadcast;

import org.parceler.Parcels;

public class BroadcastDetailActivity extends BaseActivity
{
	public static final String BROADCAST_KEY = "broadcast";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (HubSpotApi.getInstance().isAuthed())
		{
			Broadcast broadcast = Parcels.unwrap(getIntent().getParcelableExtra(BROADCAST_KEY));
			setContainerFragment(BroadcastDetailFragment.getInstance(broadcast));
		}
	}
}
