/*
 * Shows a dialog listing the timeline event types found in a contact's events, where tapping a row
 * toggles whether that type is hidden. newInstance fills the two type sets, and onCreateDialog
 * inflates the list and restores the sets after recreation. onActivityCreated runs later in the
 * fragment lifecycle and attaches the adapter and the click handler. Each toggle updates
 * unselectedEtypes, redraws the rows so hidden types turn grey, posts a TimelineFilterUpdatedEvent
 * on the API event bus and stores the set in shared preferences under FILTER_PREFS_KEY.
 */
package com.hubspot.mrhand.contacts;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.hubspot.R;
import com.hubspot.adapter.BaseAdapter;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.contacts.TimelineAdapter;
import com.hubspot.events.contacts.TimelineFilterUpdatedEvent;
import com.hubspot.mrhand.contacts.timeline.TimelineEvent;
import com.hubspot.tracking.Tracker;
import com.hubspot.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TimelineFilterDialogFragment extends DialogFragment{
	
	public static final String FILTER_PREFS_KEY = "timelineFilterPrefs";
	
	/**
	 * Display names for row titles, keyed by event type; a type without an entry gets no name from
	 * the lookup in getView.
	 */
	static HashMap<String, String> etypeToName = new HashMap<String, String>();
	
	static {
		etypeToName.put("eventFormSubmission", "Form Submissions");
		etypeToName.put("eventListMembership", "List Memberships");
		etypeToName.put("eventEmail", "Emails");
		etypeToName.put("eventPageView", "Page Views");
		etypeToName.put("eventAutomation", "Automation Events");
		etypeToName.put("eventTwitterMatch", "Twitter Mentions");
		etypeToName.put("eventTwitterFavorite", "Twitter Favorites");
		etypeToName.put("eventWistia", "Wistia Events");
		etypeToName.put("eventSurveyMonkeySurvey", "Survey Events");
		etypeToName.put("eventWebinarRegistration", "Webinar Registration");
		etypeToName.put("eventWebinarAttendance", "Webinar Attendance");
	}
	
	ListView mListView;
	TimelineFilterAdapter adapter;
	/**
	 * Types the user has hidden; a row is drawn grey while its type is in this set.
	 */
	Set<String> unselectedEtypes = new HashSet<String>();
	/**
	 * Each distinct type among the events given to newInstance; duplicates collapse, so ten page
	 * views add one entry.
	 */
	Set<String> relevantEtypes = new HashSet<String>();
	
	public static TimelineFilterDialogFragment newInstance(List<String> unselectedEtypes, List<TimelineEvent> allEvents){
		TimelineFilterDialogFragment f = new TimelineFilterDialogFragment();
		f.unselectedEtypes.addAll(unselectedEtypes);
		
		for (TimelineEvent e : allEvents){
			f.relevantEtypes.add(e.etype);
		}
		
		return f;
	}
	
	@Override
	public AlertDialog onCreateDialog(Bundle savedInstanceState) {
		// After recreation the sets are refilled from the lists that onSaveInstanceState wrote
		// under the same keys.
		if (savedInstanceState != null){
			unselectedEtypes.addAll(savedInstanceState.getStringArrayList("unselectedEtypes"));
			relevantEtypes.addAll(savedInstanceState.getStringArrayList("relevantEtypes"));
		}
		View v = getActivity().getLayoutInflater().inflate(R.layout.timeline_filter_dialog, null);
		
		// Kept in a field because the adapter is attached to it only in onActivityCreated.
		mListView = (ListView)v.findViewById(R.id.timeline_filter_listview);
		
		Tracker.track("social_monitoring_publishing_channels_opened");
		return new AlertDialog.Builder(getActivity())
		.setTitle("Filter Timeline")
		.setView(v)
		.setPositiveButton("Done", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismiss();
			}
		})
		.create();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A Bundle stores string lists, not sets, so both sets are copied into ArrayLists;
		// onCreateDialog adds them back into the sets.
		outState.putStringArrayList("unselectedEtypes", new ArrayList<String>(unselectedEtypes));
		outState.putStringArrayList("relevantEtypes", new ArrayList<String>(relevantEtypes));
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		ArrayList<String> etypes = new ArrayList<String>();
		etypes.addAll(relevantEtypes);
		// These two types are never offered as filter rows, even when events of those types are
		// present.
		etypes.remove("eventLifecycleStage");
		etypes.remove("eventBecameContact");
		// Sorts by the raw type string, not the display name: eventPageView and eventEmail end up
		// ordered as eventEmail, then eventPageView.
		Collections.sort(etypes);
		
		adapter = new TimelineFilterAdapter(etypes);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Tracker.track("contacts_timeline_filtered");
				String etype = adapter.getItem(position);
				// Toggles the tapped type: a hidden type becomes shown and a shown type becomes
				// hidden.
				if (unselectedEtypes.contains(etype)){
					unselectedEtypes.remove(etype);
				}
				else {
					unselectedEtypes.add(etype);
				}
				
				// Redraws the rows so the tapped one switches between grey and its event colours.
				adapter.notifyDataSetChanged();
				
				HubSpotApi.getInstance().eventBus.post(new TimelineFilterUpdatedEvent(unselectedEtypes));
				
				SharedPreferences preferences = getActivity().getSharedPreferences("HUBSPOT_APP_SHARED", 0);
				SharedPreferences.Editor editor = preferences.edit();
				// Saves the current hidden set; apply writes the change asynchronously.
				editor.putStringSet(FILTER_PREFS_KEY, unselectedEtypes);
				editor.apply();
			}
			
		});
	}
	
	public class TimelineFilterAdapter extends BaseAdapter<List<String>, String> {

		public TimelineFilterAdapter(List<String> events) {
			super(events);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parentView) {
			TimelineFilterViewHolder v;
			// A new row is inflated, and its holder is bound and tagged once; recycled rows reuse
			// the holder from the tag.
			if (convertView == null){
				convertView = View.inflate(getActivity(), R.layout.timeline_filterrow, null);
				
				v = new TimelineFilterViewHolder();
				ButterKnife.inject(v, convertView);
				
				DisplayUtils.pictosifyTextView(v.icon);
				
				convertView.setTag(v);
			}
			else {
				v = (TimelineFilterViewHolder)convertView.getTag();
			}
			
			String etype = getItem(position);
			
			v.title.setText(etypeToName.get(etype));
			
			
			// Each type shows one icon form, either a drawable or a text glyph, and the other view
			// is hidden.
			if (TimelineAdapter.isIconDrawableForEvent(etype)){
				v.icon.setVisibility(View.GONE);
				v.iconDrawable.setVisibility(View.VISIBLE);
				v.iconDrawable.setImageDrawable(TimelineAdapter.drawableIconForEvent(etype));
			}
			else {
				v.icon.setVisibility(View.VISIBLE);
				v.iconDrawable.setVisibility(View.GONE);
				v.icon.setText(TimelineAdapter.pictosForEvent(etype));
			}
			
			// Hidden types get grey outlines, the disabled drawable and light grey text; shown
			// types get their event background and colours.
			if (unselectedEtypes.contains(etype)){
				v.icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.outline_drawable_gray));
				v.iconDrawable.setBackgroundDrawable(getResources().getDrawable(R.drawable.outline_drawable_gray));
				v.iconDrawable.setImageDrawable(TimelineAdapter.getDisabledDrawable(etype));
				v.icon.setTextColor(Color.LTGRAY);
				v.title.setTextColor(Color.LTGRAY);
			}
			else {
			
				v.icon.setBackgroundDrawable(TimelineAdapter.backgroundForEvent(etype));
				v.iconDrawable.setBackgroundDrawable(TimelineAdapter.backgroundForEvent(etype));
				
				int[][] states = new int[][] {
				    new int[] { -android.R.attr.state_pressed},  // not pressed
				    new int[] { android.R.attr.state_pressed}, // pressed
				    new int[] {android.R.attr.state_selected}
				};

				int[] colors = new int[] {
						TimelineAdapter.colorForEvent(etype),
						TimelineAdapter.inverseColorForEvent(etype),
						TimelineAdapter.inverseColorForEvent(etype) 
				};

				// The first state set that matches the current state wins: a pressed icon shows
				// the inverse colour, otherwise the event colour.
				ColorStateList csl = new ColorStateList(states, colors);
				
				v.icon.setTextColor(csl);
				v.title.setTextColor(getResources().getColor(R.color.dark_gray));
			}
			
			return convertView;
		}
		
		public class TimelineFilterViewHolder {
			@InjectView(R.id.timeline_header_title)
			TextView title;
			@InjectView(R.id.timeline_icon)
			TextView icon;
			@InjectView(R.id.timeline_icon_drawable)
			ImageView iconDrawable;
			
			public TimelineFilterViewHolder(){}
		}

	}
}
