/*
 * Models an email timeline entry whose data holds the email's event history and its latest event.
 * The title comes from the subject of the first sent event in that history, while getStatus and
 * getProgress map the latest event's type to a localized label and a fraction.
 */
package com.hubspot.mrhand.contacts.timeline;

import com.hubspot.HubSpotApplication;
import com.hubspot.R;

import java.util.ArrayList;

public class EmailTimelineEvent extends TimelineEvent<EmailTimelineEvent.EmailEventData> {

	public static class EmailEventData {
		public static class EmailEvent{
			public static class Message {
				public String subject;
			}
			
			public String type;
			public String serviceEventType;
			public long emailCampaignId;
			public Message message;
		}
		
		public ArrayList<EmailEvent> historicalEvents;
		public EmailEvent lastEvent;
		public String type;
		
		public String getSubject(){
			// historicalEvents must be non-null; the first SENT entry with a non-empty subject
			// wins, otherwise a placeholder is returned.
			for (EmailEvent e : historicalEvents){
				if (EmailTimelineEvent.EVENT_SENT.equals(e.type) && e.message != null && e.message.subject != null && e.message.subject.length() > 0) {
					return e.message.subject;
				}
			}
			
			return "(no subject)";
		}
		
		public String getStatus(){
			int id = R.string.email_unknown;
			
			if (getLastType().equals(EmailTimelineEvent.EVENT_SENT))
				id = R.string.email_recipients_type_sent;
			else if (getLastType().equals(EmailTimelineEvent.EVENT_DELIVERED))
				id = R.string.email_recipients_type_delivered;
			else if (getLastType().equals(EmailTimelineEvent.EVENT_OPENED))
				id = R.string.email_recipients_type_opened;
			else if (getLastType().equals(EmailTimelineEvent.EVENT_CLICKED))
				id = R.string.email_recipients_type_clicked;
			
			return HubSpotApplication.getContext().getString(id);
		}
		
		/**
		 * Progress moves in quarters through sent, delivered, opened and clicked: a DELIVERED last
		 * event gives 0.5, while no last event or any other type gives 0.
		 */
		public float getProgress(){
			if (getLastType().equals(EmailTimelineEvent.EVENT_SENT))
				return 0.25f;
			else if (getLastType().equals(EmailTimelineEvent.EVENT_DELIVERED))
				return 0.5f;
			else if (getLastType().equals(EmailTimelineEvent.EVENT_OPENED))
				return 0.75f;
			else if (getLastType().equals(EmailTimelineEvent.EVENT_CLICKED))
				return 1.0f;		
			else
				return 0.0f;
		}
		
		public String getLastType(){
			// Gives an empty type when lastEvent is null, so the status falls back to the unknown
			// label.
			return lastEvent!=null?lastEvent.type:"";
		}
		
	}
	
	public static String EVENT_SENT = "SENT"; 
	public static String EVENT_DELIVERED = "DELIVERED";
	public static String EVENT_OPENED = "OPEN";
	public static String EVENT_CLICKED = "CLICKED";

	@Override
	public String getEventTitle() {
		// With a last event the title is the bolded subject; with only a type it is the
		// email-changed text; otherwise it is empty.
		if(eventData.lastEvent != null){
			return String.format("<b>%s</b>", eventData.getSubject());
		}
		else if (eventData.type != null){
			return getContext().getString(R.string.email_changed);
		}
		
		return "";
	}
	
	@Override
	public boolean shouldDisplay() {
		return true;
	}
}
