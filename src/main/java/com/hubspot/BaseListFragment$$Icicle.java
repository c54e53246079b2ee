/*
 * Saves and restores four BaseListFragment search fields in a Bundle: the query, the query whose
 * results are showing, whether results were found and whether a search is active. Each value is
 * wrapped as a Parcelable through Icepick under a key prefixed with BASE_KEY.
 */
package com.hubspot;

import android.os.Bundle;

import icepick.Icepick;

public class BaseListFragment$$Icicle
{
	/**
	 * The prefix keeps these keys apart from other entries in the same Bundle.
	 */
	private static final String BASE_KEY = "com.hubspot.BaseListFragment$$Icicle.";

	public static void restoreInstanceState(BaseListFragment target, Bundle savedInstanceState)
	{
		// A null bundle means a first creation, so the field initializers keep their defaults.
		if (savedInstanceState == null) return;
		target.searchQuery = (String) Icepick.unwrap(savedInstanceState.getParcelable(BASE_KEY + "searchQuery"));
		target.itemsShowingForQuery = (String) Icepick.unwrap(savedInstanceState.getParcelable(BASE_KEY + "itemsShowingForQuery"));
		target.gotResults = (Boolean) Icepick.unwrap(savedInstanceState.getParcelable(BASE_KEY + "gotResults"));
		target.performingSearch = (Boolean) Icepick.unwrap(savedInstanceState.getParcelable(BASE_KEY + "performingSearch"));
	}

	public static void saveInstanceState(BaseListFragment target, Bundle outState)
	{
		outState.putParcelable(BASE_KEY + "searchQuery", Icepick.wrap(target.searchQuery));
		outState.putParcelable(BASE_KEY + "itemsShowingForQuery", Icepick.wrap(target.itemsShowingForQuery));
		outState.putParcelable(BASE_KEY + "gotResults", Icepick.wrap(target.gotResults));
		outState.putParcelable(BASE_KEY + "performingSearch", Icepick.wrap(target.performingSearch));
	}
}
