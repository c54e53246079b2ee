/*
 * Shows a month calendar above a list of social broadcasts grouped under sticky day headers, lets
 * the user filter by network from the action bar dropdown, and opens compose, detail and user
 * screens. initPublishing asks the activity for channels and then for broadcasts between prevMo
 * and nextYear; setupAfterRetrievingData then copies socialDataMap.allBroadcasts into
 * broadcastsToDisplay, and updateBroadcastListView filters, marks calendar days, pads empty days
 * with placeholder rows, sorts and sets a new adapter. Selection, scroll position, portal id and
 * staleness live in static fields, so they carry over from one fragment instance to the next.
 * onCreateView, onActivityCreated and then onResume must run in that order, because later steps
 * use the drawable, views, dates and calendar set up by the earlier ones.
 */
package com.hubspot.social.publishing;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.hubspot.BaseFragment;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.annotations.TrackWith;
import com.hubspot.mrhand.social.Broadcast;
import com.hubspot.mrhand.social.Broadcast.Content;
import com.hubspot.mrhand.social.Broadcast.Status;
import com.hubspot.mrhand.social.Broadcasts;
import com.hubspot.mrhand.social.Channel;
import com.hubspot.mrhand.social.Channel.ChannelType;
import com.hubspot.mrhand.social.Channel.SocialNetwork;
import com.hubspot.mrhand.social.Channels;
import com.hubspot.mrhand.social.PublishingClient;
import com.hubspot.social.BroadcastViewHolder;
import com.hubspot.social.CalendarManager;
import com.hubspot.social.CalendarManager.DayClickedCallback;
import com.hubspot.social.CalendarManager.DayState;
import com.hubspot.social.SocialDataMap;
import com.hubspot.social.monitoring.UserDetailActivity;
import com.hubspot.tracking.Tracker;
import com.hubspot.utils.CalendarUtils;
import com.hubspot.utils.DisplayUtils;
import com.hubspot.utils.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.parceler.Parcels;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@TrackWith("social_publishing_app_opened")
public class PublishingFragment extends BaseFragment<PublishingActivity> implements ActionBar.OnNavigationListener {

	/**
	 * Equals the startDate value that startCompose treats as composing from the button rather than
	 * from a placeholder row.
	 */
	public static final int COMPOSE_SCHEDULE_NOW = 0;
	public static final String TAG = "pubFrag";

	/**
	 * Dropdown index: 0 is all networks, then 1 Facebook, 2 Twitter, 3 LinkedIn, 4 Google+, as set
	 * in onNavigationItemSelected.
	 */
	static int selectedNetwork = 0;
	/**
	 * Millis of the last calendar day clicked; initDates falls back to the start of prevMo while
	 * it is 0, and a portal switch resets it to 0.
	 */
	static long selectedDate;
	StickyBroadcastAdapter adapter;
	StickyListHeadersListView broadcastListView;
	TextView broadcastListViewEmpty;
    RelativeLayout broadcastContainer;
	LayoutInflater inflater;

	Handler handler;
	Handler snapHandler;
	GradientDrawable shadowDrawable;
	CalendarManager calendar;

	/**
	 * updateBroadcastListView replaces this with the filled, sorted list, so positions looked up
	 * by date tag match the adapter's rows.
	 */
	static Broadcasts broadcastsToDisplay = new Broadcasts();
	/**
	 * Set once per instance by initDates and used as the "today" anchor for scrolling.
	 */
	Date initialDate;
	/**
	 * Stays true until setupAfterRetrievingData finishes; onResume reloads while it is true.
	 */
	static boolean staleBroadcasts = true;
	/**
	 * Holding all four networks means "all"; onNavigationItemSelected checks for a size of 4 to
	 * skip reselecting all.
	 */
	static ArrayList<SocialNetwork> selectedNetworks = new ArrayList<SocialNetwork>();
	/**
	 * Saved in onPause and read by scrollToSelectedDayOrToday; -1 means nothing has been saved.
	 */
	static int visBroadcast = -1;
	static long visDate = -1;
	/**
	 * Starts empty, so the first onResume always takes the portal-switch path and resets the
	 * static state.
	 */
	static String portalId = "";
	boolean publishingInitialized = false;
	boolean switchingPortals = false;

	@Inject PublishingClient publishingClient;
	@Inject SocialDataMap socialDataMap;

