/*
 * Declares the application-wide Dagger module: the injects list names the activities, fragments
 * and adapter that may receive @Inject fields, and three @Provides methods supply a Context, a
 * PreferencesManager and an EventBus. The module holds the Context it was constructed with, and
 * both the Context binding and each new PreferencesManager are derived from it.
 * HubSpotAppModule$$ModuleAdapter mirrors these lists and methods as key strings, so the two must
 * agree.
 */
package com.hubspot;

import android.content.Context;

import com.hubspot.contacts.ContactDetailActivity;
import com.hubspot.contacts.ContactDetailFragment;
import com.hubspot.contacts.ContactFormSubmissionActivity;
import com.hubspot.contacts.ContactFormSubmissionFragment;
import com.hubspot.contacts.ContactListsListFragment;
import com.hubspot.contacts.ContactPropertyGroupActivity;
import com.hubspot.contacts.ContactPropertyGroupFragment;
import com.hubspot.contacts.ContactTimelineActivity;
import com.hubspot.contacts.ContactsActivity;
import com.hubspot.contacts.ContactsFromListActivity;
import com.hubspot.contacts.ContactsFromListFragment;
import com.hubspot.contacts.ContactsListsActivity;
import com.hubspot.contacts.NewContactActivity;
import com.hubspot.contacts.NewContactFragment;
import com.hubspot.contacts.PropertyEditActivity;
import com.hubspot.contacts.PropertyEditFragment;
import com.hubspot.contacts.RecentContactsActivity;
import com.hubspot.contacts.RecentContactsFragment;
import com.hubspot.contacts.TimelineWebViewActivity;
import com.hubspot.contacts.TimelineWebViewFragment;
import com.hubspot.dashboard.DashboardActivity;
import com.hubspot.dashboard.DashboardBloggingFragment;
import com.hubspot.dashboard.DashboardEmailFragment;
import com.hubspot.dashboard.DashboardLandingPagesFragment;
import com.hubspot.dashboard.DashboardMarketingFragment;
import com.hubspot.login.LoginActivity;
import com.hubspot.login.LoginFragment;
import com.hubspot.login.LoginPortalSelectorFragment;
import com.hubspot.login.LoginWithCredentialsFragment;
import com.hubspot.login.purgatory.SuspendedActivity;
import com.hubspot.login.purgatory.SuspendedFragment;
import com.hubspot.nps.NPSActivity;
import com.hubspot.nps.NPSFragment;
import com.hubspot.routing.RoutingActivity;
import com.hubspot.settings.PushNotificationSettingsFragment;
import com.hubspot.settings.SettingsActivity;
import com.hubspot.settings.SettingsFragment;
import com.hubspot.settings.WebViewFragment;
import com.hubspot.social.publishing.BlogPostPickerActivity;
import com.hubspot.social.publishing.BlogPostPickerFragment;
import com.hubspot.social.publishing.LandingPagePickerActivity;
import com.hubspot.social.publishing.LandingPagePickerFragment;
import com.hubspot.social.reach.ReachBreakdownsAdapter;
import com.hubspot.social.reach.ReachBreakdownsFragment;
import com.hubspot.social.reach.ReachGraphFragment;
import com.hubspot.sources.SourcesActivity;
import com.hubspot.sources.SourcesBreakdownsDrilldownFragment;
import com.hubspot.sources.SourcesBreakdownsSummaryFragment;
import com.hubspot.sources.SourcesGraphDrilldownFragment;
import com.hubspot.sources.SourcesGraphFragment;
import com.hubspot.utils.LoadingFragment;
import com.hubspot.utils.PreferencesManager;

import dagger.Module;
import dagger.Provides;

import de.greenrobot.event.EventBus;

/**
 * library = true tells graph validation not to report provided bindings that no listed class
 * consumes. A class outside injects cannot be passed to ObjectGraph.inject through this module.
 */
@Module(
		injects = {
				PreferencesManager.class,
				LoadingFragment.class,
				DashboardActivity.class,
				DashboardMarketingFragment.class,
				DashboardEmailFragment.class,
				DashboardBloggingFragment.class,
				DashboardLandingPagesFragment.class,
                LoginActivity.class,
                LoginWithCredentialsFragment.class,
                LoginFragment.class,
                LoginPortalSelectorFragment.class,
                SuspendedActivity.class,
                SuspendedFragment.class,
				SourcesActivity.class,
				SourcesBreakdownsSummaryFragment.class,
				SourcesBreakdownsDrilldownFragment.class,
				SourcesGraphFragment.class,
				SourcesGraphDrilldownFragment.class,
				NPSActivity.class,
				NPSFragment.class,
				ContactsActivity.class,
				ContactDetailFragment.class,
				ContactListsListFragment.class,
				ContactsFromListActivity.class,
				ContactsFromListFragment.class,
				ContactPropertyGroupFragment.class,
				ContactsFromListFragment.class,
				ContactListsListFragment.class,
				RecentContactsFragment.class,
				NewContactActivity.class,
				NewContactFragment.class,
				ContactDetailActivity.class,
				ContactPropertyGroupActivity.class,
				ContactTimelineActivity.class,
				ContactFormSubmissionActivity.class,
				ContactFormSubmissionFragment.class,
				PropertyEditActivity.class,
                PropertyEditFragment.class,
				TimelineWebViewActivity.class,
				TimelineWebViewFragment.class,
				BlogPostPickerActivity.class,
				BlogPostPickerFragment.class,
				LandingPagePickerActivity.class,
				LandingPagePickerFragment.class,
				RecentContactsActivity.class,
				ContactsListsActivity.class,
				SettingsActivity.class,
				SettingsFragment.class,
				PushNotificationSettingsFragment.class,
				WebViewFragment.class,
				RoutingActivity.class,
				ReachGraphFragment.class,
				ReachBreakdownsFragment.class,
				ReachBreakdownsAdapter.class,
				com.hubspot.grader.GraderActivity.class,
				com.hubspot.grader.GraderStartFragment.class,
				com.hubspot.grader.GraderReportFragment.class,
				com.hubspot.grader.GraderCategoryFragment.class,
				com.hubspot.grader.GraderCheckItemDetailFragment.class
		},
		library = true
)
public class HubSpotAppModule {

	// This field is set once in the constructor and is never reassigned here. Whichever Context is
	// passed in is the one every Context injection point receives and every PreferencesManager is
	// built from.
	private Context applicationContext;

	// HubSpotApplication passes getApplicationContext(), so the held Context lives as long as the
	// process rather than tying injected objects to one activity.
	public HubSpotAppModule(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	// There is no @Singleton, yet every call returns the same held reference, so all injection
	// points share one Context.
	@Provides
	Context getApplicationContext() {
		return applicationContext;
	}

	// This provider is unscoped and builds a fresh PreferencesManager for each injection. Two
	// injected objects therefore hold distinct manager instances over the same Context.
	@Provides
	PreferencesManager getPreferencesManager() {
		return new PreferencesManager(applicationContext);
	}

	// Returns the library's process-wide default bus, so events posted by one injected class reach
	// subscribers registered on that same instance by any other class.
	@Provides
	EventBus getEventBus() {
		return EventBus.getDefault();
	}

}
