/*
 * Fluent builder for MenuItem: each setter stores a value and returns the builder, and build
 * passes everything to the MenuItem constructor. By default it builds a non-header row with no
 * icon, activity, scope or gate requirement, and it stays visible while suspended.
 */
package com.hubspot.menu;

import com.hubspot.BaseDrawerActivity;

import java.util.Arrays;
import java.util.List;

public class MenuItemBuilder {
	/**
	 * Stays 0 if never set.
	 */
	private int textId;
	private String icon = null;
	private boolean isHeader = false;
	private Class<? extends BaseDrawerActivity> activityClass = null;
	private List<String> requiredScopes = null;
	private List<String> requiredGates = null;
	private boolean displayIfSuspended = true;

	public MenuItemBuilder setTextId(final int textId) {
		this.textId = textId;
		return this;
	}
	
	public MenuItemBuilder setIcon(final String icon) {
		this.icon = icon;
		return this;
	}
	
	public MenuItemBuilder setIsHeader(final boolean isHeader) {
		this.isHeader = isHeader;
		return this;
	}
	
	public MenuItemBuilder setActivityClass(
	   final Class<? extends BaseDrawerActivity> activityClass) {
		this.activityClass = activityClass;
		return this;
	}

	/**
	 * The varargs are wrapped with Arrays.asList, giving a fixed-size list backed by the array.
	 * Calling with no arguments gives an empty list, which every user satisfies, the same as the
	 * null default.
	 */
	public MenuItemBuilder setRequiredScopes(final String... requiredScopes) {
		this.requiredScopes = Arrays.asList(requiredScopes);
		return this;
	}

	public MenuItemBuilder setRequiredGates(final String... requiredGates) {
		this.requiredGates = Arrays.asList(requiredGates);
		return this;
	}
	
	public MenuItemBuilder setDisplayIfSuspended(final boolean bool) {
		displayIfSuspended = bool;
		return this;
	}

	public MenuItem build() {
		return new MenuItem(
		   textId, 
		   icon, 
		   isHeader, 
		   activityClass, 
		   requiredGates, 
		   requiredScopes, 
		   displayIfSuspended
		);
	}
}
