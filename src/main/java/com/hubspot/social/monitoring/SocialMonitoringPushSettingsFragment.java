/*
 * Lists the active monitoring streams, each with a switch for push notifications. Streams come
 * from the shared MonitoringStreamManager when the fragment starts, while super users get a toast
 * instead of a list. The adapter sets each switch from the stream's per-user or per-device
 * setting, depending on a gate. A toggle updates the stream model at once and sends a
 * StreamNotificationSettingsRequest. If that request fails, both the model and the switch are
 * rolled back.
 */
package com.hubspot.social.monitoring;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hubspot.BaseFragment;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.gates.GatingManager;
import com.hubspot.annotations.TrackWith;
import com.hubspot.mrhand.social.monitoring.Stream;
import com.hubspot.push.PushController;

import java.util.Set;

import javax.inject.Inject;

@TrackWith(value = "social_monitoring_allstreampushsettings_opened")
public class SocialMonitoringPushSettingsFragment extends BaseFragment {

    LayoutInflater mLayoutInflater;
    private ListView streamSettingsTableView;
    private StreamSettingsAdapter mStreamsAdapter;

    @Inject
    MonitoringStreamManager streamsManager;

    public static SocialMonitoringPushSettingsFragment getInstance() {
        return new SocialMonitoringPushSettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs after onCreateView, so the list view already exists here. The adapter must exist before
     * onStart calls updateStreams, whose callback fills it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mStreamsAdapter = new StreamSettingsAdapter(getBaseActivity(), R.layout.monitoring_stream_push_settings_row);
        streamSettingsTableView.setAdapter(mStreamsAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        View thisView = inflater.inflate(R.layout.monitoring_stream_push_settings, container, false);

        streamSettingsTableView = (ListView) thisView.findViewById(R.id.monitoring_stream_push_settings_listview);

        return thisView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Super users see a toast and the list is never loaded.
        if (HubSpotApi.getInstance().getAuthInformation().getUser().isSuperUser()) {
            toast(R.string.no_push_for_you_host_user);
        } else {
            updateStreams();
        }
    }

    @Override
    public String getTitle() {
        return "Stream Push Settings";
    }

    /**
     * Passes force false, so an already loaded stream set is shown without a request. Each
     * response replaces the adapter's contents wholesale.
     */
    public void updateStreams() {
        streamsManager.initialChannelAndStreamFetch(new Response.Listener<Set<Stream>>() {
            @Override
            public void onResponse(Set<Stream> streams) {
                mStreamsAdapter.clear();
                mStreamsAdapter.addAll(streams);
                mStreamsAdapter.notifyDataSetChanged();
            }
        } , false);
    }

    /**
     * Toggles optimistically. The model changes and the switch is disabled before the request is
     * sent, so a second tap cannot start a parallel request, and success simply re-enables it.
     */
    private CompoundButton.OnCheckedChangeListener getCheckedChangedListenerForStream(final Stream stream) {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                final CompoundButton.OnCheckedChangeListener o = this;
                Response.ErrorListener somethingFailedListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        stream.getNotificationSetting().setPushNotificationsForUser(HubSpotApi.getInstance().getAuthInformation().getUser().getUserId(), !isChecked);
                        // The listener is detached while reverting so that setChecked does not
                        // fire this handler again and send another request. o holds this listener
                        // so it can be reattached.
                        buttonView.setOnCheckedChangeListener(null);
                        buttonView.setChecked(!isChecked);
                        buttonView.setOnCheckedChangeListener(o);
                        buttonView.setEnabled(true);
                    }
                };
                buttonView.setEnabled(false);

                stream.getNotificationSetting().setPushNotificationsForUser(HubSpotApi.getInstance().getAuthInformation().getUser().getUserId(), isChecked);

                StreamNotificationSettingsRequest request = new StreamNotificationSettingsRequest(stream, new Response.Listener<Boolean>() {
                    @Override
                    public void onResponse(Boolean aBoolean) {
                        buttonView.setEnabled(true);
                    }
                }, somethingFailedListener);

                HubSpotApi.request(request);
            }
        };
    }

    /**
     * Rows are recycled through convertView, so each row's title, switch state and listener are
     * reset for its stream on every bind.
     */
    private class StreamSettingsAdapter extends ArrayAdapter<Stream> {

        private StreamSettingsAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View container = convertView;
            if (convertView == null) {
                container = mLayoutInflater.inflate(R.layout.monitoring_stream_push_settings_row, null);
            }
            TextView streamTitle = (TextView) container.findViewById(R.id.monitoring_stream_push_settings_row_streamname);
            Switch streamSwitch = (Switch) container.findViewById(R.id.monitoring_stream_push_settings_row_toggleswitch);

            // A recycled row still carries the previous stream's listener. Clearing it first keeps
            // the setChecked below from toggling that other stream.
            streamSwitch.setOnCheckedChangeListener(null);

            Stream stream = getItem(position);
            streamTitle.setText(stream.getName());

            // With the gate on, the switch shows the current user's setting. Otherwise it shows
            // the setting for the current device token.
            if (GatingManager.isGateEnabled("Mobile:UseUserPush")) {
                streamSwitch.setChecked(stream.notificationsEnabledForUserId(HubSpotApi.getInstance().getAuthInformation().getUser().getUserId()));
            } else {
                streamSwitch.setChecked(stream.notificationsEnabledForDeviceId(PushController.getCurrentDeviceToken().getId()));
            }

            streamSwitch.setOnCheckedChangeListener(getCheckedChangedListenerForStream(stream));

            return container;
        }
    }
}
