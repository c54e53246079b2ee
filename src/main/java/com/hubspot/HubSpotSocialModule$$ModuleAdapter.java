/*
 * Describes HubSpotSocialModule to Dagger at runtime through ModuleAdapter, without reflection
 * over its annotation. The adapter lists the binding keys whose members the module's graph can
 * inject, and builds new module instances when a graph is created. The key list and the
 * constructor flags must stay in step with the @Module declaration in HubSpotSocialModule.
 */
package com.hubspot;

import dagger.internal.ModuleAdapter;

public final class HubSpotSocialModule$$ModuleAdapter extends ModuleAdapter<HubSpotSocialModule> {
  /**
   * Each key is "members/" plus a fully qualified class name, which asks for field injection of an
   * existing instance rather than construction. There is one key per class in the module's injects
   * list, in the same order.
   */
  private static final String[] INJECTS = {"members/com.hubspot.mrhand.social.monitoring.MonitoringClient", "members/com.hubspot.social.publishing.PublishingActivity", "members/com.hubspot.social.monitoring.MonitoringActivity", "members/com.hubspot.social.monitoring.TweetDetailActivity", "members/com.hubspot.social.monitoring.TweetDetailFragment", "members/com.hubspot.view.InteractingAsBarView", "members/com.hubspot.social.publishing.ComposeFragment", "members/com.hubspot.social.publishing.ComposeActivity", "members/com.hubspot.social.publishing.PublishingFragment", "members/com.hubspot.social.monitoring.MonitoringStreamManager", "members/com.hubspot.social.monitoring.StreamFragment", "members/com.hubspot.social.monitoring.StreamItemsAdapter", "members/com.hubspot.social.monitoring.StreamSettingsFragment", "members/com.hubspot.social.monitoring.UserDetailFragment", "members/com.hubspot.social.monitoring.UserDetailActivity", "members/com.hubspot.social.monitoring.SocialMonitoringPushSettingsActivity", "members/com.hubspot.social.monitoring.SocialMonitoringPushSettingsFragment", "members/com.hubspot.mrhand.social.monitoring.AccountSelectionDialogFragment", "members/com.hubspot.social.publishing.BroadcastDetailFragment", "members/com.hubspot.social.publishing.BroadcastDetailActivity", "members/com.hubspot.social.monitoring.AddStreamDialogFragment", "members/com.hubspot.social.monitoring.AddStreamActivity", "members/com.hubspot.social.ImageViewerActivity", "members/com.hubspot.social.reach.ReachActivity", "members/com.hubspot.social.monitoring.promoted.PromotedStreamsDialogFragment", };
  private static final Class<?>[] STATIC_INJECTIONS = {};
  private static final Class<?>[] INCLUDES = {};

  public HubSpotSocialModule$$ModuleAdapter() {
    // The flags follow the ModuleAdapter constructor order: overrides is false, complete is true
    // and library is false. With complete set, the module is expected to satisfy every dependency
    // of its injected classes, counting the parent graph it is added to.
    super(HubSpotSocialModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public HubSpotSocialModule newModule() {
    // The module has no fields or provider methods, so each graph gets a fresh, stateless
    // instance.
    return new HubSpotSocialModule();
  }
}
