/*
 * Turns MenuSection arrays into the flat header-and-entry arrays that the drawer list shows, and
 * decides which entries a user may see. Each entry is tested on its required scopes, the current
 * portal's gates and the suspended scope. Sections left with no visible entries are dropped
 * together with their header. defaultActivityForUser and isValidItemInSectionForUser reuse the
 * same test.
 */
package com.hubspot.menu;

import com.hubspot.BaseDrawerActivity;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.auth.CurrentPortalInformation;
import com.hubspot.android.api.auth.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MenuSection {
	private final MenuItem[] menuItems;
	private final int headerTextId;
	
	public MenuSection(final int headerTextId, final MenuItem[] menuItems) {
		this.headerTextId = headerTextId;
		this.menuItems = menuItems;
	}
	
	/**
	 * A header item is created for each section, with the header text id and no activity, so each
	 * section adds one header followed by all its entries: sections of 3, 2 and 3 entries give 11
	 * items.
	 */
	public static MenuItem[] allItemsInSections(
	   final MenuSection[] sections) {
		final List<MenuItem> outItems = new ArrayList<MenuItem>();
		for (MenuSection s : sections) {
			final MenuItem headerItem =
			   new MenuItemBuilder()
				  .setTextId(s.headerTextId)
				  .setIsHeader(true)
				  .build();
			
			outItems.add(headerItem);
			outItems.addAll(Arrays.asList(s.menuItems));
		}
		return outItems.toArray(new MenuItem[outItems.size()]);
		
	}
	
	public static MenuItem[] itemsInSectionForUser(
	   final MenuSection[] sections,
	   final User user,
	   final CurrentPortalInformation currentPortalInformation) {
		final List<MenuItem> outItems = new ArrayList<MenuItem>();
		for (MenuSection s : sections) {
			final List<MenuItem> itemsFromSection = new ArrayList<MenuItem>();
			for (MenuItem item : s.menuItems) {
				if (isItemValidForUser(item, user, currentPortalInformation)) {
					itemsFromSection.add(item);
				}
			}
			// Skipping empty sections keeps a header from showing with nothing under it.
			if (itemsFromSection.size() == 0) {
				continue;
			}
			
			final MenuItem headerItem =
			   new MenuItemBuilder()
				  .setTextId(s.headerTextId)
				  .setIsHeader(true)
				  .build();
			
			outItems.add(headerItem);
			outItems.addAll(itemsFromSection);
		}
		return outItems.toArray(new MenuItem[outItems.size()]);
	}
	
	/**
	 * Returns the activity of the first visible entry, or null when the user can see none.
	 */
	public static Class<? extends BaseDrawerActivity> defaultActivityForUser(
	   final MenuSection[] sections,
	   final User user,
	   final CurrentPortalInformation currentPortalInformation) {
		MenuItem[] itemsForUser =
		   itemsInSectionForUser(sections, user, currentPortalInformation);
		for (MenuItem item : itemsForUser) {
			if (!item.isHeader()) {
				return item.getActivityClass();
			}
		}
		return null;
	}
	
	/**
	 * Only entries are scanned, not synthesised headers, so getActivityClass is non-null for
	 * sections built from MenuItems; the match uses Class equals.
	 */
	public static boolean isValidItemInSectionForUser(
	   final Class activityClass,
	   final MenuSection[] sections,
	   final User user,
	   final CurrentPortalInformation currentPortalInformation) {
		for (MenuSection s : sections) {
			for (MenuItem item : s.menuItems) {
				//noinspection SimplifiableIfStatement
				if (isItemValidForUser(item, user, currentPortalInformation)
					&&
					item.getActivityClass().equals(activityClass)) {
					return true;
				}
			}
		}
		return false;
	}
	
	private static boolean isItemValidForUser(
	   final MenuItem item,
	   final User user,
	   final CurrentPortalInformation currentPortalInformation) {

		boolean itemIsValid = true;
		// A null requirement passes, and so does an empty list, since containsAll of nothing is
		// true.
		itemIsValid &=
		   item.getRequiredScopes() == null
		   || user.getScopes().containsAll(item.getRequiredScopes());
		itemIsValid &=
		   item.getRequiredGates() == null
		   || currentPortalInformation.getEnabledGates()
									  .containsAll(item.getRequiredGates());
		// Suspension is read from the signed-in user held by HubSpotApi, not from the user
		// argument, so auth information must be present.
		if (isSuspended()) {
			itemIsValid &= item.isDisplayIfSuspended();
		}

		return itemIsValid;
	}

	private static boolean isSuspended() {
		return HubSpotApi.getInstance().getAuthInformation().getUser()
						 .getScopes().contains("suspended");
	}
}
