/*
 * Dialog for one monitoring stream's settings: a push-notification switch and, for streams that
 * aren't account streams, a delete button. newInstance puts the stream in the arguments wrapped by
 * Parceler, and onCreate unwraps it. onAttach injects the stream manager and takes the host
 * activity as the delete listener, and onCreateView binds the views before setting their state.
 * Toggling the switch updates the stream locally and sends it to the server. Delete dismisses this
 * dialog and asks for confirmation before calling the listener.
 */
package com.hubspot.social.monitoring;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hubspot.BaseDialogFragment;
import com.hubspot.HubSpotApplication;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.gates.GatingManager;
import com.hubspot.annotations.TrackWith;
import com.hubspot.events.monitoring.StreamUpdatedEvent;
import com.hubspot.mrhand.social.monitoring.Stream;
import com.hubspot.push.PushController;

import dagger.ObjectGraph;

import java.util.Collections;

import javax.inject.Inject;

import org.parceler.Parcels;

@TrackWith("social_monitoring_stream_settings_opened")
public class StreamSettingsFragment extends BaseDialogFragment {

    /**
     * Bundle key for the wrapped stream; newInstance writes it and onCreate reads it.
     */
    public static final String ARGS_STREAM_KEY = "stream";

    @InjectView(R.id.social_monitoring_streamsettings_pushnotificationtogglelayout)
    View mPushNotificationToggleView;

    @InjectView(R.id.social_monitoring_streamsettings_pushtoggle)
    Switch mPushEnabledSwitch;

    @InjectView(R.id.social_monitoring_delete_stream_button)
    Button delete;

    /**
     * The host activity, set in onAttach.
     */
    DeleteStreamListener listener;

    Stream mStream;

    @Inject
    MonitoringStreamManager streamManager;

    private ObjectGraph fragmentGraph;

    /**
     * True while the code itself changes the switch, so switchToggled ignores that change instead
     * of sending a request.
     */
    private boolean mUpdatingSwitch;

    public static StreamSettingsFragment newInstance(Stream stream) {
        StreamSettingsFragment ssf = new StreamSettingsFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_STREAM_KEY, Parcels.wrap(stream));
        ssf.setArguments(args);
        return ssf;
    }

    public interface DeleteStreamListener {
        public void onPositiveClick(StreamSettingsFragment dialog);
        public void onNegativeClick(StreamSettingsFragment dialog);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement DeleteStreamListener; otherwise the cast failure is rethrown
            // with a message naming the activity.
            listener = (DeleteStreamListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement DeleteStreamListener");
        }
        // The graph is built and injected only once, even if the fragment is attached again.
        if (fragmentGraph == null) {
            HubSpotApplication app = HubSpotApplication.get(getActivity());
            // Extends the application graph with an empty module array, so injection here uses
            // only application bindings.
            fragmentGraph = app.getApplicationGraph().plus(Collections.emptyList().toArray());
            fragmentGraph.inject(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments that newInstance sets.
        mStream = Parcels.unwrap(getArguments().getParcelable(ARGS_STREAM_KEY));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.social_monitoring_stream_settings_title);

        View view = inflater.inflate(R.layout.monitoring_stream_settings, null);

        // Must run before the lines below, which use delete and mPushEnabledSwitch and rely on the
        // switch listener it attaches.
        ButterKnife.inject(this, view);
        // Account streams cannot be deleted from here, so the button is hidden for them.
        if (streamManager.isAnAccountStream(mStream)) {
            delete.setVisibility(View.GONE);
        } else {
            delete.setVisibility(View.VISIBLE);
        }
        // Super users get a toast and no switch. Other users see the switch checked from the
        // stream's current setting for their user ID.
        if(HubSpotApi.getInstance().getAuthInformation().getUser().isSuperUser()) {
            toast(R.string.no_push_for_you_host_user);
            mPushEnabledSwitch.setVisibility(View.GONE);
        } else {
            mUpdatingSwitch = true;
            mPushEnabledSwitch.setChecked(mStream.notificationsEnabledForUserId(HubSpotApi.getInstance().getAuthInformation().getUser().getUserId()));
            mUpdatingSwitch = false;
        }
        return view;
    }

    @OnClick(R.id.social_monitoring_delete_stream_button)
    public void deleteClicked(View view) {
        // The settings dialog closes before the confirmation appears; the listener still receives
        // this fragment as the dialog.
        dismiss();
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.social_monitoring_settings_delete_stream_confirmation)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        listener.onPositiveClick(StreamSettingsFragment.this);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        listener.onNegativeClick(StreamSettingsFragment.this);
                    }
                })
                .show();
    }

    /**
     * mStream is changed locally before the request. On success it is posted as the updated
     * stream; on error the setting and the switch go back, and the switch is re-enabled.
     */
    @OnCheckedChanged(R.id.social_monitoring_streamsettings_pushtoggle)
    public void switchToggled(final CompoundButton compoundButton, final boolean isChecked) {
        if (mUpdatingSwitch) {
            return;
        }
        // disable until the request comes back
        compoundButton.setEnabled(false);

        setPushNotifications(isChecked);

        StreamNotificationSettingsRequest streamNotificationSettingsRequest = new StreamNotificationSettingsRequest(mStream, new Response.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean aBoolean) {
                compoundButton.setEnabled(true);
                // the response is only a bool, so the stream we sent is assumed to be current
                HubSpotApi.getInstance().eventBus.post(new StreamUpdatedEvent(mStream));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                setPushNotifications(!isChecked);
                mUpdatingSwitch = true;
                // Reverting the switch under the flag keeps this change from sending another
                // request.
                compoundButton.setChecked(!isChecked);
                mUpdatingSwitch = false;
                compoundButton.setEnabled(true);
                toast(R.string.network_error_message);
            }
        });
        HubSpotApi.request(streamNotificationSettingsRequest);
    }

    private void setPushNotifications(boolean enabled) {
        // With the gate on, the setting is stored per user; otherwise it is stored per device,
        // keyed by the current push device token's ID.
        if (GatingManager.isGateEnabled("Mobile:UseUserPush")) {
            mStream.getNotificationSetting().setPushNotificationsForUser(HubSpotApi.getInstance().getAuthInformation().getUser().getUserId(), enabled);
        } else {
            mStream.getNotificationSetting().setPushNotificationsforDevice(PushController.getCurrentDeviceToken().getId(), enabled);
        }
    }
}
