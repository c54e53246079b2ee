/*
 * Preference key that the promoted-streams dialog sets true when its Later button is pressed.
 */
package com.hubspot.social.monitoring.promoted;

public class PromotedStreams
{
	public static final String PREFERENCES_KEY = "dismissed_promoted_streams";
}
