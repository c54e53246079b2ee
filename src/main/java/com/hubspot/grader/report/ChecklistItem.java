/*
 * Stores one checklist entry: its title, fix guidance and fix link, its checked flag, and a list
 * of header/text blocks parsed from a JSON array.
 */
package com.hubspot.grader.report;

import com.hubspot.utils.JSONObjectManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ChecklistItem {
	public String title;
	public String howToFix;
	public boolean checked;
	public String howToFixLink;
	public ArrayList<ChecklistText> text = new ArrayList<ChecklistText>();

	public ChecklistItem() {
	}

	public ChecklistItem(String title, String howToFix, String howToFixLink,
			boolean checked, JSONArray text) throws JSONException {
		this.title = title;
		this.howToFix = howToFix;
		this.checked = checked;
		this.howToFixLink = howToFixLink;

		// Each element of text must be a JSON object, or getJSONObject throws a JSONException,
		// which propagates out of the Checklist constructor.
		for (int i = 0; i < text.length(); i++) {
			JSONObjectManager textOm = new JSONObjectManager(text.getJSONObject(i));
		  this.text.add(new ChecklistText(textOm.getString("header"), textOm.getString("text")));
		}
	}

	/**
	 * A plain header and body pair; the no-arg constructor leaves both fields null.
	 */
	public static class ChecklistText {
		public String header;
		public String text;

		public ChecklistText() {
		}
		public ChecklistText(String header, String text) {
			this.header = header;
			this.text = text;
		}
	}
}
