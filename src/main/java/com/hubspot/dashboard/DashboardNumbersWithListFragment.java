/*
 * Abstract dashboard screen with a timeframe spinner and four header numbers, each with a ringed
 * dot indicator, shown above a list that a subclass supplies through initListAdapter. The selected
 * timeframe lives in the shared DashboardTimeframeManager. When the spinner changes on the visible
 * page, the new value is written there and the manager posts a TimeframeSelectedEvent. Each
 * started fragment then moves its spinner to match and reloads through update. onCreateView must
 * run before the label, title and bottom-bar setters, since they dereference the inflated views.
 */
package com.hubspot.dashboard;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.hubspot.BaseFragment;
import com.hubspot.R;
import com.hubspot.annotations.DontTrack;
import com.hubspot.events.dashboard.TimeframeSelectedEvent;
import com.hubspot.mrhand.katamari.Span;
import com.hubspot.mrhand.katamari.Timeframe;
import com.hubspot.utils.DisplayUtils;
import com.hubspot.view.DotIndicatorView;

import de.greenrobot.event.EventBus;

import icepick.Icepick;

import java.util.Arrays;

import javax.inject.Inject;

@DontTrack
public abstract class DashboardNumbersWithListFragment<AdapterType extends BaseAdapter> extends BaseFragment<DashboardActivity> implements AdapterView.OnItemClickListener {
	@Inject
	DashboardDataManager dataManager;

	@Inject
	DashboardTimeframeManager timeframeManager;

	/**
	 * Package-private so subclasses in this package can write the four header values.
	 */
	TextView text1,text2,text3,text4;
	private TextView listTitle;
	private TextView label1,label2,label3,label4;
	private DotIndicatorView dotIndicator1,dotIndicator2,dotIndicator3,dotIndicator4;
	/**
	 * Dot colours for the four indicators, defaulting to the medium_gray colour resource.
	 */
	private int dotColor1 = R.color.medium_gray,dotColor2 = R.color.medium_gray,dotColor3 = R.color.medium_gray,dotColor4 = R.color.medium_gray;
	ListView listView;
	View emptyMessage;
	private ImageView bottomColorBar;
	private Spinner timeframe;
	AdapterType adapter;
	private TimeframeAdapter timeframeAdapter;
	/**
	 * This fragment's position in the activity's pager; it is compared with the pager's current
	 * item so that only the visible page reacts to spinner changes.
	 */
	int pagePos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		timeframeAdapter = new TimeframeAdapter(Timeframe.getTimeAdjustedReadableNames(getActivity()));
		// The timeframe adapter is built before Icepick restores any saved fields, and the list
		// adapter is built after, so initListAdapter runs with the restored fields.
		Icepick.restoreInstanceState(this, savedInstanceState);

