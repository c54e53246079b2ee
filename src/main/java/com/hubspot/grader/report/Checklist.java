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
	 * totalCount is the array length and checkedCount counts items whose "checked" flag is true. A
	 * non-object element throws ClassCastException from the cast.
	 */
	public Checklist(JSONArray arrObj) throws JSONException {
		//compute number checked
		totalCount = arrObj.length();
		for (int j = 0; j < arrObj.length(); j++) {
			JSONObjectManager tmpObj = new JSONObjectManager((JSONObject) arrObj.get(j));

			if (tmpObj.getBoolean("checked")) {
				checkedCount++;
			}

			checklistItems.add(new ChecklistItem(tmpObj.getString("title"),
					tmpObj.getString("how_to_fix"), tmpObj.getString("how_to_fix_link"), tmpObj.getBoolean("checked"), tmpObj.getJsonArray("text")));
		}
	}
}
