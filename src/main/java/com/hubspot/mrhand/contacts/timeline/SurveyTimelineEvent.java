/*
 * Timeline entry for a survey response whose title puts the bolded survey title into a localized
 * template. Jackson passes the raw eventData value to setEventData, which converts it into
 * SurveyData. The entry displays only if that conversion produced a value.
 */
package com.hubspot.mrhand.contacts.timeline;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hubspot.HubSpotApplication;
import com.hubspot.R;

import java.util.List;

public class SurveyTimelineEvent extends TimelineEvent<SurveyTimelineEvent.SurveyData> {
	
	public String jsonEventData;
	/**
	 * Within this class eventData names this field, which setEventData fills and which the title
	 * and the display check read.
	 */
	public SurveyData eventData;

	public static class SurveyData {
		public static class Question {
			public static class Answer {
				public static class DenormalizedAnswer {
					public String answerText;
				}
				
				public DenormalizedAnswer denormalizedAnswer;
				
				public String getText(){
					return denormalizedAnswer.answerText;
				}
			}
			
			public String heading;
			public List<Answer> answers;
		}
		
		public List<Question> questions;
		public String surveyTitle;
	}
	
	@Override
	public String getEventTitle() {
		return String.format(HubSpotApplication.getContext().getString(R.string.timeline_survey), "<b>" + eventData.surveyTitle + "</b>");
	}
	
	@JsonProperty("eventData")
	public void setEventData(Object object){
		// The raw object is written back to JSON, kept in jsonEventData, and then read as
		// SurveyData, ignoring properties SurveyData lacks; on failure the stack trace is printed
		// and eventData keeps its previous value.
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false); 
		
		try {
			jsonEventData = mapper.writeValueAsString(object);
			eventData = mapper.readValue(jsonEventData, SurveyData.class);
		} catch (Exception e) {
            e.printStackTrace();
		}

	}
	
	@Override
	public boolean shouldDisplay() {
		return eventData != null;
	}
}
