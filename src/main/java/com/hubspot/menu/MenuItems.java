/*
 * Static table of the drawer's sections and entries, read by MenuSection and MenuFragment. Each
 * section pairs a header string with entries that name a label string, an icon character, the
 * activity to open and a required scope. Array order is display order.
 */
package com.hubspot.menu;

import com.hubspot.R;
import com.hubspot.contacts.ContactsListsActivity;
import com.hubspot.contacts.RecentContactsActivity;
import com.hubspot.dashboard.DashboardActivity;
import com.hubspot.email.EmailListActivity;
import com.hubspot.social.monitoring.MonitoringActivity;
import com.hubspot.social.publishing.PublishingActivity;
import com.hubspot.social.reach.ReachActivity;
import com.hubspot.sources.SourcesActivity;

/**
 * The three social entries share the social-access scope, so that one scope shows or hides the
 * whole social section.
 */
public class MenuItems {
	/**
	 * Every entry here sets displayIfSuspended to false, so for a suspended user
	 * itemsInSectionForUser returns an empty array and defaultActivityForUser returns null. None
	 * sets required gates, so portal gates never hide these entries.
	 */
	public static final MenuSection[] MENU_SECTIONS = new MenuSection[]{

	   new MenuSection(
		  R.string.menu_header_reports,
		  new MenuItem[]{
			 MenuItem.newBuilder()
					 .setTextId(R.string.menu_item_dashboard)
					 .setIcon("Y")
					 .setActivityClass(DashboardActivity.class)
					 .setRequiredScopes("dash-access")
					 .setDisplayIfSuspended(false)
					 .build(),
			 MenuItem.newBuilder()
					 .setTextId(R.string.menu_item_sources)
					 .setIcon("C")
					 .setActivityClass(SourcesActivity.class)
					 .setRequiredScopes("sources-access")
					 .setDisplayIfSuspended(false)
					 .build(),
			 MenuItem.newBuilder()
					 .setTextId(R.string.menu_item_email)
					 .setIcon("M")
					 .setActivityClass(EmailListActivity.class)
					 .setRequiredScopes("email-access")
					 .setDisplayIfSuspended(false)
					 .build()
		  }
	   ),

	   new MenuSection(
		  R.string.menu_header_contacts,
		  new MenuItem[]{
			 MenuItem.newBuilder()
					 .setTextId(R.string.menu_item_contacts)
					 .setIcon("U")
					 .setActivityClass(RecentContactsActivity.class)
					 .setRequiredScopes("contacts-read")
					 .setDisplayIfSuspended(false)
					 .build(),
			 MenuItem.newBuilder()
					 .setTextId(R.string.menu_item_lists)
					 .setIcon("I")
					 .setActivityClass(ContactsListsActivity.class)
					 .setRequiredScopes("contacts-access")
					 .setDisplayIfSuspended(false)
					 .build()
		  }
	   ), new MenuSection(
	   R.string.menu_header_social,
	   new MenuItem[]{
		  MenuItem.newBuilder()
				  .setTextId(R.string.menu_item_publishing)
				  .setIcon("\\")
				  .setActivityClass(PublishingActivity.class)
				  .setRequiredScopes("social-access")
				  .setDisplayIfSuspended(false)
				  .build(),
		  MenuItem.newBuilder()
				  .setTextId(R.string.menu_item_monitoring)
				  .setIcon("1")
				  .setActivityClass(MonitoringActivity.class)
				  .setRequiredScopes("social-access")
				  .setDisplayIfSuspended(false)
				  .build(),
		  MenuItem.newBuilder()
				  .setTextId(R.string.menu_item_reach)
				  .setIcon("c")
				  .setActivityClass(ReachActivity.class)
				  .setRequiredScopes("social-access")
				  .setDisplayIfSuspended(false)
				  .build()
	   }
   )
	};
	
	
}
