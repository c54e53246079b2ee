/*
 * Shows a dialog offering promoted monitoring streams. Dependencies are injected from the
 * application object graph in onActivityCreated, and ButterKnife binds the two buttons when
 * onCreateView inflates the layout. Later records a dismissed flag in global settings. Add now
 * requests the promoted streams and announces the response on the default EventBus instead of
 * handling it here.
 */
package com.hubspot.social.monitoring.promoted;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.hubspot.BaseDialogFragment;
import com.hubspot.HubSpotApplication;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.mrhand.social.monitoring.StreamsResponse;
import com.hubspot.social.monitoring.PromotedStreamsRequest;
import com.hubspot.utils.PreferencesManager;

import dagger.ObjectGraph;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class PromotedStreamsDialogFragment extends BaseDialogFragment
{

	@Inject PreferencesManager preferencesManager;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		HubSpotApplication app = HubSpotApplication.get(getActivity());
		ObjectGraph activityGraph = app.getApplicationGraph();
		// Fills preferencesManager; onLaterClicked depends on this having run.
		activityGraph.inject(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		getDialog().setTitle(R.string.monitoring_promoted_streams);

		View currentView = inflater.inflate(R.layout.monitoring_promoted_streams, null);
		ButterKnife.inject(this, currentView);
		return currentView;
	}

	@OnClick(R.id.promoted_stream_dialog_later)
	public void onLaterClicked()
	{
		// commit() writes the flag synchronously before the dialog closes.
		preferencesManager.getGlobalSettings().edit().putBoolean(PromotedStreams.PREFERENCES_KEY, true).commit();
		getDialog().dismiss();
	}

	@OnClick(R.id.promoted_stream_dialog_add_now)
	public void onAddNowClicked()
	{
		PromotedStreamsRequest promotedStreamsRequest = new PromotedStreamsRequest(true, new Response.Listener<StreamsResponse>()
		{
			@Override
			public void onResponse(StreamsResponse response)
			{
				// Subscribers receive the response with the flag set to true; the dialog may
				// already be gone by then, since it closes right after sending the request.
				EventBus.getDefault().post(new PromotedStreamsReceivedEvent(response, true));
			}
		}, defaultErrorListener());
		HubSpotApi.getInstance().makeRequest(promotedStreamsRequest);
		getDialog().dismiss();
	}

}
