package com.hubspot.mrhand.contacts.timeline;

public class AutomationTimelineEvent extends TimelineEvent<AutomationTimelineEvent.AutomationData> {
	
	public static class AutomationData {
		public String workflowName;
		public String actionType;
		public String logEventName;
		public AutomationActionData action;
		
		public static class AutomationActionData {
			public String type;
			public String name;
		}
	}
	
	/**
	 * The title is the action name, or "" when eventData or action is null.
	 */
	@Override
	public String getEventTitle() {
		return eventData!=null&&eventData.action!=null?eventData.action.name:"";
	}
	
	/**
	 * Events whose title is empty are hidden.
	 */
	@Override
	public boolean shouldDisplay() {
		return getEventTitle()!=null&&getEventTitle().length()>0;
	}

}