		adapter = initListAdapter();
	}

	abstract AdapterType initListAdapter();

	@SuppressLint("ResourceAsColor")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dashboard_numbers, null);
		View header = inflater.inflate(R.layout.dashboard_numbers_header, null);
		View title = inflater.inflate(R.layout.dashboard_numbers_listtitle, null);
		text1 = (TextView)header.findViewById(R.id.dashboard_text1);
		text2 = (TextView)header.findViewById(R.id.dashboard_text2);
		text3 = (TextView)header.findViewById(R.id.dashboard_text3);
		text4 = (TextView)header.findViewById(R.id.dashboard_text4);
		label1 = (TextView)header.findViewById(R.id.dashboard_label1);
		label2 = (TextView)header.findViewById(R.id.dashboard_label2);
		label3 = (TextView)header.findViewById(R.id.dashboard_label3);
		label4 = (TextView)header.findViewById(R.id.dashboard_label4);
		dotIndicator1 = (DotIndicatorView)header.findViewById(R.id.dashboard_email_sent_indicator);
		dotIndicator2 = (DotIndicatorView)header.findViewById(R.id.dashboard_email_opened_indicator);
		dotIndicator3 = (DotIndicatorView)header.findViewById(R.id.dashboard_email_clicked_indicator);
		dotIndicator4 = (DotIndicatorView)header.findViewById(R.id.dashboard_email_click_rate_indicator);

		dotIndicator1.setRing(true);
		dotIndicator2.setRing(true);
		dotIndicator3.setRing(true);
		dotIndicator4.setRing(true);

		dotIndicator1.setColor(dotColor1);
		dotIndicator2.setColor(dotColor2);
		dotIndicator3.setColor(dotColor3);
		dotIndicator4.setColor(dotColor4);

		listTitle = (TextView)title.findViewById(R.id.dashboard_numbers_listtitle);
		bottomColorBar = (ImageView)view.findViewById(R.id.dashboard_color_bar);

		listView = (ListView)view.findViewById(R.id.dashboard_email_list);
		// Both headers are non-selectable and still count as list positions, so onItemClick sees
		// adapter item 0 as position 2. They are added before setAdapter, which older platform
		// versions require.
		listView.addHeaderView(header,null,false);
		listView.addHeaderView(title,null,false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		timeframe = (Spinner)view.findViewById(R.id.dashboard_email_timeframe);
		timeframe.setAdapter(timeframeAdapter);

		emptyMessage = view.findViewById(R.id.dashboard_empty);
		DisplayUtils.pictosifyTextView((TextView) emptyMessage.findViewById(R.id.dashboard_emptyicon));

		return view;
	}

	/**
	 * Only stores the four colours. They reach the indicators in onCreateView, so calling this
	 * after the view exists changes nothing until the view is created again.
	 */
	public void setColors(int leftUpperColor, int rightUpperColor, int leftLowerColor, int rightLowerColor) {
		dotColor1 = leftUpperColor;
		dotColor2 = rightUpperColor;
		dotColor3 = leftLowerColor;
		dotColor4 = rightLowerColor;
	}

	/**
	 * Set the texts of the four header labels
	 */
	public void setLabels(String leftUpperLabelId, String rightUpperLabelId, String leftLowerLabelId, String rightLowerLabelId) {
		// onCreateView must have run first; before that the label fields are null.
		label1.setText(leftUpperLabelId);
		label2.setText(rightUpperLabelId);
		label3.setText(leftLowerLabelId);
		label4.setText(rightLowerLabelId);
	}

	/**
	 * Set title above list section
	 */
	public void setListTitle(String listTitleText) {
		listTitle.setText(listTitleText);
	}

	/**
	 * Set color resource for bottom color bar
	 */
	public void setBottomBarColor(int color) {
		// color is a resource id and is resolved to a colour value here; the bar view must already
		// exist.
		bottomColorBar.setBackgroundColor(getResources().getColor(color));
	}

	private AdapterView.OnItemSelectedListener timeframeSpinnerListener = new AdapterView.OnItemSelectedListener()
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			// Only the page currently shown in the pager acts, so spinner callbacks on off-screen
			// pages leave the shared timeframe alone. The manager is written only when the value
			// differs, but the page reloads either way.
			if(pagePos == getBaseActivity().pager.getCurrentItem()) {
				Timeframe timeframe = timeframeAdapter.getTimeframe(position);
				if(!timeframeManager.getTimeframe().equals(timeframe)) {
					timeframeManager.setTimeframe(timeframe);
				}
				update();
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent){}
	};

	@Override
	public void onResume()
	{
		super.onResume();
		// The spinner is moved to the shared timeframe before its listener is attached, and update
		// is then called directly to load data.
		int idx = timeframeAdapter.getIndexOf(timeframeManager.getTimeframe());
		timeframe.setSelection(idx);
		timeframe.setOnItemSelectedListener(timeframeSpinnerListener);

		update();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Removing the listener keeps a paused fragment from writing the shared timeframe.
		timeframe.setOnItemSelectedListener(null);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered only between onStart and onStop, so a stopped fragment misses
		// TimeframeSelectedEvents and catches up in onResume instead.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Main data load mechanism for dashboard fragment
	 * Hides the list and asks the data manager for a dashboard refresh for the current timeframe
	 */
	public void update() {
		// INVISIBLE rather than GONE keeps the list's space in the layout while data loads.
		emptyMessage.setVisibility(View.GONE);
		listView.setVisibility(View.INVISIBLE);
		dataManager.getLandingPageDashboard(Span.getSpanForTimeframe(timeframeManager.getTimeframe()));
	}

	@Override
	public int getOptionsMenuResourceId() {
		return R.menu.dashboard_email;
	}

	/**
	 * If the refresh button is clicked, refresh the data
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = super.onOptionsItemSelected(item);
		if(!consumed) {
			switch(item.getItemId()) {
				case R.id.action_dashboard_refresh:
					consumed = true;
					// Expires the data manager's whole cache before reloading, a step the plain
					// update path does not take.
					dataManager.getCache().expireAll();
					update();
					break;
			}
		}
		return consumed;
	}

	/**
	 * When a timeframe is selected, sync that to the spinner
	 * @param tse timeframe selected event passed through EventBus
     */
	public void onEvent(TimeframeSelectedEvent tse) {
		// In the fragment that made the change, the spinner already shows the new timeframe, so
		// the equality check skips a second update. Other fragments move their spinner to the
		// timeframe's index in Timeframe.values() and reload.
		Timeframe oldSelection = timeframeAdapter.getTimeframe(timeframe.getSelectedItemPosition());
		Timeframe newSelection = tse.getSelection();
		if(!newSelection.equals(oldSelection)) {
			int newIndex = Arrays.asList(Timeframe.values()).indexOf(tse.getSelection());
			timeframe.setSelection(newIndex);
			update();
		}
	}
}
