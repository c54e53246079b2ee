/*
 * Timeline entry announcing that a contact was added to a list, shown only when list data is
 * present.
 */
package com.hubspot.mrhand.contacts.timeline;

public class ListMembershipTimelineEvent extends
		TimelineEvent<ListMembershipTimelineEvent.ListMembershipData> {
	public static class ListMembershipData {
		public static class ListMembershipList {
			public int listId;
			public String name;
		}
		
		public ListMembershipList list;
	}
	
	@Override
	public String getEventTitle() {
		// Needs a non-null eventData and list, the same condition shouldDisplay checks.
		return String.format("Added to <b>%s</b>", eventData.list.name);
	}
	
	@Override
	public boolean shouldDisplay() {
		return eventData != null && eventData.list != null;
	}
}
