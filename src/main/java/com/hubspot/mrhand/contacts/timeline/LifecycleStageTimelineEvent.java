/*
 * Timeline entry for a lifecycle stage change that holds the stage value and is always displayed.
 */
package com.hubspot.mrhand.contacts.timeline;

public class LifecycleStageTimelineEvent extends TimelineEvent<LifecycleStageTimelineEvent.LifecycleStageData> {
	public static class LifecycleStageData {
		public String value;
	}
	
	@Override
	public boolean shouldDisplay() {
		return true;
	}
}
