/*
 * Abstract action that a menu entry runs against its hosting drawer activity.
 */
package com.hubspot.menu;

import com.hubspot.BaseDrawerActivity;

public abstract class MenuCallback {
	public abstract void doMenuAction(BaseDrawerActivity parent);
}
