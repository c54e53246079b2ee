/*
 * Timeline entry for a page visit, titled "Visited" plus the bold page title, and shown only when
 * that title is present.
 */
package com.hubspot.mrhand.contacts.timeline;

public class PageViewTimelineEvent extends TimelineEvent<PageViewTimelineEvent.PageViewData> {

	public static class PageViewData {
		public String title;
		public String contentType;
	}
	
	@Override
	public String getEventTitle() {
		return String.format("Visited <b>%s</b>", eventData.title);
	}
	
	@Override
	public boolean shouldDisplay() {
		return eventData != null && eventData.title != null;
	}
}
