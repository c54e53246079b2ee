package com.hubspot.mrhand.nps;

import org.parceler.Parcel;

/**
 * Answer of the survey lookup. survey is only meant to be shown when surveyToShow is true;
 * otherwise message tells why there is none.
 */
@Parcel
public class SurveyWrapper {
	boolean surveyToShow;
	String message;
	Survey survey;

	public SurveyWrapper() {
		super();
	}

	public boolean isSurveyToShow() {
		return surveyToShow;
	}

	public void setSurveyToShow(boolean surveyToShow) {
		this.surveyToShow = surveyToShow;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Survey getSurvey() {
		return survey;
	}

	public void setSurvey(Survey survey) {
		this.survey = survey;
	}
}
