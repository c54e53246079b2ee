/*
 * Timeline entry for a form submission: the page title is the heading, and the subtitle formats
 * the form title and the short time since the event; it is shown only when both titles exist.
 */
package com.hubspot.mrhand.contacts.timeline;

import com.hubspot.R;
import com.hubspot.mrhand.contacts.FormSubmission;

public class FormSubmissionTimelineEvent extends TimelineEvent<FormSubmission> {

	@Override
	public String getEventTitle() {
		return eventData.pageTitle;
	}
	
	@Override
	public String getEventSubtitle() {
		return String.format(getContext().getString(R.string.timeline_formsub), eventData.formTitle, getShortTimeSinceEvent());
	}
	
	@Override
	public boolean shouldDisplay() {
		return eventData!=null&&eventData.pageTitle != null && eventData.formTitle != null;
	}

}
