/*
 * Declares the Dagger module for the social monitoring, publishing and reach screens, and for the
 * views, adapters and clients they use. It provides nothing itself. It only names the classes that
 * may be members-injected and extends the graph built from HubSpotAppModule, so their dependencies
 * come from the app-level bindings.
 */
package com.hubspot;

import com.hubspot.mrhand.social.monitoring.AccountSelectionDialogFragment;
import com.hubspot.mrhand.social.monitoring.MonitoringClient;
import com.hubspot.social.ImageViewerActivity;
import com.hubspot.social.monitoring.AddStreamActivity;
import com.hubspot.social.monitoring.AddStreamDialogFragment;
import com.hubspot.social.monitoring.MonitoringActivity;
import com.hubspot.social.monitoring.MonitoringStreamManager;
import com.hubspot.social.monitoring.SocialMonitoringPushSettingsActivity;
import com.hubspot.social.monitoring.SocialMonitoringPushSettingsFragment;
import com.hubspot.social.monitoring.StreamFragment;
import com.hubspot.social.monitoring.StreamItemsAdapter;
import com.hubspot.social.monitoring.StreamSettingsFragment;
import com.hubspot.social.monitoring.TweetDetailActivity;
import com.hubspot.social.monitoring.TweetDetailFragment;
import com.hubspot.social.monitoring.UserDetailActivity;
import com.hubspot.social.monitoring.UserDetailFragment;
import com.hubspot.social.monitoring.promoted.PromotedStreamsDialogFragment;
import com.hubspot.social.publishing.BroadcastDetailActivity;
import com.hubspot.social.publishing.BroadcastDetailFragment;
import com.hubspot.social.publishing.ComposeActivity;
import com.hubspot.social.publishing.ComposeFragment;
import com.hubspot.social.publishing.PublishingActivity;
import com.hubspot.social.publishing.PublishingFragment;
import com.hubspot.social.reach.ReachActivity;
import com.hubspot.view.InteractingAsBarView;

import dagger.Module;

/**
 * Any class that calls inject on this graph must appear in injects, or Dagger rejects it at
 * injection time. addsTo means the graph is built by extending an existing HubSpotAppModule graph
 * rather than on its own.
 */
@Module(

    injects = {
        MonitoringClient.class,
        PublishingActivity.class,
        MonitoringActivity.class,
        TweetDetailActivity.class,
        TweetDetailFragment.class,
        InteractingAsBarView.class,
        ComposeFragment.class,
        ComposeActivity.class,
        PublishingFragment.class,
        MonitoringStreamManager.class,
        StreamFragment.class,
        StreamItemsAdapter.class,
        StreamSettingsFragment.class,
        UserDetailFragment.class,
        UserDetailActivity.class,
        SocialMonitoringPushSettingsActivity.class,
        SocialMonitoringPushSettingsFragment.class,
        AccountSelectionDialogFragment.class,
        BroadcastDetailFragment.class,
        BroadcastDetailActivity.class,
        AddStreamDialogFragment.class,
        AddStreamActivity.class,
        ImageViewerActivity.class,
        ReachActivity.class,
        PromotedStreamsDialogFragment.class
    },

    addsTo = HubSpotAppModule.class
)
public class HubSpotSocialModule {}