	/**
	 * Bounds of the loaded window, rebuilt by initDates on each initPublishing.
	 */
	Calendar nextYear;
	Calendar prevMo;

	/**
	 * The calendar day is visDate when one was saved, otherwise now. The list position is
	 * visBroadcast when it is above 0, else the first row for visDate's day, else the first row
	 * for initialDate's day. For example, pausing with row 12 at the top resumes at row 12.
	 */
	protected Runnable scrollToSelectedDayOrToday = new Runnable() {
		@Override
		public void run() {
			Calendar visDay = Calendar.getInstance();
			if (visDate > 0) {
				visDay.setTimeInMillis(visDate);
			}
			calendar.setSelectedDay(visDay, false);
			broadcastListView.setSelectionFromTop(visBroadcast > 0 ? visBroadcast :
				visDate > 0 ? broadcastsToDisplay.getFirstPosForDateTag(new Date(visDate)) :
					broadcastsToDisplay.getFirstPosForDateTag(initialDate), -1);
		}
	};

	/**
	 * Jumps to the first row tagged with initialDate's day.
	 */
	protected Runnable scrollToToday = new Runnable() {
		@Override
		public void run() {
			broadcastListView.setSelectionFromTop(broadcastsToDisplay.getFirstPosForDateTag(initialDate), -1);
		}
	};


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// A gradient running from fully transparent black at the bottom to faint black at the top,
		// used behind the calendar spacer by initUIVariables, which runs later in
		// onActivityCreated.
		shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { 0x00000000, 0x11000000,
				0x33000000 });
		shadowDrawable.setBounds(0, 0, 1000, 3);

		View fragmentView = inflater.inflate(R.layout.publishing, null);
		return fragmentView;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onSaveInstanceState writes only non-zero indexes, and 0 is what a missing key yields in
        // any case.
        if(savedInstanceState != null) {
            selectedNetwork = savedInstanceState.getInt("selectedNetwork");
        } else {
            selectedNetwork = 0;
        }
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Needs the view inflated in onCreateView and the shadow drawable created there.
		initUIVariables();

		// The filter list starts with all four networks here, even when selectedNetwork was
		// restored to a single network.
		selectedNetworks.clear();
		selectedNetworks.add(SocialNetwork.FACEBOOK);
		selectedNetworks.add(SocialNetwork.LINKEDIN);
		selectedNetworks.add(SocialNetwork.TWITTER);
		selectedNetworks.add(SocialNetwork.GOOGLEPLUS);
		// prevMo and nextYear must exist before any load or list update uses them.
		initDates();

		// Creates the CalendarManager that onResume, onPause and the data setup all use.
		initCalendar();
	}

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Zero is not stored, because reading a missing key gives 0.
        if(selectedNetwork != 0) {
            savedInstanceState.putInt("selectedNetwork", selectedNetwork);
        }
    }

	@Override
	protected void onAnimationFinishedAfterCreation() {
		super.onAnimationFinishedAfterCreation();
		// Loads on the first show, or again when onResume detected a portal change; the flag is
		// reset afterwards so the next animation does not reload.
		if (!publishingInitialized || switchingPortals) {
			initPublishing();
		}
		switchingPortals = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		publishingInitialized = false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass gets the first chance; only items it leaves unhandled reach this switch.
		if (!super.onOptionsItemSelected(item)) {
			switch (item.getItemId()) {
			case R.id.action_publishing_refresh:
				// Empties socialDataMap's broadcasts before the reload.
				socialDataMap.clearBroadcasts();
				initPublishing();
				return true;
			case R.id.action_publishing_compose:
				startCompose();
				return true;
			default:
				return false;
			}
		}

		return true;
	}

	@Override
	public int getOptionsMenuResourceId() {
		return R.menu.publishing;
	}

	@Override
	public int getDropDownMenuResourceId() {
		return R.array.publishing_actions;
	}

	@Override
	public int getInitialDropdownSpinnerPosition() {
		// Uses the static index so the dropdown shows the restored filter.
		return selectedNetwork;
	}

	/**
	 * Sets the flag at the start so that onAnimationFinishedAfterCreation does not start a second
	 * load. The loads are chained: broadcasts are requested only after channels arrive, for the
	 * window from prevMo to nextYear, and setupAfterRetrievingData runs when broadcasts arrive.
	 */
	protected void initPublishing() {
		publishingInitialized = true;

		initDates();

		getBaseActivity().getChannels(new Response.Listener<Channels>() {
			@Override
			public void onResponse(Channels response) {
				getBaseActivity().getBroadcasts(new Response.Listener<List<Broadcast>>() {
					@Override
					public void onResponse(List<Broadcast> response) {
						setupAfterRetrievingData();
						toggleEmptyIndicator(false);
					}
				}, prevMo.getTimeInMillis(), nextYear.getTimeInMillis());
			}
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Records the top row and its trigger time for the next onResume. If the list has no
		// adapter or no row, the lookup throws and the exception is ignored; visBroadcast may
		// already be updated by then while visDate keeps its old value. Day markers are cleared
		// here because onResume re-marks them.
		try {
			visBroadcast = broadcastListView.getFirstVisiblePosition();
			visDate = ((Broadcast) broadcastListView.getItemAtPosition(broadcastListView.getFirstVisiblePosition())).getTriggerAt();
			calendar.clearDayStates();	
		} catch (Exception e) {
			
		}
	}
	
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		boolean handled = false;
		// Acts only once broadcasts are loaded, and ignores picking "all" when all four networks
		// are already selected; in both cases it returns false.
		if (socialDataMap.hasBroadcasts() && !(itemPosition == 0 && selectedNetworks.size() == 4)) {
			handled = true;
			selectedNetworks.clear();
			switch (itemPosition) {
			case 0:
				selectedNetworks.add(SocialNetwork.FACEBOOK);
				selectedNetworks.add(SocialNetwork.TWITTER);
				selectedNetworks.add(SocialNetwork.LINKEDIN);
				selectedNetworks.add(SocialNetwork.GOOGLEPLUS);
				selectedNetwork = 0;
				break;
			case 1:
				selectedNetworks.add(SocialNetwork.FACEBOOK);
				selectedNetwork = 1;
				break;
			case 2:
				selectedNetworks.add(SocialNetwork.TWITTER);
				selectedNetwork = 2;
				break;
			case 3:
				selectedNetworks.add(SocialNetwork.LINKEDIN);
				selectedNetwork = 3;
				break;
			case 4:
				selectedNetworks.add(SocialNetwork.GOOGLEPLUS);
				selectedNetwork = 4;
				break;
			default:
				break;
			}
			showBroadcastsFromSelectedNetworks();
		}
				
		return handled;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK result from startCompose drops the cached broadcasts and reloads.
		if (requestCode == ComposeActivity.COMPOSE_FROM_CALENDAR && resultCode == Activity.RESULT_OK) {
			getBaseActivity().clearBroadcasts();
			initPublishing();
		}
		// The superclass still sees every result, including ones this method has acted on.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Rebuilds the list from every cached broadcast, filtered by selectedNetworks with allChannels
	 * passed in, and clears the day markers so that only days with matching posts are marked
	 * again.
	 */
	protected void showBroadcastsFromSelectedNetworks() {

		Tracker.track(getBaseActivity(), "social_publishing_filteredchannels");
		broadcastsToDisplay.clear();
		calendar.clearDayStates();
		Broadcasts broadcastsFromNetwork = socialDataMap.allBroadcasts.getBroadcastsFromNetwork(socialDataMap.allChannels,
				selectedNetworks);
		broadcastsToDisplay.addAll(broadcastsFromNetwork);
		updateBroadcastListView(broadcastsToDisplay);

		// Posted rather than run directly, so the scroll happens after the new adapter is in
		// place.
		new Handler().post(scrollToToday);
	}

	protected void initDates() {

		nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);

		prevMo = Calendar.getInstance();
		// Goes back three months to the 1st, keeping the current time of day; Calendar's lenient
		// month rolls over years, e.g. in February month 1 - 3 = -2 becomes November 1 of the
		// previous year.
		prevMo.set(prevMo.get(Calendar.YEAR), prevMo.get(Calendar.MONTH) - 3, 1);

        // A day the user already clicked is kept across reloads.
        selectedDate = selectedDate > 0 ? selectedDate : prevMo.getTimeInMillis();
		initialDate = initialDate == null ? new Date() : initialDate;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reads the current portal id from the API's auth information as a string, so it can be
		// compared with the static portalId.
		String curPortalId = String.valueOf(HubSpotApi.getInstance().getAuthInformation().getCurrentPortal().getPortalId());
		// On a portal change, every piece of static state is reset so the previous portal's
		// broadcasts, filter and scroll position are not shown, and switchingPortals makes the
		// next animation callback reload.
		if (!portalId.equals(curPortalId)) {
			switchingPortals = true;
			portalId = curPortalId;
			broadcastsToDisplay.clear();
			// adapter is null until the first list update.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			staleBroadcasts = true;
			selectedNetworks.clear();
			selectedDate = 0;
			visBroadcast = -1;
			visDate = -1;
		}

		// The load is asynchronous; the code below still works with whatever broadcastsToDisplay
		// holds now.
		if (staleBroadcasts) {
			getBaseActivity().clearBroadcasts();	
			initPublishing();
		}

		// Restores the day markers that onPause cleared.
		for (String tag : broadcastsToDisplay.hasBroadcastsOnDay) {
			calendar.setDayState(CalendarUtils.tagToCalendar(tag), DayState.POST_PRESENT);
		}

		// broadcastListView is null until onActivityCreated has run.
		if (broadcastListView != null) {
			scrollToSelectedDayOrToday.run();
		}
	}

	protected void setupAfterRetrievingData() {
		Tracker.track(getBaseActivity(), "social_publishing_refreshed");

		broadcastsToDisplay.clear();
		// Every cached broadcast is copied in; selectedNetworks is not applied here.
		broadcastsToDisplay.addAll(socialDataMap.allBroadcasts);
		// Day markers are cleared first, so days whose posts are gone lose their marker; today
		// keeps its own.
		calendar.clearDayStates();
		calendar.setDayState(Calendar.getInstance(), DayState.TODAY);

		updateBroadcastListView(broadcastsToDisplay);
		toggleEmptyIndicator(false);

		staleBroadcasts = false;
		// Both runnables are posted to the same handler, so the list scrolls first and the message
		// is dismissed after it.
		Handler h = new Handler();
		h.post(scrollToSelectedDayOrToday);
		h.post(new Runnable() {
			@Override
			public void run() {
				getBaseActivity().dismissMessage();
			}
		});
	}

	public void startCompose() {
		startCompose(0);
	}

	/**
	 * 0 means the compose button; any other value is a placeholder row's trigger time, passed on
	 * as the startTime extra. A RESULT_OK result comes back to onActivityResult.
	 */
	protected void startCompose(long startDate) {
		if (startDate == 0) {
			Tracker.track(getBaseActivity(), "social_composefrombutton");
		} else {
			Tracker.track(getBaseActivity(), "social_composefromtableview");
		}
		Intent intent = new Intent(getActivity(), ComposeActivity.class);
		intent.putExtra("startTime", startDate);
		startActivityForResult(intent, ComposeActivity.COMPOSE_FROM_CALENDAR);
	}

	/**
	 * Steps: old placeholders are removed first, since the list passed in may be
	 * broadcastsToDisplay itself. Active broadcasts inside the window are kept, and their days are
	 * marked POST_PRESENT before placeholders are added, so empty days stay unmarked. Each empty
	 * day is then filled, and everything is sorted by date so rows of the same day sit together
	 * under one header. The result becomes broadcastsToDisplay, and a new adapter and the scroll
	 * listener are attached.
	 */
	private void updateBroadcastListView(Broadcasts broadcastsToFill) {
		broadcastsToFill.clearPlaceholderBroadcasts();
		Broadcasts filledBroadcasts = broadcastsToFill.getActiveBroadcasts(prevMo, nextYear);
		for (String tag : filledBroadcasts.hasBroadcastsOnDay) {
			calendar.setDayState(CalendarUtils.tagToCalendar(tag), DayState.POST_PRESENT);
		}
		
		filledBroadcasts = filledBroadcasts.fillWithPlaceholderBroadcasts(prevMo, nextYear);
		filledBroadcasts.sortByDateAscending();
		broadcastsToDisplay = filledBroadcasts;
		broadcastListView.setAdapter(adapter = new StickyBroadcastAdapter(filledBroadcasts));
		broadcastListView.setOnScrollListener(broadcastListScrollListener);
	}

	private void toggleEmptyIndicator(boolean isModal) {
		// true shows the empty text and hides the list; every call in this class passes false.
		int emptyVis = isModal ? View.VISIBLE : View.GONE;
		broadcastListViewEmpty.setVisibility(emptyVis);
		broadcastListView.setVisibility(isModal ? View.GONE : View.VISIBLE);
	}

	public void initCalendar() {
		// Starts three months back on the same day of the month, unlike prevMo, which goes back to
		// the 1st.
		Calendar startDate = Calendar.getInstance();
		startDate.add(Calendar.MONTH, -3);
		calendar = new CalendarManager(getBaseActivity(), (StickyListHeadersListView) findViewById(R.id.publishing_calendar));
		calendar.fillCalendar(startDate);
		//handle initial calendar state
		calendar.setDayState(Calendar.getInstance(), DayState.TODAY);

		calendar.setSelectedDay(Calendar.getInstance(), false);
		calendar.setDayClickedCallback(new DayClickedCallback() {
			@Override
			public void dayClicked(Calendar day) {
				// A clicked day is remembered in selectedDate and the list jumps to that day's
				// first row.
				calendar.setSelectedDay(day);
				selectedDate = day.getTimeInMillis();
				broadcastListView.setSelection(broadcastsToDisplay.getFirstPosForDateTag(day.getTime()));
			}
		});
	}

	private void initUIVariables() {
		inflater = LayoutInflater.from(getBaseActivity());
		handler = new Handler();
		snapHandler = new Handler();

		broadcastListView = (StickyListHeadersListView) findViewById(R.id.publishing_broadcast_list);
		broadcastListViewEmpty = getTextView(R.id.publishing_broadcast_list_empty);
		// shadowDrawable must already exist, since this runs after onCreateView.
		final LinearLayout calendarSpacer = getLinearLayout(R.id.publishing_calendar_spacer);
		calendarSpacer.setBackgroundDrawable(shadowDrawable);

        broadcastContainer = getRelativeLayout(R.id.publishing_broadcast_container);
	}

	protected OnScrollListener broadcastListScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Skips empty lists, where no row exists to read.
			if (view.getCount() != 0) {
				Broadcast firstVis = (Broadcast) view.getItemAtPosition(firstVisibleItem);
				Date firstVisDate = new Date(firstVis.getTriggerAt());
				Calendar firstVisDay = Calendar.getInstance();
				firstVisDay.setTime(firstVisDate);
				// The selected day changes only when the top row's date differs, so scrolling
				// within one day leaves the calendar alone.
				if (!CalendarUtils.datesEqual(firstVisDate, calendar.getSelectedDay().getTime())) {
					calendar.setSelectedDay(firstVisDay);
				}
			}
		}
	};

	/**
	 * Wraps the list returned by getWrappedList, so the rows follow the entries of the Broadcasts
	 * it was built from.
	 */
	private class StickyBroadcastAdapter extends com.hubspot.adapter.BaseAdapter<ArrayList<Broadcast>, Broadcast> implements
	StickyListHeadersAdapter {

		public StickyBroadcastAdapter(Broadcasts broadcasts) {
			super(broadcasts.getWrappedList());
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.publishing_broadcast_header, parent, false);
			}
			Calendar c = Calendar.getInstance();
			c.setTime(new Date(getItem(position).getTriggerAt()));
			TextView broadcastListHeader = (TextView) convertView.findViewById(R.id.broadcast_list_header);
			broadcastListHeader.setText(CalendarUtils.HEADER_DATE_FORMAT.format(c.getTime()));
			// The header view is tagged with the trigger date of its row.
			convertView.setTag(c.getTime());
			return convertView;
		}

		@Override
		public long getHeaderId(int position) {
			Calendar c = Calendar.getInstance();
			c.setTime(new Date(getItem(position).getTriggerAt()));
			// Rows in the same day share a header because the id is the hash of the day's tag;
			// e.g. posts at 9am and 5pm on one day fall under one header.
			return CalendarUtils.calendarToTag(c).hashCode();
		}

		/**
		 * Placeholder rows are plain TextViews, so they get their own view type and are never
		 * handed back as a recycled broadcast row.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int pos) {
			// Placeholders use view type 1 and broadcasts type 0.
			return getItem(pos).getStatus().equals(Status.PLACEHOLDER) ? 1 : 0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			BroadcastViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.publishing_broadcast_row, parent, false);
				viewHolder = new BroadcastViewHolder(convertView);
				// The holder is stored under a keyed tag, since the plain tag is overwritten with
				// the row's date below.
				convertView.setTag("CronusViewHolder".hashCode(), viewHolder);
			} else {
				viewHolder = (BroadcastViewHolder) convertView.getTag("CronusViewHolder".hashCode());
			}

			final Broadcast broadcast = getItem(pos);
			final Content content = broadcast.getContent();

			Calendar c = Calendar.getInstance();
			c.setTime(new Date(broadcast.getTriggerAt()));
			convertView.setTag(c.getTime());

			if (broadcast.getStatus().equals(Status.PLACEHOLDER)) {
				// Placeholders get a new TextView from getPlaceholderView, and the row prepared
				// above is not returned for them.
				convertView = getPlaceholderView(c, broadcast.getTriggerAt());
			} else {
				// Channel details fill the row only when socialDataMap knows the broadcast's
				// channel guid; the background and click handlers below are set in either case.
				if (socialDataMap.hasChannelForGuid(broadcast.getChannelGuid())) {
					final Channel relatedChannel = socialDataMap.getChannelForGuid(broadcast.getChannelGuid());

					viewHolder.body.setText(content.getBody());
					// URLs become hrefs first, Twitter entities next for Twitter channels, and
					// linkifying comes last.
					TextUtils.replaceLinksWithHref(viewHolder.body);
					if (relatedChannel.getType() == ChannelType.TWITTER) {
						TextUtils.replaceTwitterEntitiesWithHref(viewHolder.body);
					}
					TextUtils.linkifyTextViewContents(viewHolder.body);

					viewHolder.channelName.setText(relatedChannel.getName());
					viewHolder.channelHandle.setText(relatedChannel.getChannelHandle());
					// For example, 14:05 is shown as "2:05pm".
					viewHolder.time.setText(DateFormat.format("h:mmaa", broadcast.getTriggerAt()).toString().toLowerCase());
					viewHolder.time.setTextColor(Color.GRAY);
					viewHolder.rowChannelTypeIcon.setImageDrawable(getResources().getDrawable(relatedChannel.getTypeImageId()));
					// The image loads only for a non-empty URL, and only while rowImage's tag is
					// null or equals that URL.
					if (relatedChannel.getImageUrl().length() > 0 && (viewHolder.rowImage.getTag() == null 
							|| viewHolder.rowImage.getTag().equals(relatedChannel.getImageUrl()))) {
						viewHolder.rowImage.setImageUrl(relatedChannel.getImageUrl(), HubSpotApi.getImageLoader());
					}
	                if (relatedChannel.getType() == ChannelType.TWITTER) {
	                    viewHolder.rowImage.setOnClickListener(new OnClickListener() {
	                        @Override
	                        public void onClick(View v) {
	                            Intent userDetail = new Intent(getBaseActivity(), UserDetailActivity.class);
	                            userDetail.putExtra("handle", relatedChannel.getChannelHandle());
	                            startActivity(userDetail);
	                        }
	                    });
	                } else {
	                    // Clearing the listener keeps a recycled row from opening a Twitter
	                    // profile for a non-Twitter post.
	                    viewHolder.rowImage.setOnClickListener(null);
	                    viewHolder.rowImage.setClickable(false);
	                }
					viewHolder.pendingIcon.setVisibility(broadcast.isPending() ? View.VISIBLE : View.GONE);

					final LinearLayout interactionsContainer = viewHolder.interactionsContainer;
					// A recycled row still holds the counts of the broadcast it showed before.
					interactionsContainer.removeAllViews();
					// The tag lets the posted runnable tell whether the row has been rebound to
					// another broadcast before it runs; the check is by identity.
					interactionsContainer.setTag(broadcast);
					final Broadcast.InteractionCounts ic = broadcast.getInteractionCounts();
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							// Make sure we don't add duplicate interaction views
							if (interactionsContainer.getChildCount() == 0 && interactionsContainer.getTag() == broadcast) {
								//only show interactions for sent broadcasts
								if (!broadcast.isPending()) {
									if (relatedChannel.getSocialNetwork() == SocialNetwork.TWITTER) {
										interactionsContainer.addView(getInteractionsIconWithText("0", ic.twitterRetweet));
										interactionsContainer.addView(getInteractionsIconWithText("w", ic.twitterReply));
										interactionsContainer.addView(getInteractionsIconWithText("r", ic.twitterFavorite));
									} else if (relatedChannel.getSocialNetwork() == SocialNetwork.FACEBOOK) {
										interactionsContainer.addView(getInteractionsIconWithText("r", ic.facebookLike));
										interactionsContainer.addView(getInteractionsIconWithText("w", ic.facebookComment));
									} else if (relatedChannel.getSocialNetwork() == SocialNetwork.LINKEDIN) {
										interactionsContainer.addView(getInteractionsIconWithText("r", ic.linkedinLike));
										interactionsContainer.addView(getInteractionsIconWithText("w", ic.linkedinComment));
									} else if (relatedChannel.getSocialNetwork() == SocialNetwork.GOOGLEPLUS) {
										interactionsContainer.addView(getInteractionsIconWithText("r", ic.googlePlusOne));
										interactionsContainer.addView(getInteractionsIconWithText("w", ic.googleComment));
									}
									// Every sent broadcast also gets a cell fixed at 0 and a cell
									// with its click count, whatever its network.
									interactionsContainer.addView(getInteractionsIconWithText("U", 0));
									interactionsContainer.addView(getInteractionsIconWithText("Z", broadcast.getClicks()));
								}  
							}
						}
					});
					// Pending broadcasts get a fixed, small interactions row height
					if (broadcast.isPending()) {
						// This height is in raw pixels, unlike the DisplayUtils.toPx sizes used
						// elsewhere.
						interactionsContainer.getLayoutParams().height = 15;
					} else {
						interactionsContainer.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
					}
				}

				convertView.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_clickable));
				final BroadcastViewHolder holder = viewHolder;
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// Clears the pressed highlight before the detail screen opens.
						holder.container.setPressed(false);
						showBroadcastDetails(broadcast);
					}
				});
				viewHolder.body.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// Body taps open the details only while the body view reports itself
						// clickable.
						if (holder.body.isClickable()) {
							showBroadcastDetails(broadcast);
						}
					}
				});
			}

			return convertView;
		}

		public View getPlaceholderView(Calendar c, long scheduleTime) {
			final TextView tv = new TextView(getBaseActivity());
			final long startTime = scheduleTime;
			// Days from today onward can be scheduled. The datesEqual check keeps today open even
			// when the placeholder's time of day is already past, such as 9am seen at noon.
			if (!c.before(Calendar.getInstance()) || CalendarUtils.datesEqual(c, Calendar.getInstance())) {
				tv.setText(getString(R.string.publishing_schedule_post));
				tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.clickable));
				Drawable addIcon = getResources().getDrawable(R.drawable.publishing_icon_add);
				addIcon.setBounds(0, 0, DisplayUtils.toPx(15), DisplayUtils.toPx(15));
				tv.setCompoundDrawables(addIcon, null, null, null);
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						tv.setPressed(false);
						startCompose(startTime);
					}
				});
			} else {
				tv.setText(getString(R.string.publishing_no_posts_for_date));
				tv.setEnabled(false);
				tv.setBackgroundDrawable(null);
			}

			tv.setPadding(DisplayUtils.toPx(15), DisplayUtils.toPx(15), DisplayUtils.toPx(15), DisplayUtils.toPx(15));
			tv.setGravity(Gravity.CENTER);
			DisplayUtils.sansSerifLightifyTextView(tv);
			return tv;
		}

		protected void showBroadcastDetails(Broadcast broadcast) {
			Intent detailIntent = new Intent(getBaseActivity(), BroadcastDetailActivity.class);
			// Parcels.wrap turns the broadcast into a Parcelable so it can travel as an intent
			// extra.
			detailIntent.putExtra("broadcast", Parcels.wrap(broadcast));
			startActivity(detailIntent);
		}

		protected LinearLayout getInteractionsIconWithText(String icon, int val) {
			String text = val + "";

			LinearLayout ll = new LinearLayout(getBaseActivity());
			// A weight of 1 makes every cell in the interactions row take an equal share of the
			// width.
			ll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
			ll.setGravity(Gravity.CENTER);

			TextView pictosIcon = new TextView(getBaseActivity());
			pictosIcon.setText(icon);
			DisplayUtils.pictosifyTextView(pictosIcon);
			pictosIcon.setTextSize(18);
			pictosIcon.setTextColor(Color.GRAY);
			pictosIcon.setPadding(0, 0, 10, 0);
			ll.addView(pictosIcon);

			TextView count = new TextView(getBaseActivity());
			count.setText(text);
			DisplayUtils.sansSerifLightifyTextView(count);
			count.setTextSize(15);
			count.setGravity(Gravity.CENTER);
			ll.addView(count);

			return ll;
		}

	}

}
