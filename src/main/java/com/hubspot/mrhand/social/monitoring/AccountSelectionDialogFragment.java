/*
 * Shows a dialog that lists the Twitter channels able to publish and lets the user choose which
 * one social monitoring uses. onCreateView builds the view and keeps the list, and
 * onActivityCreated fills that list once the activity exists. Dependencies are injected at the
 * start of onActivityCreated, so the injected fields are null in onCreateView and must not be used
 * there. The chosen channel is written to MonitoringStreamManager, which is how the rest of
 * monitoring sees the choice.
 */
package com.hubspot.mrhand.social.monitoring;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.hubspot.HubSpotApplication;
import com.hubspot.R;
import com.hubspot.mrhand.social.Channel;
import com.hubspot.mrhand.social.ChannelsAdapter;
import com.hubspot.social.SocialDataMap;
import com.hubspot.social.monitoring.MonitoringStreamManager;
import com.hubspot.tracking.Tracker;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class AccountSelectionDialogFragment extends DialogFragment {

  @Inject
  SocialDataMap socialDataMap;

  @Inject
  EventBus eventBus;

  @Inject
  MonitoringStreamManager monitoringStreamManager;

  ChannelsAdapter mChannelsAdapter;
  ListView mListView;

  public static AccountSelectionDialogFragment newInstance() {
    return new AccountSelectionDialogFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The title goes on the dialog window, not into the inflated layout.
    getDialog().setTitle(R.string.social_monitoring_account_selection_title);

    View v = inflater.inflate(R.layout.monitoring_selectaccount_dialog, container, false);
    // Kept in a field because the adapter is attached only later, in onActivityCreated.
    mListView = (ListView) v.findViewById(R.id.monitoring_selectaccount_listview);

    Tracker.track("social_monitoring_publishing_channels_opened");

    return v;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Using injecter pattern so we can Dagger inject in to fragment
    HubSpotApplication.get(getActivity()).getApplicationGraph().inject(this);

    // Built only after injection, because the channel list and the current selection both come
    // from injected fields.
    mChannelsAdapter =
        new ChannelsAdapter(getActivity(),
                            socialDataMap.publishableChannelsForNetwork(Channel.SocialNetwork.TWITTER),
                            monitoringStreamManager.getSelectedMonitoringAccount(),
                            new Runnable() {
          @Override
          public void run() {
            // Records the pick, saves the adapter's selected channel as the monitoring account,
            // then closes the dialog.
            Tracker.track("social_monitoring_publishing_channel_selected");
            monitoringStreamManager.setSelectedMonitoringAccount(mChannelsAdapter.getSelectedChannel());
            dismiss();
          }
        });

    mListView.setAdapter(mChannelsAdapter);
  }
}
