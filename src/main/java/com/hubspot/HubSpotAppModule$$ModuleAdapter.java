/*
 * Registers HubSpotAppModule with Dagger's runtime: INJECTS tells the graph which classes may be
 * member-injected, and getBindings contributes one ProvidesBinding for each @Provides method. Each
 * binding keeps the module instance it was given and passes get() straight to the matching module
 * method, so the module's own code decides what is returned. The graph matches the binding keys,
 * flags and method names by string, so they must stay in step with the annotations and methods on
 * HubSpotAppModule.
 */
package com.hubspot;

import android.content.Context;

import com.hubspot.utils.PreferencesManager;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for HubSpotAppModule.
 */
public final class HubSpotAppModule$$ModuleAdapter extends ModuleAdapter<HubSpotAppModule> {
  /**
   * Each key is the members/ prefix plus a fully qualified class name, which is the form the graph
   * looks up when inject is called on an instance. A class absent from this list cannot be
   * injected through this module.
   */
  private static final String[] INJECTS = { "members/com.hubspot.utils.PreferencesManager", "members/com.hubspot.utils.LoadingFragment", "members/com.hubspot.dashboard.DashboardActivity", "members/com.hubspot.dashboard.DashboardMarketingFragment", "members/com.hubspot.dashboard.DashboardEmailFragment", "members/com.hubspot.dashboard.DashboardBloggingFragment", "members/com.hubspot.dashboard.DashboardLandingPagesFragment", "members/com.hubspot.login.LoginActivity", "members/com.hubspot.login.LoginWithCredentialsFragment", "members/com.hubspot.login.LoginFragment", "members/com.hubspot.login.LoginPortalSelectorFragment", "members/com.hubspot.login.purgatory.SuspendedActivity", "members/com.hubspot.login.purgatory.SuspendedFragment", "members/com.hubspot.sources.SourcesActivity", "members/com.hubspot.sources.SourcesBreakdownsSummaryFragment", "members/com.hubspot.sources.SourcesBreakdownsDrilldownFragment", "members/com.hubspot.sources.SourcesGraphFragment", "members/com.hubspot.sources.SourcesGraphDrilldownFragment", "members/com.hubspot.nps.NPSActivity", "members/com.hubspot.nps.NPSFragment", "members/com.hubspot.contacts.ContactsActivity", "members/com.hubspot.contacts.ContactDetailFragment", "members/com.hubspot.contacts.ContactListsListFragment", "members/com.hubspot.contacts.ContactsFromListActivity", "members/com.hubspot.contacts.ContactsFromListFragment", "members/com.hubspot.contacts.ContactPropertyGroupFragment", "members/com.hubspot.contacts.ContactsFromListFragment", "members/com.hubspot.contacts.ContactListsListFragment", "members/com.hubspot.contacts.RecentContactsFragment", "members/com.hubspot.contacts.NewContactActivity", "members/com.hubspot.contacts.NewContactFragment", "members/com.hubspot.contacts.ContactDetailActivity", "members/com.hubspot.contacts.ContactPropertyGroupActivity", "members/com.hubspot.contacts.ContactTimelineActivity", "members/com.hubspot.contacts.ContactFormSubmissionActivity", "members/com.hubspot.contacts.ContactFormSubmissionFragment", "members/com.hubspot.contacts.PropertyEditActivity", "members/com.hubspot.contacts.PropertyEditFragment", "members/com.hubspot.contacts.TimelineWebViewActivity", "members/com.hubspot.contacts.TimelineWebViewFragment", "members/com.hubspot.social.publishing.BlogPostPickerActivity", "members/com.hubspot.social.publishing.BlogPostPickerFragment", "members/com.hubspot.social.publishing.LandingPagePickerActivity", "members/com.hubspot.social.publishing.LandingPagePickerFragment", "members/com.hubspot.contacts.RecentContactsActivity", "members/com.hubspot.contacts.ContactsListsActivity", "members/com.hubspot.settings.SettingsActivity", "members/com.hubspot.settings.SettingsFragment", "members/com.hubspot.settings.PushNotificationSettingsFragment", "members/com.hubspot.settings.WebViewFragment", "members/com.hubspot.routing.RoutingActivity", "members/com.hubspot.social.reach.ReachGraphFragment", "members/com.hubspot.social.reach.ReachBreakdownsFragment", "members/com.hubspot.social.reach.ReachBreakdownsAdapter", "members/com.hubspot.grader.GraderActivity", "members/com.hubspot.grader.GraderStartFragment", "members/com.hubspot.grader.GraderReportFragment", "members/com.hubspot.grader.GraderCategoryFragment", "members/com.hubspot.grader.GraderCheckItemDetailFragment" };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public HubSpotAppModule$$ModuleAdapter() {
    // The arguments, in order, are: the module class, the injectable keys and the static
    // injections. Then overrides=false, so these bindings cannot replace others with the same key.
    // Then the includes, complete=true, so every dependency must be satisfiable inside the graph,
    // and library=true, matching the module annotation.
    super(HubSpotAppModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  /**
   * The keys are fully qualified type names, so any injection point asking for Context,
   * PreferencesManager or EventBus resolves to one of these three adapters. The module argument is
   * the instance handed to ObjectGraph.create, since HubSpotAppModule needs a Context to be
   * constructed.
   */
  @Override public void getBindings(BindingsGroup map, HubSpotAppModule module) {
    map.contributeProvidesBinding("android.content.Context", new GetApplicationContextProvidesAdapter(module));
    map.contributeProvidesBinding("com.hubspot.utils.PreferencesManager", new GetPreferencesManagerProvidesAdapter(module));
    map.contributeProvidesBinding("de.greenrobot.event.EventBus", new GetEventBusProvidesAdapter(module));
  }

  /**
   * Provides the binding for {@code android.content.Context}.
   */
  public static final class GetApplicationContextProvidesAdapter extends ProvidesBinding<Context> implements Provider<Context> {
    private final HubSpotAppModule module;

    public GetApplicationContextProvidesAdapter(HubSpotAppModule module) {
      // The false argument marks the binding as not a singleton, so the graph calls get() on every
      // request instead of caching the first result. The last two strings name the module class
      // and method for diagnostics.
      super("android.content.Context", false, "com.hubspot.HubSpotAppModule", "getApplicationContext");
      this.module = module;
      // Marking the binding as a library binding exempts it from the graph's unused-binding check.
      setLibrary(true);
    }

    @Override public Context get() {
      return module.getApplicationContext();
    }
  }

  /**
   * Provides the binding for {@code com.hubspot.utils.PreferencesManager}.
   */
  public static final class GetPreferencesManagerProvidesAdapter extends ProvidesBinding<PreferencesManager> implements Provider<PreferencesManager> {
    private final HubSpotAppModule module;

    public GetPreferencesManagerProvidesAdapter(HubSpotAppModule module) {
      super("com.hubspot.utils.PreferencesManager", false, "com.hubspot.HubSpotAppModule", "getPreferencesManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public PreferencesManager get() {
      // The binding is not a singleton and the module method constructs a new PreferencesManager,
      // so each injection receives a separate instance.
      return module.getPreferencesManager();
    }
  }

  /**
   * Provides the binding for {@code de.greenrobot.event.EventBus}.
   */
  public static final class GetEventBusProvidesAdapter extends ProvidesBinding<EventBus> implements Provider<EventBus> {
    private final HubSpotAppModule module;

    public GetEventBusProvidesAdapter(HubSpotAppModule module) {
      super("de.greenrobot.event.EventBus", false, "com.hubspot.HubSpotAppModule", "getEventBus");
      this.module = module;
      setLibrary(true);
    }

    @Override public EventBus get() {
      // Sharing here comes from EventBus.getDefault returning one process-wide bus, not from this
      // binding, which calls the module on every request.
      return module.getEventBus();
    }
  }
}
