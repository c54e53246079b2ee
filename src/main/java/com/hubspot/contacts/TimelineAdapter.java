/*
 * Adapts a list of timeline events to a sticky-header list and groups the rows under month
 * headers. initEventQtys counts events per month and type, getHeaderId returns the month
 * identifier of each row, and getHeaderView draws that month's counts as colored icons. getView
 * reuses one row layout through TimelineEventViewHolder, resets it, then dispatches on the event's
 * etype string to handlers that set labels and fill the secondary panel. Static helpers map an
 * etype to its glyph, color, drawable and outline background. The flags initializing, reanimate
 * and initAfter decide which rows animate in, and setParentActivity must be called before headers
 * are drawn or a tweet panel is tapped.
 */
package com.hubspot.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.toolbox.NetworkImageView;
import com.hubspot.BaseActivity;
import com.hubspot.HubSpotApplication;
import com.hubspot.R;
import com.hubspot.adapter.BaseAdapter;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.mrhand.contacts.timeline.AutomationTimelineEvent;
import com.hubspot.mrhand.contacts.timeline.EmailTimelineEvent;
import com.hubspot.mrhand.contacts.timeline.LifecycleStageTimelineEvent;
import com.hubspot.mrhand.contacts.timeline.ListMembershipTimelineEvent;
import com.hubspot.mrhand.contacts.timeline.PageViewTimelineEvent;
import com.hubspot.mrhand.contacts.timeline.TimelineEvent;
import com.hubspot.mrhand.contacts.timeline.TwitterMatchTimelineEvent;
import com.hubspot.mrhand.contacts.timeline.WistiaTimelineEvent;
import com.hubspot.mrhand.social.monitoring.StreamItem;
import com.hubspot.social.monitoring.TweetDetailActivity;
import com.hubspot.utils.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.parceler.Parcels;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class TimelineAdapter extends BaseAdapter<List<TimelineEvent>, TimelineEvent> implements StickyListHeadersAdapter {
    /**
     * Glyph strings shown as event icons and indexed by pictosForEvent. The last entry is the
     * fallback for any type not listed there, so appending an entry changes the fallback glyph.
     */
    public static final String[] PICTOS_ICONS = {"l", "A", "6", "n", "N", "B", "r", "e"};
    StickyListHeadersListView parentListView;
    BaseActivity parentActivity;

    /**
     * While true, rows and headers play staggered entrance animations whose delays grow with
     * position.
     */
    boolean initializing = true;
    /**
     * When set, rows before initAfter come back from getView untouched, and rows from initAfter on
     * animate in again with delays counted from initAfter; icon scaling is skipped.
     */
    boolean reanimate = false;
    /**
     * First position of the reanimated stretch; its row fades only rightContainer rather than the
     * whole row.
     */
    int initAfter = 0;

    /**
     * Maps each month identifier to a map from event type to the number of events it covers.
     * initEventQtys fills it and getHeaderView reads it.
     */
    SparseArray<HashMap<String, Integer>> eventQtysForMonth = new SparseArray<HashMap<String, Integer>>();
    /**
     * Highest position getView has bound so far; handleEmailEvent compares against it to decide
     * whether the progress bar slides in.
     */
    int maxPosSeen = 0;

    Context context;
    Resources resources;
    LayoutInflater inflater;

    /**
     * Runs the one-argument constructor first, then replaces its context, resources and inflater
     * with the list view's, so rows inflate against the list's context.
     */
    public TimelineAdapter(List<TimelineEvent> objects, StickyListHeadersListView listView) {
        this(objects);
        parentListView = listView;
        context = listView.getContext();
        resources = context.getResources();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Builds the month counts from the initial list at once, so getHeaderView has them before the
     * first header is drawn.
     */
    public TimelineAdapter(List<TimelineEvent> events) {
        super(events);
        initEventQtys(events);

        // parentListView is still null whenever this line runs, including when it is called from
        // the two-argument constructor, so this takes the application context.
        context = parentListView == null ? HubSpotApplication.getContext() : parentListView.getContext();
        resources = context.getResources();
        inflater = LayoutInflater.from(context);
    }

    /**
     * A single row layout serves every event, so a recycled row may be rebound to any event; that
     * is why getView resets all state a handler might change.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Rebuilds the counts from scratch, so it must run again whenever the list is replaced; if a
     * month is missing, getHeaderView throws. Every etype must be non-null, since equals is called
     * on it.
     */
    public void initEventQtys(List<TimelineEvent> events) {
        eventQtysForMonth = new SparseArray<HashMap<String, Integer>>();
        for (TimelineEvent event : events) {
            String type = event.etype;
            // combine twitter favorites into the same thing
            if (type.equals("eventTwitterFavorite")) {
                type = "eventTwitterMatch";
            }
            // combine webinar registrations and attendances into the same thing
            if (type.equals("eventWebinarRegistration")) {
                type = "eventWebinarAttendance";
            }

            int monthId = event.getMonthIdentifier();
            HashMap<String, Integer> eventQtys;
            if (eventQtysForMonth.get(monthId) == null) {
                eventQtys = new HashMap<String, Integer>();
            } else {
                eventQtys = eventQtysForMonth.get(monthId);
            }

            // A collapsed event adds the size of its rolled-up list instead of one. For example, a
            // month with one email and a collapsed eventPageView holding three rolled-up events
            // ends as eventEmail=1, eventPageView=3.
            if (event.representsCollapsedEvents()) {
                eventQtys.put(type, eventQtys.containsKey(type) ? eventQtys.get(type) + event.rolledUpEvents.size() : event.rolledUpEvents.size());
            } else {
                eventQtys.put(type, eventQtys.containsKey(type) ? eventQtys.get(type) + 1 : 1);
            }

            // Put back on every pass; this stores a newly created map and changes nothing for an
            // existing one.
            eventQtysForMonth.put(monthId, eventQtys);
        }
    }

    /**
     * Builds a new header on every call, ignoring convertView, from the event at position: the
     * month label, one icon per header type that has a count, and a trailing gray icon.
     * parentActivity must be set, because its resources supply the outline background.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View header = inflater.inflate(R.layout.timeline_header, null);
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TimelineEvent thisEvent = getItem(position);

        // LLL is the standalone month abbreviation and yy the two-digit year; replacing the space
        // puts an apostrophe before the year.
        SimpleDateFormat monthYearFormat = new SimpleDateFormat("LLL yy", Locale.getDefault());

        TextView monthName = (TextView)header.findViewById(R.id.timeline_header_text);
        monthName.setText(monthYearFormat.format(new Date(thisEvent.timestamp)).replace(" ", " '"));

        LinearLayout iconsView = (LinearLayout)header.findViewById(R.id.timeline_header_icons);
        // This is null when initEventQtys has not seen this month, and then the lookup below
        // throws NullPointerException.
        HashMap<String, Integer> eventQtys = eventQtysForMonth.get(thisEvent.getMonthIdentifier());
        // Icons follow the order of TimelineEvent.HEADER_EVENTS, and a type with no count is
        // skipped. Favorites and registrations never have counts here, because initEventQtys folds
        // them into their partner types.
        for (String eventType : TimelineEvent.HEADER_EVENTS) {
            Integer qty = eventQtys.get(eventType);
            if (qty != null) {
                // The four bitmap types get a picture icon; every other type gets a glyph.
                if (!isIconDrawableForEvent(eventType)) {
                    iconsView.addView(ContactsViewUtils.getIconWithText(colorForEvent(eventType), String.valueOf(qty), pictosForEvent(eventType)));
                } else {
                    iconsView.addView(ContactsViewUtils.getPictureIconWithText(colorForEvent(eventType), String.valueOf(qty), drawableIconForEvent(eventType)));
                }
            }
        }

        // Every header ends with a gray icon that has empty text.
        iconsView.addView(ContactsViewUtils.getIconWithText(Color.GRAY, "", "y"));
        iconsView.setBackgroundDrawable(parentActivity.getResources().getDrawable(R.drawable.square_outline_gray));

        // animate in the header
        if (initializing) {
            // Starts 150 pixels up and transparent, then slides and fades in over 250 ms after a
            // delay of 250 ms per position; position 4 starts after 1000 ms.
            header.setTranslationY(-150);
            header.setAlpha(0);
            header.animate().setDuration(250).setStartDelay(position * 250).setInterpolator(new AccelerateDecelerateInterpolator()).translationY(0).alpha(1);
        }

        return header;
    }

    /**
     * Returns true for the types drawn with a bitmap in iconDrawable instead of a glyph in icon;
     * getView and getHeaderView both use it to choose.
     */
    public static boolean isIconDrawableForEvent(String etype) {
        return etype.equals("eventWistia") ||
                etype.equals("eventSurveyMonkeySurvey") ||
                etype.equals("eventWebinarAttendance") ||
                etype.equals("eventWebinarRegistration");
    }

    public static Drawable drawableIconForEvent(TimelineEvent event) {
        return drawableIconForEvent(event.etype);
    }

    /**
     * Resolved through the application context, so static callers can use it. Any type other than
     * the four bitmap types gets the sprocket drawable.
     */
    public static Drawable drawableIconForEvent(String event) {
        int drawableId = R.drawable.hubspot_sprocket;
        if (event.equals("eventWistia")) {
            drawableId = R.drawable.wistia;
        } else if (event.equals("eventSurveyMonkeySurvey")) {
            drawableId = R.drawable.surveymonkey;
        } else if (event.equals("eventWebinarRegistration") || event.equals("eventWebinarAttendance")) {
            drawableId = R.drawable.webinar;
        }
        return HubSpotApplication.getContext().getResources().getDrawable(drawableId);
    }

    public static String pictosForEvent(TimelineEvent event) {
        return pictosForEvent(event.etype);
    }

    /**
     * Seven types map to the first seven glyphs in order. Every other type, including
     * eventAutomation and the bitmap types, gets the last one. Favorites have their own glyph
     * here, but header counts store them under eventTwitterMatch, so a header shows them with the
     * match glyph.
     */
    public static String pictosForEvent(String event) {
        return event.equals("eventListMembership") ? PICTOS_ICONS[0] :
                event.equals("eventLifecycleStage") ? PICTOS_ICONS[1] :
                        event.equals("eventEmail") ? PICTOS_ICONS[2] :
                                event.equals("eventFormSubmission") ? PICTOS_ICONS[3] :
                                        event.equals("eventPageView") ? PICTOS_ICONS[4] :
                                                event.equals("eventTwitterMatch") ? PICTOS_ICONS[5] :
                                                        event.equals("eventTwitterFavorite") ? PICTOS_ICONS[6] :
                                                               PICTOS_ICONS[PICTOS_ICONS.length - 1];
    }

    public static int colorForEvent(TimelineEvent event) {
        return colorForEvent(event.etype);
    }

    /**
     * Starts from the form submission color, which every unlisted type also keeps; each pair of
     * merged types shares a color.
     */
    public static int colorForEvent(String event) {
        int colorId = R.color.timeline_formsub;
        if (event.equals("eventListMembership")) {
            colorId = R.color.timeline_listadd;
        } else if (event.equals("eventLifecycleStage")) {
            colorId = R.color.timeline_lifecycle;
        } else if (event.equals("eventEmail")) {
            colorId = R.color.timeline_email;
        } else if (event.equals("eventAutomation")) {
            colorId = R.color.timeline_automation;
        } else if (event.equals("eventPageView")) {
            colorId = R.color.timeline_visit;
        } else if (event.equals("eventTwitterMatch") || event.equals("eventTwitterFavorite")) {
            colorId = R.color.timeline_twitter;
        } else if (event.equals("eventWistia")) {
            colorId = R.color.timeline_wistia;
        } else if (event.equals("eventSurveyMonkeySurvey")) {
            colorId = R.color.timeline_surveymonkey;
        } else if (event.equals("eventWebinarAttendance") || event.equals("eventWebinarRegistration")) {
            colorId = R.color.timeline_webinar;
        }

        return HubSpotApplication.getContext().getResources().getColor(colorId);
    }

    public static int inverseColorForEvent(TimelineEvent event) {
        return inverseColorForEvent(event.etype);
    }

    /**
     * Gives the pressed-state text color of a glyph: lifecycle stage events keep their own color
     * and every other type turns white.
     */
    public static int inverseColorForEvent(String event) {
        return event.equals("eventLifecycleStage") ? HubSpotApplication.getContext().getResources().getColor(R.color.timeline_lifecycle) : Color.WHITE;
    }

    /**
     * Works like drawableIconForEvent but returns the disabled bitmap variants, again with the
     * sprocket as fallback.
     */
    public static Drawable getDisabledDrawable(String etype) {
        int drawableId = R.drawable.hubspot_sprocket;
        if (etype.equals("eventWistia")) {
            drawableId = R.drawable.wistia_disabled;
        } else if (etype.equals("eventSurveyMonkeySurvey")) {
            drawableId = R.drawable.surveymonkey_disabled;
        } else if (etype.equals("eventWebinarAttendance") || etype.equals("eventWebinarRegistration")) {
            drawableId = R.drawable.webinar_disabled;
        }
        return HubSpotApplication.getContext().getResources().getDrawable(drawableId);
    }

    public static Drawable backgroundForEvent(TimelineEvent event) {
        return backgroundForEvent(event.etype);
    }

    /**
     * Picks the outline background for icons and rollup cells; unlisted types get the gray
     * outline.
     */
    public static Drawable backgroundForEvent(String event) {
        int drawableId = R.drawable.outline_drawable_gray;
        if (event.equals("eventListMembership")) {
            drawableId = R.drawable.outline_drawable_green;
        } else if (event.equals("eventLifecycleStage")) {
            drawableId = R.drawable.outline_drawable_orange;
        } else if (event.equals("eventEmail")) {
            drawableId = R.drawable.outline_drawable_purple;
        } else if (event.equals("eventAutomation")) {
            drawableId = R.drawable.outline_drawable_teal;
        } else if (event.equals("eventPageView")) {
            drawableId = R.drawable.outline_drawable_red;
        } else if (event.equals("eventTwitterMatch") || event.equals("eventTwitterFavorite")) {
            drawableId = R.drawable.outline_drawable_twitter;
        } else if (event.equals("eventWistia")) {
            drawableId = R.drawable.outline_drawable_wistia;
        } else if (event.equals("eventSurveyMonkeySurvey")) {
            drawableId = R.drawable.outline_drawable_surveymonkey;
        } else if (event.equals("eventWebinarAttendance") || event.equals("eventWebinarRegistration")) {
            drawableId = R.drawable.outline_drawable_webinar;
        }

        return HubSpotApplication.getContext().getResources().getDrawable(drawableId);
    }

    /**
     * Rows whose events share a month identifier share one sticky header, and the same identifier
     * keys eventQtysForMonth.
     */
    @Override
    public long getHeaderId(int position) {
        return getItem(position).getMonthIdentifier();
    }

    /**
     * Binds one row: records the furthest position, chooses the entrance animation, resets the
     * recycled views and sets up the icon. It then hands event-specific work to a handler, or to
     * setupPlaceholderEvent for collapsed events.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        maxPosSeen = Math.max(maxPosSeen, position);

        TimelineEventViewHolder v;
        // A new row is inflated and its holder injected once, then kept as the tag so later binds
        // skip the lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.contacts_timelineevent, null);
            v = new TimelineEventViewHolder();
            ButterKnife.inject(v, view);
            view.setTag(v);
        } else {
            v = (TimelineEventViewHolder)view.getTag();
        }

        final TimelineEvent event = getItem(position);
        int animDelay = 0;
        // The delay is 200 ms per step plus 250 ms. While initializing, position 3 waits 850 ms;
        // when reanimating with initAfter 5, position 7 waits 650 ms.
        if (initializing || (reanimate && position >= initAfter)) {
            if (initializing) {
                animDelay = position * 200 + 250;
            } else {
                animDelay = (position - initAfter) * 200 + 250;
            }
            // The row at initAfter fades only rightContainer, while every other animated row fades
            // its whole outerContainer. Each slides 20 pixels into place over 250 ms.
            if (reanimate && position == initAfter) {
                v.rightContainer.setAlpha(0);
                v.rightContainer.setTranslationY(-20);
                v.rightContainer.animate().setDuration(250).setStartDelay(animDelay).alpha(1).translationY(0);
            } else {
                v.outerContainer.setAlpha(0);
                v.outerContainer.setTranslationY(-20);
                v.outerContainer.animate().setDuration(250).setStartDelay(animDelay).alpha(1).translationY(0);

            }
        } else if (reanimate && position < initAfter) {
            // During a reanimation, rows before initAfter keep their current contents and skip all
            // of the binding below.
            return view;
        }

        // reset the view to default state
        v.title.setVisibility(View.VISIBLE);
        // Everything from here to the icon restores defaults, because a recycled row can still
        // hold another event's panel, click listener, rollup cells, hidden title or colored
        // subtitle.
        v.title.setText(Html.fromHtml(event.getEventTitle()));
        v.subtitle.setAlpha(1);
        v.subtitle.setVisibility(View.VISIBLE);
        v.subtitle.setTextColor(context.getResources().getColor(R.color.medium_gray));
        v.subtitle.setText(Html.fromHtml(event.getEventSubtitle()));

        v.secondaryWrapper.setVisibility(View.GONE);
        // Clearing the listener matters for rows last used by a tweet, since setOnClickListener in
        // handleTwitterEvent makes the panel clickable again.
        v.secondary.setOnClickListener(null);
        v.secondary.setClickable(false);

        v.rollupContainer.removeAllViews();
        v.rollupContainer.setVisibility(View.GONE);

        v.icon.setAlpha(1);
        // Collapsed events always take the bitmap slot, because setupPlaceholderEvent later
        // replaces its image with the ellipsis.
        if (isIconDrawableForEvent(event.etype) || event.representsCollapsedEvents()) {
            v.iconDrawable.setImageDrawable(drawableIconForEvent(event));
            v.iconDrawable.setVisibility(View.VISIBLE);
            v.icon.setVisibility(View.GONE);
        } else {
            v.icon.setText(pictosForEvent(event.etype));
            v.iconDrawable.setVisibility(View.GONE);
            v.icon.setVisibility(View.VISIBLE);
        }

        // Background and normal color come from the event's type; the pressed color comes from
        // inverseColorForEvent.
        setupIcon(v, backgroundForEvent(event), colorForEvent(event), inverseColorForEvent(event));

        // apply font untiformly up front
        DisplayUtils.pictosifyTextView(v.icon);

        // put event-specific stuff here
        if (event.representsCollapsedEvents()) {
            // placeholder because we rolled up multiple events
            setupPlaceholderEvent(event, v);
        } else {
            // Each branch casts the event or its eventData to the class for its etype, so etype
            // must match the runtime class or a ClassCastException follows. Types with no branch
            // keep the title and subtitle set above.
            if (event.etype.equals("eventLifecycleStage")) {
                LifecycleStageTimelineEvent.LifecycleStageData eventData = (LifecycleStageTimelineEvent.LifecycleStageData)event.eventData;
                setLabels(v, String.format(getString(R.string.timeline_lifecycle), "<b>" + eventData.value + "</b>"), event.getEventSubtitle());
            } else if (event.etype.equals("eventEmail")) {
                handleEmailEvent((EmailTimelineEvent) event, v, position);
            } else if (event.etype.equals("eventListMembership")) {
                ListMembershipTimelineEvent.ListMembershipData eventData = (ListMembershipTimelineEvent.ListMembershipData)event.eventData;
                setLabels(v, String.format(getString(R.string.timeline_listadd), "<b>" + eventData.list.name + "</b>"), event.getEventSubtitle());
            } else if (event.etype.equals("eventAutomation")) {
                handleAutomationEvent((AutomationTimelineEvent)event, v);
            } else if (event.etype.equals("eventTwitterMatch") || event.etype.equals("eventTwitterFavorite")) {
                handleTwitterEvent(event, v);
            } else if (event.etype.equals("eventWistia")) {
                handleWistiaEvent((WistiaTimelineEvent)event, v);
            } else if (event.etype.equals("eventPageView")) {
                handlePageViewEvent((PageViewTimelineEvent)event, v);
            }

            // scale the icon in
            if (!reanimate) {
                // Runs on every bind unless reanimating. The delay is animDelay minus 50 ms per
                // position minus 250, which while initializing comes to 150 ms per position.
                // Position 2 has animDelay 650 and scales after 300 ms, and with animDelay 0 the
                // icon scales at once.
                if (isIconDrawableForEvent(event.etype)) {
                    v.iconDrawable.setScaleY(0.66f);
                    v.iconDrawable.setScaleX(0.66f);
                    v.iconDrawable.animate().setInterpolator(new AnticipateOvershootInterpolator()).setDuration(500).setStartDelay(animDelay > 0 ? animDelay - (position * 50) - 250 : 0).scaleX(1).scaleY(1);
                } else {
                    v.icon.setScaleY(0.66f);
                    v.icon.setScaleX(0.66f);
                    v.icon.animate().setInterpolator(new AnticipateOvershootInterpolator()).setDuration(500).setStartDelay(animDelay > 0 ? animDelay - (position * 50) - 250 : 0).scaleX(1).scaleY(1);
                }
            }
        }

        return view;
    }

    /**
     * Shows the progress bar panel only for full events, where eventData.type is null; any other
     * email event keeps the panel hidden.
     */
    private void handleEmailEvent(final EmailTimelineEvent event, final TimelineEventViewHolder v, final int pos) {
        final EmailTimelineEvent.EmailEventData eventData = event.eventData;
        boolean isFullEvent = eventData.type == null;
        if (isFullEvent) {
            v.secondaryWrapper.setVisibility(View.VISIBLE);
            LinearLayout emailBar = (LinearLayout)inflater.inflate(R.layout.timeline_email, null);
            final View emailBarView = emailBar.findViewById(R.id.timeline_email_progressview);
            TextView emailStatus = (TextView)emailBar.findViewById(R.id.timeline_email_stage);
            emailStatus.setText(eventData.getStatus());

            // Deferred with post so that the bar's measured width, which is zero before
            // measurement, is read after layout.
            emailBarView.post(new Runnable() {
                public void run() {
                    int mod = -1;
                    // Shifts the bar left by the unfilled share of its width: a width of 400 and
                    // progress 0.75 give -100, which leaves three quarters visible.
                    final float translationX = (float) (mod * (emailBarView.getMeasuredWidth() * (1 - eventData.getProgress())));
                    // maxPosSeen is read when the runnable runs. Only a row still at the furthest
                    // bound position slides in from fully hidden, over 1000 ms after a 500 ms
                    // delay; rows bound earlier jump straight to their offset.
                    if (pos >= maxPosSeen) {
                        emailBarView.setTranslationX(emailBarView.getMeasuredWidth() * -1);
                        emailBarView.animate().setDuration(1000).setStartDelay(500).setInterpolator(new AccelerateDecelerateInterpolator()).translationX(translationX);
                    } else {
                        emailBarView.setTranslationX(translationX);
                    }
                }
            });
            // Replaces whatever panel a previous event left in the recycled container.
            v.secondary.removeAllViews();
            v.secondary.addView(emailBar);

        } else {
            v.secondaryWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the row into a summary of the collapsed events. Labels are cleared and the title
     * hidden, the bitmap slot shows a vertical ellipsis, the subtitle shows the rolled-up count in
     * the event color, and rollupContainer shows the events' icons.
     */
    private void setupPlaceholderEvent(final TimelineEvent event, TimelineEventViewHolder v) {
        setLabels(v, "", "");
        v.icon.setVisibility(View.GONE);
        final ImageView rollupAction = v.iconDrawable;
        rollupAction.setVisibility(View.VISIBLE);
        // Removing the background and restoring alpha and scale undoes what setupIcon and earlier
        // animations may have left on this recycled view.
        rollupAction.setBackgroundDrawable(null);
        rollupAction.setAlpha(1);
        rollupAction.setScaleX(1);
        rollupAction.setScaleY(1);
        rollupAction.setImageDrawable(context.getResources().getDrawable(R.drawable.vertical_ellipsis));
        v.subtitle.setTextColor(colorForEvent(event.etype));
        v.subtitle.setText(Html.fromHtml(String.format(getString(R.string.timeline_rollup), "<i>" + event.rolledUpEvents.size() + "</i>")));
        v.title.setVisibility(View.GONE);
        v.rollupContainer.setVisibility(View.VISIBLE);
        // Draws at most seven cells: the first six show glyphs of single rolled-up events, and the
        // seventh shows how many were not drawn. Ten events give six glyphs and +4; exactly seven
        // give six glyphs and +1.
        for (int i = 0; i < Math.min(7, event.rolledUpEvents.size()); i++) {
            TextView textView = new TextView(context);
            LinearLayout.LayoutParams layoutParams;
            if (i < 6) {
                textView.setGravity(Gravity.CENTER);
                layoutParams = new LinearLayout.LayoutParams(DisplayUtils.toPx(25), DisplayUtils.toPx(25));
                layoutParams.setMargins(0, 0, DisplayUtils.toPx(5), 0);
                textView.setLayoutParams(layoutParams);
                textView.setTextSize(14);
                textView.setBackgroundDrawable(backgroundForEvent(event));
                // The cell background comes from the collapsed event, but each glyph comes from
                // the rolled-up event's own etype.
                textView.setText(TimelineAdapter.pictosForEvent(((TimelineEvent) event.rolledUpEvents.get(i)).etype));

                // The glyph takes the collapsed event's color and turns white while pressed.
                int[][] states = new int[][] { new int[] { -android.R.attr.state_pressed }, new int[] { android.R.attr.state_pressed }};
                int[] colors = new int[] { colorForEvent(event), Color.WHITE };
                ColorStateList stateList = new ColorStateList(states, colors);
                textView.setTextColor(stateList);

                // pictosify
                DisplayUtils.pictosifyTextView(textView);
            } else {
                layoutParams = new LinearLayout.LayoutParams(DisplayUtils.toPx(40), DisplayUtils.toPx(25));
                layoutParams.setMargins(0, 0, DisplayUtils.toPx(5), 0);
                textView.setLayoutParams(layoutParams);
                textView.setGravity(Gravity.LEFT);
                textView.setTextSize(10);
                textView.setText("+" + (event.rolledUpEvents.size() - 6));
                textView.setTextColor(colorForEvent(event.etype));

                // light font
                DisplayUtils.sansSerifLightifyTextView(textView);
            }
            v.rollupContainer.addView(textView);
        }
    }

    /**
     * Inflates a new panel on every bind. Its WebView loads the heatmap URL with JavaScript on and
     * prefers cached content even when stale, and the thumbnail loads through the shared image
     * loader. Title and subtitle keep their defaults.
     */
    private void handleWistiaEvent(final WistiaTimelineEvent event, final TimelineEventViewHolder v) {
        final WistiaTimelineEvent.WistiaData eventData = event.eventData;
        // wistia-specific rendering
        LinearLayout secondaryContainer = (LinearLayout)inflater.inflate(R.layout.timeline_wistia, null);
        WebView webView = (WebView)secondaryContainer.findViewById(R.id.timeline_wistia_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.loadUrl(eventData.heatmapUrl);
        NetworkImageView imageThumbnail = (NetworkImageView)secondaryContainer.findViewById(R.id.timeline_wistia_socalled_thumbnail);
        imageThumbnail.setImageUrl(eventData.thumbnail.url, HubSpotApi.getImageLoader());

        v.secondary.removeAllViews();
        v.secondary.addView(secondaryContainer);

        v.secondaryWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * Labels come from the capitalized match message, and the panel shows the tweet. Tapping the
     * panel opens TweetDetailActivity with the stream item wrapped by Parceler under streamItem,
     * started from parentActivity, which must be set by then.
     */
    private void handleTwitterEvent(TimelineEvent event, TimelineEventViewHolder v) {
        final TwitterMatchTimelineEvent.TwitterMatchData eventData = (TwitterMatchTimelineEvent.TwitterMatchData)event.eventData;
        setLabels(v, DisplayUtils.capitalize(eventData.message), event.getEventSubtitle());
        v.secondary.removeAllViews();
        v.secondary.addView(getTweetView(eventData.body));
        v.secondaryWrapper.setVisibility(View.VISIBLE);
        v.secondary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TweetDetailActivity.class);
                intent.putExtra("streamItem", Parcels.wrap(eventData.body));
                parentActivity.startActivity(intent);
            }
        });
    }

    private View getTweetView(StreamItem item) {
        LinearLayout twitterView = (LinearLayout)inflater.inflate(R.layout.timeline_tweet, null);
        NetworkImageView profPic = (NetworkImageView)twitterView.findViewById(R.id.timeline_tweet_pic);
        TextView body = (TextView)twitterView.findViewById(R.id.timeline_tweet_body);
        TextView name = (TextView)twitterView.findViewById(R.id.timeline_tweet_name);

        profPic.setImageUrl(item.getAvatarUrl(), HubSpotApi.getImageLoader());
        body.setText(item.getBody());
        name.setText("@" + item.getUserName() + ":");

        return twitterView;
    }

    /**
     * Only an EMAIL action logged as EMAIL_SENT relabels the row, with the workflow and action
     * names in bold; any other automation keeps the default labels.
     */
    private void handleAutomationEvent(final AutomationTimelineEvent event, final TimelineEventViewHolder v) {
        final AutomationTimelineEvent.AutomationData eventData = event.eventData;
        if (eventData.actionType.equals("EMAIL") && eventData.logEventName.equals("EMAIL_SENT")) {
            setLabels(v, String.format(getString(R.string.timeline_email), "<b>" + eventData.workflowName + "</b>", "<b>" + eventData.action.name + "</b>"), event.getEventSubtitle());
        }
    }

    /**
     * The title formats the page title into R.string.timeline_wistia, and the panel repeats the
     * title above a page-type label.
     */
    private void handlePageViewEvent(final PageViewTimelineEvent event, final TimelineEventViewHolder v) {
        final PageViewTimelineEvent.PageViewData eventData = event.eventData;
        setLabels(v, String.format(getString(R.string.timeline_wistia), eventData.title), event.getEventSubtitle());

        String pageType;
        // Constant-first equals also handles a null contentType, which, like any value other than
        // STANDARD_PAGE, counts as a landing page.
        if ("STANDARD_PAGE".equals(eventData.contentType)) {
            pageType = getString(R.string.timeline_pageview_std);
        } else {
            pageType = getString(R.string.timeline_pageview_landing);
        }

        v.secondary.removeAllViews();
        v.secondary.addView(getDefaultSecondaryView(eventData.title, pageType));
        v.secondaryWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * Both icon slots get the same background, but only the glyph text gets the color state list,
     * so bitmap icons keep their colors when pressed.
     */
    private void setupIcon(final TimelineEventViewHolder v, final Drawable iconBackground, int iconColor, int pressedColor) {
        v.icon.setBackgroundDrawable(iconBackground);
        v.iconDrawable.setBackgroundDrawable(iconBackground);

        int[][] states = new int[][] { new int[] { -android.R.attr.state_pressed }, new int[] { android.R.attr.state_pressed }};
        int[] colors = new int[] { iconColor, pressedColor };
        ColorStateList stateList = new ColorStateList(states, colors);
        v.icon.setTextColor(stateList);
    }

    /**
     * Both strings go through Html.fromHtml, so the <b> tags that callers wrap around format
     * arguments render as bold.
     */
    private void setLabels(TimelineEventViewHolder v, String title, String subtitle) {
        v.title.setText(Html.fromHtml(title));
        v.subtitle.setText(Html.fromHtml(subtitle));
    }

    /**
     * Inflates a new two-line panel on each call with its own injected holder; its texts are set
     * as plain text, not parsed as HTML.
     */
    private View getDefaultSecondaryView(String title, String subtitle) {
        View defaultView = inflater.inflate(R.layout.contacts_timelineevent_secondary, null);
        TimelineEventSecondaryViewHolder viewHolder = new TimelineEventSecondaryViewHolder();
        ButterKnife.inject(viewHolder, defaultView);
        defaultView.setTag(viewHolder);

        viewHolder.secondaryTop.setText(title);
        viewHolder.secondaryBottom.setText(subtitle);

        return defaultView;
    }

    public Activity getParentActivity() {
        return parentActivity;
    }

    /**
     * The cast makes any activity that is not a BaseActivity fail here with ClassCastException.
     */
    public void setParentActivity(Activity parentActivity) {
        this.parentActivity = (BaseActivity)parentActivity;
    }

    /**
     * Resolves through context, which the two-argument constructor sets to the list view's
     * context.
     */
    public String getString(int id) {
        return context.getResources().getString(id);
    }

    /**
     * Holds the views of one row. The injector requires every field, so each id must exist in the
     * contacts_timelineevent layout or injecting a new row throws IllegalStateException.
     */
    public static class TimelineEventViewHolder {
        @InjectView(R.id.timeline_header_title) public TextView title;
        @InjectView(R.id.timeline_header_subtitle) TextView subtitle;
        @InjectView(R.id.timeline_icon) public TextView icon;
        @InjectView(R.id.timeline_icon_drawable) public ImageView iconDrawable;
        @InjectView(R.id.timeline_rollup_container) LinearLayout rollupContainer;
        @InjectView(R.id.timeline_rightcontainer) LinearLayout rightContainer;

        @InjectView(R.id.contacts_timeline_container) ViewGroup outerContainer;
        @InjectView(R.id.contacts_timeline_container_main) ViewGroup primary;
        @InjectView(R.id.timeline_secondary_wrapper) ViewGroup secondaryWrapper;
        @InjectView(R.id.contacts_timeline_secondary) ViewGroup secondary;
    }

    /**
     * An inner, non-static class, so each instance belongs to an adapter. getDefaultSecondaryView
     * creates one for each panel, and the injector requires both fields.
     */
    public class TimelineEventSecondaryViewHolder {
        @InjectView(R.id.timeline_secondary_top) TextView secondaryTop;
        @InjectView(R.id.timeline_secondary_bottom) TextView secondaryBottom;
    }
}
