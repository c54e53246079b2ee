/*
 * Holds one drawer row, which is either a section header or an entry that opens an activity. It
 * also holds the scopes, portal gates and suspension flag that MenuSection checks before showing
 * the row. Instances are built through MenuItemBuilder.
 */
package com.hubspot.menu;

import com.hubspot.BaseDrawerActivity;

import java.util.List;

public class MenuItem {
	private int mTextId;
	private final String mIcon;
	private final boolean mHeader;
	private final Class<? extends BaseDrawerActivity> mActivityClass;
	/**
	 * Null means no scope requirement; otherwise the user must hold every listed scope.
	 */
	private final List<String> requiredScopes;
	/**
	 * Null means no gate requirement; otherwise the current portal must have every listed gate
	 * enabled.
	 */
	private final List<String> requiredGates;
	/**
	 * When false, the row is hidden from users whose scopes include suspended.
	 */
	private final boolean displayIfSuspended;
	
	/**
	 * Gates come before scopes here, the reverse of the field order, so positional callers must
	 * match this order.
	 */
	public MenuItem(final int textId,
					final String icon,
					final boolean isHeader,
					final Class<? extends BaseDrawerActivity> activityClass,
					final List<String> requiredGates,
					final List<String> requiredScopes,
					final boolean displayIfSuspended) {
		mTextId = textId;
		mIcon = icon;
		mHeader = isHeader;
		mActivityClass = activityClass;
		this.requiredGates = requiredGates;
		this.requiredScopes = requiredScopes;
		this.displayIfSuspended = displayIfSuspended;
	}
	
	public static MenuItemBuilder newBuilder() {
		return new MenuItemBuilder();
	}
	
	public int getTextId() {
		return mTextId;
	}
	
	public String getIcon() {
		return mIcon;
	}
	
	public boolean isHeader() {
		return mHeader;
	}
	
	public Class<? extends BaseDrawerActivity> getActivityClass() {
		return mActivityClass;
	}
	
	public List<String> getRequiredGates() {
		return requiredGates;
	}
	
	public List<String> getRequiredScopes() {
		return requiredScopes;
	}


	public boolean isDisplayIfSuspended() {
		return displayIfSuspended;
	}
}
