/*
 * Settings dialog with one switch for including offline sources. The starting state comes from the
 * sticky KatamariSettingsReceivedEvent on the HubSpotApi bus; without that event the dialog stays
 * in its loading state until onEvent receives the settings. A user toggle writes the new value
 * into the shared settings object and sends it with KatamariClient. On success a
 * KatamariSettingsUpdatedEvent is posted, which re-enables the switch; on failure the old value is
 * restored and a toast is shown. mUpdatingSwitch is raised around the setChecked calls made after
 * the listener is attached, so the listener ignores them.
 */
package com.hubspot.dashboard;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.events.dashboard.KatamariSettingsReceivedEvent;
import com.hubspot.events.dashboard.KatamariSettingsUpdatedEvent;
import com.hubspot.mrhand.katamari.KatamariClient;
import com.hubspot.mrhand.katamari.KatamariSettings;
import com.hubspot.tracking.Tracker;

public class DashboardSettingsSwitchDialogFragment extends SwitchDialogFragment {
	private KatamariClient katamariClient = new KatamariClient();
	private boolean mUpdatingSwitch;

	public static DashboardSettingsSwitchDialogFragment newInstance() {
		Bundle args = new Bundle();
		args.putInt(ARGS_FRAGMENT_LAYOUT_ID_KEY, R.layout.dashboard_popup);
		args.putInt(ARGS_FRAGMENT_SWITCH_ID_KEY, R.id.dashboard_offline_sources_switch);
		args.putInt(ARGS_FRAGMENT_TITLE_ID_KEY, R.string.dashboard_settings);

		DashboardSettingsSwitchDialogFragment f = new DashboardSettingsSwitchDialogFragment();
		f.setArguments(args);

		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		KatamariSettingsReceivedEvent ksre = HubSpotApi.getInstance().eventBus.getStickyEvent(KatamariSettingsReceivedEvent.class);
		if(ksre == null) {
			// Loading mode disables the switch, so the user cannot toggle it before the settings
			// exist.
			showLoading(true);
		} else {
			// Set before the listener is attached, so it does not trigger a save.
			mSwitch.setChecked(ksre.settings.getIncludeOfflineSources());
		}

		mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton theSwitch, boolean isChecked) {
				if(mUpdatingSwitch) {
					return;
				}
				Tracker.track(getActivity(), "dashboard_offline_setting_changed");
				KatamariSettingsReceivedEvent ksre = HubSpotApi.getInstance().eventBus.getStickyEvent(KatamariSettingsReceivedEvent.class);
				// Edits the settings object inside the sticky event in place. Later readers of
				// that event see the new value unless the save fails.
				final KatamariSettings settings = ksre.settings;
				// Kept so the error path can restore both the settings object and the switch.
				final boolean previous = settings.getIncludeOfflineSources();
				settings.setIncludeOfflineSources(isChecked);

				Request setSettingsRequest = katamariClient.setSettings(settings, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						HubSpotApi.getInstance().eventBus.post(new KatamariSettingsUpdatedEvent());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						settings.setIncludeOfflineSources(previous);
						// The response may arrive after the fragment has left its activity or
						// while no dialog exists; the settings object is restored even then.
						if(getActivity() != null) {
							if(dialog != null) {
								mUpdatingSwitch = true;
								mSwitch.setChecked(previous);
								mUpdatingSwitch = false;
								mSwitch.setEnabled(true);
							}
							Toast.makeText(getActivity(), R.string.dashboard_settings_failed, Toast.LENGTH_LONG).show();
						}
					}
				});
				HubSpotApi.getInstance().makeRequest(setSettingsRequest);
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		HubSpotApi.getInstance().eventBus.register(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();

		HubSpotApi.getInstance().eventBus.unregister(this);
	}

	public void onEvent(KatamariSettingsReceivedEvent ksre) {
		// Applied only while loading, so a settings event that arrives after the switch is shown
		// does not overwrite it.
		if(isLoading()) {
			mUpdatingSwitch = true;
			mSwitch.setChecked(ksre.settings.getIncludeOfflineSources());
			mUpdatingSwitch = false;
			showLoading(false);
		}
	}

	public void onEvent(KatamariSettingsUpdatedEvent ksue) {
		mSwitch.setEnabled(true);
	}
}
