/*
 * Builds a checklist from a JSON array of item objects. It counts how many items are checked and
 * turns each one into a ChecklistItem, keeping the array order.
 */
package com.hubspot.grader.report;

import com.hubspot.utils.JSONObjectManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Checklist {

	public int totalCount = 0;
	public int checkedCount = 0;

	public ArrayList<ChecklistItem> checklistItems = new ArrayList<ChecklistItem>();

	public Checklist() {
	}

	/**
	 * totalCount is the array length, so an empty array gives zero counts and no items. An element
	 * that is not a JSONObject fails the cast with ClassCastException.
	 */
	public Checklist(JSONArray items) throws JSONException {
		//compute number checked
		totalCount = items.length();
		for (int j = 0; j < items.length(); j++) {
			JSONObjectManager itemJson = new JSONObjectManager((JSONObject) items.get(j));

			if (itemJson.getBoolean("checked")) {
				checkedCount++;
			}

			checklistItems.add(new ChecklistItem(itemJson.getString("title"),
					itemJson.getString("how_to_fix"), itemJson.getString("how_to_fix_link"), itemJson.getBoolean("checked"), itemJson.getJsonArray("text")));
		}
	}
}
