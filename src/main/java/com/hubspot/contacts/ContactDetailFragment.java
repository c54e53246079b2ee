/*
 * Shows one contact: a header with name, picture, contact fields and first and last touch times,
 * above a three-page swipe pager holding form submissions, grouped properties and an activity
 * timeline. The fragment is created with a wrapped contact, a vid or an email, reads that in
 * onCreate, and in onActivityCreated either builds the screen from ContactsDataMap's cache or asks
 * it to fetch details and groups. In the second case the event-bus handlers finish the setup.
 * setupViewPager must run before setupAfterDetailsSet, because it creates the pager and lists that
 * the latter fills; it also requests the timeline, whose reply sets timelineReady for the
 * doLoading loop to pick up. Each list gets a ContactDetailParallaxScrollListener that moves the
 * shared header as the selected page scrolls, with masterScrollQty, changingTabs and
 * snappingParallax keeping the pages in step.
 */
package com.hubspot.contacts;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.webkit.URLUtil;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.android.volley.toolbox.NetworkImageView;
import com.hubspot.ActionBarManager;
import com.hubspot.BaseActivity;
import com.hubspot.BaseFragment;
import com.hubspot.R;
import com.hubspot.adapter.BaseAdapter;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.logging.Log;
import com.hubspot.annotations.TrackWith;
import com.hubspot.email.EmailDetailActivity;
import com.hubspot.events.contacts.ContactDetailsReceivedEvent;
import com.hubspot.events.contacts.ContactGroupsAvailableEvent;
import com.hubspot.events.contacts.ContactUpdatedEvent;
import com.hubspot.events.contacts.ContactsDataMapErrorEvent;
import com.hubspot.events.contacts.TimelineFilterUpdatedEvent;
import com.hubspot.mrhand.contacts.Contact;
import com.hubspot.mrhand.contacts.FormSubmission;
import com.hubspot.mrhand.contacts.Property;
import com.hubspot.mrhand.contacts.TimelineFilterDialogFragment;
import com.hubspot.mrhand.contacts.timeline.EmailTimelineEvent;
import com.hubspot.mrhand.contacts.timeline.FormSubmissionTimelineEvent;
import com.hubspot.mrhand.contacts.timeline.ListMembershipTimelineEvent;
import com.hubspot.mrhand.contacts.timeline.SurveyTimelineEvent;
import com.hubspot.mrhand.contacts.timeline.TimelineClient;
import com.hubspot.mrhand.contacts.timeline.TimelineEvent;
import com.hubspot.mrhand.contacts.timeline.TimelineResult;
import com.hubspot.mrhand.contacts.timeline.TwitterMatchTimelineEvent;
import com.hubspot.mrhand.contacts.timeline.WistiaTimelineEvent;
import com.hubspot.social.monitoring.MonitoringActivity;
import com.hubspot.social.monitoring.TweetDetailActivity;
import com.hubspot.tracking.Tracker;
import com.hubspot.utils.DisplayUtils;
import com.hubspot.utils.SideSwipeViewManager;
import com.hubspot.utils.TextUtils;
import com.hubspot.view.SideSwipeViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.parceler.Parcels;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@TrackWith("contacts_viewed")
public class ContactDetailFragment extends BaseFragment<ContactDetailActivity>
        implements AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener {

    /**
     * Static, so every instance shares it. It holds the event types the timeline hides, is filled
     * from preferences in onActivityCreated, and is replaced by TimelineFilterUpdatedEvent.
     */
    static List<String> hiddenEventTypes = new ArrayList<String>();
    /**
     * Used as the hidden set when no filter preference is saved, so list membership events start
     * hidden.
     */
    public static final Set<String> DEFAULT_FILTER = new HashSet<String>();

    static {
        DEFAULT_FILTER.add("eventListMembership");
    }

    /**
     * Page indexes in the order setupViewPager adds the pages; they also key allListViews.
     */
    public static final int FORMSUB_PAGE = 0;
    public static final int PROPS_PAGE = 1;
    public static final int TIMELINE_PAGE = 2;

    /**
     * Each factory stores exactly one argument, and onCreate checks contact first, then vid, then
     * email.
     */
    public static ContactDetailFragment newInstance(Parcelable contact) {
        ContactDetailFragment frag = new ContactDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("contact", contact);
        frag.setArguments(args);
        return frag;
    }

    public static ContactDetailFragment newInstance(long vid) {
        ContactDetailFragment frag = new ContactDetailFragment();
        Bundle args = new Bundle();
        args.putLong("vid", vid);
        frag.setArguments(args);
        return frag;
    }

    public static ContactDetailFragment newInstance(String email) {
        ContactDetailFragment frag = new ContactDetailFragment();
        Bundle args = new Bundle();
        args.putString("email", email);
        frag.setArguments(args);
        return frag;
    }

    @InjectView(R.id.contacts_outercontainer) View outerContainer;

    @InjectView(R.id.contacts_detail_headercontainer) LinearLayout headerContainer;
    @InjectView(R.id.contacts_detail_header) RelativeLayout namePictureHeader;
    @InjectView(R.id.contacts_detail_headername) TextView name;
    @InjectView(R.id.contacts_detail_icon) NetworkImageView icon;
    @InjectView(R.id.contacts_detail_twitterhandle) TextView handle;
    @InjectView(R.id.contacts_detail_phonenumber) TextView phone;
    @InjectView(R.id.contacts_detail_emailaddr) TextView email;
    @InjectView(R.id.contacts_detail_divider) View divider;
    @InjectView(R.id.contacts_detail_summary) LinearLayout summaryContainer;
    @InjectView(R.id.contacts_detail_stage) TextView stage;
    @InjectView(R.id.contacts_detail_lasttouch) TextView lastTouch;
    @InjectView(R.id.contacts_detail_firsttouch) TextView firstTouch;
    @InjectView(R.id.contacts_details_tabpager) SideSwipeViewPager viewPager;
    @InjectView(R.id.contacts_detail_tabscontainer) View tabsContainer;
    @InjectView(R.id.contacts_detail_optionstabs) RelativeLayout tabBar;
    @InjectView(R.id.contacts_detail_icon_mini) NetworkImageView miniIcon;

    /**
     * Cache and fetcher for contact details, groups and starred properties; its replies arrive as
     * the event-bus events handled below.
     */
    @Inject ContactsDataMap dataMap;

    StickyListHeadersListView allPropsList;
    Contact details;

    TimelineAdapter eventAdapter;
    StickyListHeadersListView eventList;
    ViewGroup loadingContainer;
    TextView loadingIcon;
    TextView loadingIcon2;
    LinearLayout actualLine;

    /**
     * 0 means no vid yet. onActivityCreated only fetches by vid when it is positive, and a vid
     * found for the email replaces it.
     */
    long vid = 0;
    /**
     * Empty means no email lookup, since it is only used when its length is above zero.
     */
    String emailAddress = "";

    ArrayList<FormSubmission> submissions;
    HashMap<String, String> propertiesDetails;

    Contact contact;

    /**
     * Set while the mini icon's scroll to top runs, so that onScroll does not show the mini icon
     * again partway through. Any touch on a list clears it.
     */
    boolean autoscrollingToTop = false;

    /**
     * Set by the timeline response; the doLoading loop polls it to know when to call showTimeline.
     */
    boolean timelineReady = false;

    /**
     * Scroll offset of the header on the selected page. onScroll records it, and onPageSelected
     * uses it to scroll a newly shown page to the same offset.
     */
    int masterScrollQty = 0;

    /**
     * Values of starred properties by name, copied from propertiesDetails; entries are added or
     * overwritten, never removed.
     */
    HashMap<String, String> starredPropertyValues = new HashMap<String, String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.contacts_detail, null);
        ButterKnife.inject(this, v);
        // The mini icon starts disabled. Its enabled state also serves as the sign that the header
        // is collapsed, which both onScroll and onPageSelected read.
        miniIcon.setEnabled(false);
        miniIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before scrolling so that onScroll, which still sees first positions above
                // zero during the scroll, leaves the mini icon hidden. The -66 offset is the same
                // one onScroll uses to slide the icon and tab bar out.
                autoscrollingToTop = true;
                Log.log("Scrolling to top.");
                allListViews.get(pager.getSelectedTab())
                        .smoothScrollToPositionFromTop(0, 0);
                miniIcon.setEnabled(false);
                miniIcon.animate().translationX(DisplayUtils.toPx(-66));
                tabBar.animate().translationX(DisplayUtils.toPx(-66));
            }
        });
        return v;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments bundle set by a newInstance factory. A passed contact also supplies
        // its vid, so it can be fetched or looked up in the cache.
        if (getArguments().containsKey("contact")) {
            contact = Parcels.unwrap(getArguments().getParcelable("contact"));
            vid = contact.getVid();
        } else if (getArguments().containsKey("vid")) {
            vid = getArguments().getLong("vid");
        } else if (getArguments().containsKey("email")) {
            emailAddress = getArguments().getString("email");
        }
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With a passed contact, the header and pager are built at once; otherwise a default title
        // shows until details arrive.
        if (contact == null) {
            getBaseActivity().setTitle(getString(R.string.contacts_detail_defaulttitle));
        } else {
            getBaseActivity().setTitle(contact.getDisplayName());
            populateBasicInfo(contact.properties);

            setupViewPager();
        }

        // The restored tab goes into selectedPagerTab, and the whole bundle is kept for the
        // properties layout.
        if(savedInstanceState != null) {
            savedInstanceStateForPropertiesLayout = savedInstanceState;
            if(savedInstanceState.containsKey("selectedTab")) {
                selectedPagerTab = savedInstanceState.getInt("selectedTab");
            }
        }

        // Registered before any fetch starts, so the replies reach the onEvent handlers; onDestroy
        // unregisters.
        HubSpotApi.getInstance().eventBus.register(this);

        // Example: created with an email only, vid is 0, so noDetailsForVid is false and the email
        // alone decides whether a details fetch is needed.
        boolean noDetailsForVid = vid > 0 && !dataMap.hasDetailsForVid(vid);
        boolean noDetailsForEmail = emailAddress.length() > 0 && !dataMap.hasDetailsForEmail(emailAddress);

        // If anything is missing, the matching fetches start and the onEvent handlers finish the
        // setup when details or groups arrive. Otherwise everything is cached and the screen is
        // filled right away.
        if (noDetailsForVid || noDetailsForEmail || !dataMap.hasGroups()){
            if (noDetailsForVid) {
                dataMap.fetchDetailsForVid(vid);
            }
            if (noDetailsForEmail) {
                dataMap.fetchDetailsForEmail(emailAddress);
            }
            if (!dataMap.hasGroups()) {
                // When only groups are missing but the email's details are cached, vid is resolved
                // now so the ContactGroupsAvailableEvent handler can find the details by vid.
                if (dataMap.hasDetailsForEmail(emailAddress)) {
                    vid = dataMap.getVidForEmail(emailAddress);
                }
                dataMap.fetchGroups();
            }
        } else {
            if (dataMap.hasDetailsForEmail(emailAddress)) {
                vid = dataMap.getVidForEmail(emailAddress);
            }
            // Both lists come from the cached details for the resolved vid; when the fragment was
            // opened by email, vid has just been set from it.
            submissions = dataMap.getDetailsForVid(vid).formSubmissions;
            propertiesDetails = dataMap.getDetailsForVid(vid).properties;
            if (contact == null) {
                contact = dataMap.getDetailsForVid(vid);
                populateBasicInfo(contact.properties);
                setupViewPager();
            }
            setupAfterDetailsSet();
        }

        // The saved filter types are added to the static list, and DEFAULT_FILTER applies when the
        // preference is absent.
        SharedPreferences prefs = getBaseActivity().getSharedPreferences("HUBSPOT_APP_SHARED", BaseActivity.MODE_PRIVATE);
        hiddenEventTypes.addAll(prefs.getStringSet("timelineFilterPrefs", DEFAULT_FILTER));
    }

    @Override public void onDestroy() {
        super.onDestroy();
        HubSpotApi.getInstance().eventBus.unregister(this);
    }

    /**
     * Accepts replies for this fragment's vid or email and adopts the vid returned. The screen is
     * only filled when groups are already cached; otherwise the ContactGroupsAvailableEvent
     * handler does it.
     */
    public void onEvent(ContactDetailsReceivedEvent event) {
        if (event.vid == vid || event.email.equals(emailAddress)) {
            details = event.contactDetails;
            vid = event.contactDetails.vid;
            propertiesDetails = event.contactDetails.properties;
            submissions = event.contactDetails.formSubmissions;
            contact = dataMap.getDetailsForVid(vid);
            if (dataMap.hasGroups()) {
                populateBasicInfo(dataMap.getDetailsForVid(vid).properties);
                if (contact != null) {
                    setupViewPager();
                }
                setupAfterDetailsSet();
            }
        }
    }

    /**
     * Fills the screen only if details for the current vid are cached. While vid is still unknown
     * nothing happens here, and ContactDetailsReceivedEvent does the work later.
     */
    public void onEvent(ContactGroupsAvailableEvent event) {
        if (dataMap.hasDetailsForVid(vid)) {
            submissions = dataMap.getDetailsForVid(vid).formSubmissions;
            propertiesDetails = dataMap.getDetailsForVid(vid).properties;
            if (contact == null) {
                contact = dataMap.getDetailsForVid(vid);
            }
            populateBasicInfo(dataMap.getDetailsForVid(vid).properties);
            if (contact != null) {
                setupViewPager();
            }
            setupAfterDetailsSet();
        }
    }

    /**
     * The contact's details or the property groups could not be fetched (e.g. no such contact):
     * says so instead of loading forever.
     */
    public void onEvent(ContactsDataMapErrorEvent event) {
        getBaseActivity().notifyTimeout(getString(R.string.default_error_message));
    }

    /**
     * Writes the new value into the contact's own map and points propertiesDetails at that same
     * map. It then refreshes the header, the starred values and the properties list, so
     * propertiesAdapter must already exist.
     */
    public void onEvent(ContactUpdatedEvent event) {
        if (event.vid == vid) {
            contact.properties.put(event.property, event.value);
            populateBasicInfo(contact.properties);
            propertiesDetails = contact.properties;
            populateStarredPropertyValues();
            propertiesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds displayEvents from allEvents with the new hidden types, stripping first and rolling
     * up second, then recounts the adapter. Needs the timeline to have been shown, so that
     * eventAdapter is set.
     */
    public void onEvent(TimelineFilterUpdatedEvent event) {
        hiddenEventTypes.clear();
        hiddenEventTypes.addAll(event.unselectedEtypes);
        stripHiddenDisplayEvents();
        rollUpEvents();
        eventAdapter.initEventQtys(displayEvents);
        eventAdapter.notifyDataSetChanged();

    }

    /**
     * Created by setupAfterDetailsSet, so it stays null until details and groups are both present.
     */
    protected StarredPropertyAndGroupAdapter propertiesAdapter;


    /**
     * Does nothing without a view. Relies on setupViewPager having created pager and allPropsList,
     * then fills the properties page and the form submissions page and hides their loaders. The
     * submissions page's empty view is hidden only when there is at least one submission, while
     * the properties page's empty view is always hidden.
     */
    public void setupAfterDetailsSet() {
        if (getView() != null) {
            populateStarredPropertyValues();

            propertiesAdapter = new StarredPropertyAndGroupAdapter(dataMap.getAllStarredProperties(),
                    starredPropertyValues, dataMap.getGroups());

            allPropsList.setAdapter(propertiesAdapter);
            pager.findViewByIdOnPage(FORMSUB_PAGE, R.id.contacts_tab_loader).setVisibility(View.GONE);

            // The form submission page uses the properties tab layout, so its list has the same
            // id.
            submissionsList = (StickyListHeadersListView) pager.findViewByIdOnPage(FORMSUB_PAGE, R.id.contacts_detail_allpropertieslist);
            // Adds the spacer header, the footer and the scroll listener before the adapter is
            // set, as setupViewPager does for the other two lists.
            applyParallaxScroll(submissionsList, FORMSUB_PAGE);
            submissionsList.setAdapter(new FormSubmissionsAdapter(submissions));
            submissionsList.setVisibility(View.VISIBLE);

            pager.findViewByIdOnPage(PROPS_PAGE, R.id.contacts_tab_loader).setVisibility(View.GONE);

            if (submissions.size() > 0) {
                pager.findViewByIdOnPage(FORMSUB_PAGE, R.id.contacts_tab_empty).setVisibility(View.GONE);
            }
            pager.findViewByIdOnPage(PROPS_PAGE, R.id.contacts_tab_empty).setVisibility(View.GONE);


        }
    }

    /**
     * Needs propertiesDetails to be set. Starred properties missing from it keep any value stored
     * earlier.
     */
    private void populateStarredPropertyValues() {
        for (Property p : dataMap.getAllStarredProperties().getAllProperties()) {
            if (propertiesDetails.containsKey(p.getName())) {
                starredPropertyValues.put(p.getName(), propertiesDetails.get(p.getName()));
            }
        }
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView stickyListHeadersListView, View view, int i, long l, boolean b) {
        // Tapping a timeline header opens the filter dialog with the current hidden types and the
        // full, unfiltered event list.
        getBaseActivity().showDialog(TimelineFilterDialogFragment.newInstance(hiddenEventTypes, allEvents));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

        // position - 1 skips the invisible spacer header that applyParallaxScroll adds to the
        // list.
        final TimelineEvent event = (TimelineEvent)eventList.getAdapter().getItem(position-1);

        if (event != null) {
            // A rolled-up placeholder expands in place. The rows below fade out, its icons slide
            // away and a single event icon grows. Once the animations end, the placeholder is
            // replaced by the events it stood for.
            if (event.representsCollapsedEvents()) {

                final int idxOfPlaceholder = position-1;

                TimelineAdapter.TimelineEventViewHolder v = new TimelineAdapter.TimelineEventViewHolder();
                ButterKnife.inject(v, view);

                // Dissolve other things
                int realIdx;
                // Starts just below the clicked row by turning the adapter position into a child
                // index. Children that cannot be fetched are skipped by the catch.
                for (realIdx = position - eventList.getFirstVisiblePosition()+1; realIdx <= eventList.getListChildCount(); realIdx++) {
                    try {
                        eventList.getListChildAt(realIdx).animate().setDuration(150).alpha(0);
                    } catch (Exception ignored) {}
                }

                // Fly other icons out
                int childIdx;
                int maxDelay = 0;
                // Each icon starts 50 ms after the previous one. With four icons maxDelay ends at
                // 150, so the new icon grows over max(250, 300) = 300 ms and the list is rebuilt
                // 150 + 150 + 50 = 350 ms after the click.
                for (childIdx=0; childIdx<v.rollupContainer.getChildCount(); childIdx++) {
                    View child = v.rollupContainer.getChildAt(childIdx);
                    int delay = childIdx * 50;
                    maxDelay = delay;
                    child.animate().setInterpolator(new AccelerateInterpolator()).setDuration(150).setStartDelay(delay).translationX(-300).alpha(0);
                }

                // Dissolve label
                v.subtitle.animate().setDuration(150).alpha(0);

                // Dissolve first icon
                v.iconDrawable.animate().alpha(0);

                // Show resulting icon
                v.icon.setVisibility(View.VISIBLE);
                v.icon.setText(TimelineAdapter.pictosForEvent(event));
                v.icon.setBackgroundDrawable(TimelineAdapter.backgroundForEvent(event));
                v.icon.setScaleX(0);
                v.icon.setScaleY(0);
                v.icon.animate().setDuration(Math.max(250, maxDelay + 150)).setStartDelay(0).scaleY(1f).scaleX(1f);


                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        for (TimelineEvent displayEvent : displayEvents) {
                            Log.log(displayEvent.id);
                        }

                        // The placeholder is removed and its rolled-up events are inserted at its
                        // index, which keeps the list order. reanimate and initAfter tell the
                        // adapter to animate the rows from that index on.
                        displayEvents.remove(event);
                        displayEvents.addAll(idxOfPlaceholder, event.rolledUpEvents);

                        eventAdapter.reanimate = true;
                        eventAdapter.initAfter = idxOfPlaceholder;
                        eventAdapter.notifyDataSetChanged();

                        // Restore the rows dissolved above
                        int realIdx;
                        // Alpha is reset on every visible child, so the rows faded out above show
                        // again after the refresh.
                        for (realIdx = 0; realIdx < eventList.getListChildCount(); realIdx++) {
                            try {
                                eventList.getListChildAt(realIdx).setAlpha(1);
                            } catch (Exception ignored) {}
                        }
                    }
                }, maxDelay + 150 + 50);



            } else if (event.etype.equals("eventFormSubmission")) {
                // Each remaining branch casts the event to the class its etype implies, so an
                // event whose class does not match its etype would throw a ClassCastException.
                FormSubmission formSubmission = ((FormSubmissionTimelineEvent) event).getEventData();

                Intent intent = new Intent(getBaseActivity(), ContactFormSubmissionActivity.class);
                // Sends the full cached details for the contact's vid rather than the contact
                // object held by this fragment.
                intent.putExtra("formsub_contact", Parcels.wrap(dataMap.getDetailsForVid(contact.vid)));
                intent.putExtra("formsub", Parcels.wrap(formSubmission));
                startActivity(intent);

            } else if (event.etype.equals("eventListMembership")) {

                ListMembershipTimelineEvent listEvent = (ListMembershipTimelineEvent)event;

                Intent intent = new Intent(getBaseActivity(), ContactsFromListActivity.class);
                intent.putExtra("listname", listEvent.eventData.list.name);
                intent.putExtra("listid", listEvent.eventData.list.listId);
                startActivity(intent);

            } else if (event.etype.equals("eventTwitterMatch")) {

                TwitterMatchTimelineEvent matchEvent = (TwitterMatchTimelineEvent)event;
                Intent intent = new Intent(getBaseActivity(), MonitoringActivity.class);
                intent.putExtra("streamGuid", matchEvent.eventData.streamGuid);
                startActivity(intent);

            } else if (event.etype.equals("eventTwitterFavorite")) {
                Intent intent = new Intent(getBaseActivity(), TweetDetailActivity.class);
                intent.putExtra("streamItem", Parcels.wrap(((TwitterMatchTimelineEvent.TwitterMatchData) event.eventData).body));
                getBaseActivity().startActivity(intent);


            } else if (event.etype.equals("eventSurveyMonkeySurvey")) {

                SurveyTimelineEvent surveyEvent = (SurveyTimelineEvent)event;

                Intent intent = new Intent(getBaseActivity(), TimelineWebViewActivity.class);
                intent.putExtra("title", surveyEvent.eventData.surveyTitle);
                intent.putExtra("subtitle", surveyEvent.getEventSubtitle());
                intent.putExtra("etype", surveyEvent.etype);
                intent.putExtra("event", surveyEvent.jsonEventData);
                startActivity(intent);


            } else if (event.etype.equals("eventWistia")) {

                WistiaTimelineEvent wistiaEvent = (WistiaTimelineEvent)event;

                Intent intent = new Intent(getBaseActivity(), TimelineWebViewActivity.class);
                intent.putExtra("title", wistiaEvent.eventData.videoName);
                intent.putExtra("subtitle", wistiaEvent.getEventSubtitle());
                intent.putExtra("etype", wistiaEvent.etype);
                intent.putExtra("event", wistiaEvent.jsonEventData);
                startActivity(intent);


            } else if (event.etype.equals("eventEmail")) {

                EmailTimelineEvent emailEvent = (EmailTimelineEvent)event;

                Intent intent = new Intent(getBaseActivity(), EmailDetailActivity.class);
                intent.putExtra("campaign", emailEvent.eventData.lastEvent.emailCampaignId);
                startActivity(intent);

            }
        }
    }

    /**
     * Saves the selected tab only once the pager exists; onActivityCreated reads it back into
     * selectedPagerTab.
     */
    @Override public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if(pager!=null) {
            savedInstanceState.putInt("selectedTab", pager.getSelectedTab());
        }
    }


    @Override public void onPrepareOptionsMenu(Menu menu) {
        MenuItem callMenuItem = menu.findItem(R.id.action_contacts_detail_call);
        // Devices without telephony do not get the call action.
        boolean hasTelephony = getActivity().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        callMenuItem.setVisible(hasTelephony);
    }

    protected ActionBarManager.ActionItemCallback callContactCallback = new ActionBarManager.ActionItemCallback() {
        @Override
        public void doAction(BaseActivity activity) {
            // The call is placed only after the user confirms, and both runnables dismiss the
            // message. The number is read from the phone TextView, so it is whatever
            // populateBasicInfo last displayed.
            getBaseActivity().showActionableMessageAndGrayOut(ContactDetailFragment.this.getString(R.string.contacts_detail_confirmcall), new Runnable() {
                @Override
                public void run() {
                    Tracker.track(getBaseActivity(), "contacts_called");
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone.getText().toString()));
                    startActivity(callIntent);
                    getBaseActivity().dismissMessage();
                }
            },
                    new Runnable() {
                        @Override
                        public void run() {
                            getBaseActivity().dismissMessage();
                        }
                    },
                    "Q",
                    "[");
        }
    };

    protected ActionBarManager.ActionItemCallback messageContactCallback = new ActionBarManager.ActionItemCallback() {

        @Override public void doAction(BaseActivity activity) {
            Tracker.track(getBaseActivity(), "contacts_emailed");

            // Asks for apps that handle message/rfc822. If none is found,
            // ActivityNotFoundException is caught and a toast is shown instead.
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{email.getText().toString()});

            try {
                startActivity(Intent.createChooser(i, getString(R.string.contacts_detail_emailprompt) + dataMap.getReadableFirstNameForVid(vid)));
            } catch (ActivityNotFoundException e) {
                toast(getString(R.string.contacts_detail_emailfail));
            }
        }
    };

    protected ActionBarManager.ActionItemCallback shareContactCallback = new ActionBarManager.ActionItemCallback() {
        @Override public void doAction(BaseActivity activity) {
            Tracker.track(getBaseActivity(), "contacts_shared");

            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("message/rfc822");
            // The shared text is the formatted name line, a blank line and the profile URL from
            // the cached details, so details for vid must be cached.
            i.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.contacts_detail_linktocontactinemail), dataMap.getReadableNameForVid(vid)) + "\n\n" + dataMap.getDetailsForVid(vid).getProfileUrl());

            try {
                startActivity(Intent.createChooser(i, String.format(getString(R.string.contacts_detail_linktocontactapppicker), dataMap.getReadableFirstNameForVid(vid))));
            } catch (ActivityNotFoundException e) {
                toast(getString(R.string.contacts_detail_emailfail));
            }
        }
    };

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Items the base class handles stop here. The method returns false even after running one
        // of the actions below.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.action_contacts_detail_call:
                callContactCallback.doAction(getBaseActivity());
                break;
            case R.id.action_contacts_detail_message:
                messageContactCallback.doAction(getBaseActivity());
                break;
            case R.id.action_contacts_detail_share:
                shareContactCallback.doAction(getBaseActivity());
                break;
            case R.id.action_contacts_detail_close:
                closeCustomer();
                break;
            case R.id.action_contacts_detail_searchgoogle:
                Tracker.track(getBaseActivity(), "contacts_search_googled");
                Intent browserIntent = new Intent(Intent.ACTION_WEB_SEARCH);
                // The name is quoted so the search looks for the exact phrase; the second search
                // adds a site restriction.
                browserIntent.putExtra(SearchManager.QUERY, "\"" + dataMap.getReadableNameForVid(vid) + "\"");
                startActivity(browserIntent);
                break;
            case R.id.action_contacts_detail_searchlinkedin:
                Tracker.track(getBaseActivity(), "contacts_search_linkedin");
                Intent browserIntentLi = new Intent(Intent.ACTION_WEB_SEARCH);
                browserIntentLi.putExtra(SearchManager.QUERY, "\"" + dataMap.getReadableNameForVid(vid) + "\" site:linkedin.com");
                startActivity(browserIntentLi);
                break;
        }
        return false;
    }




    @Override
    public int getOptionsMenuResourceId() {
        return R.menu.contacts_detail;
    }

    protected void populateBasicInfo(Map<String, String> propertiesDetails) {
        // Uses the contact's display name when a contact is known, and otherwise the name
        // ContactsDataMap derives for vid.
        name.setText(contact == null ? dataMap.getReadableNameForVid(vid) : contact.getDisplayName());
        // The handle gets an '@' prefix. Missing handle and phone fields are hidden, and a view
        // hidden here is not made visible again by later calls.
        handle.setText("@" + propertiesDetails.get("twitterhandle"));
        if (propertiesDetails.get("twitterhandle") == null) {
            handle.setVisibility(View.GONE);
        }
        phone.setText(propertiesDetails.get("phone"));
        if (propertiesDetails.get("phone") == null) {
            phone.setVisibility(View.GONE);
        }
        email.setText(propertiesDetails.get("email"));
        String lifecycleStage = propertiesDetails.get("lifecyclestage");
        stage.setText(TextUtils.capitalize(lifecycleStage));

        icon.setDefaultImageResId(R.drawable.placeholder);
        icon.setImageUrl(TextUtils.getGravatarUrl(propertiesDetails.get("email")), HubSpotApi.getImageLoader());

        // Reads the profile picture from contact, so contact must be non-null when this runs.
        miniIcon.setImageUrl(contact.getProfilePicture(), HubSpotApi.getImageLoader());

        // Picks the first usable picture: this property, then photo, then the URL
        // TextUtils.getGravatarUrl builds from the email. A candidate is skipped if it is null,
        // empty or rejected by URLUtil.isValidUrl; for example, an empty first value and a valid
        // photo URL give the photo. The result replaces the URL set on icon above.
        String profPicUrl = propertiesDetails.get("twitterprofilephoto");

        if (profPicUrl == null || profPicUrl.length() == 0 || !URLUtil.isValidUrl(profPicUrl)) {
            profPicUrl = propertiesDetails.get("photo");
            if (profPicUrl == null || profPicUrl.length() == 0 || !URLUtil.isValidUrl(profPicUrl)) {
                profPicUrl = TextUtils.getGravatarUrl(propertiesDetails.get("email"));
            }
        }
        icon.setImageUrl(profPicUrl, HubSpotApi.getImageLoader());
    }

    private void closeCustomer() {
        // Only asks ContactsDataMap to set lifecyclestage to customer; this fragment changes its
        // own display only in its ContactUpdatedEvent handler.
        dataMap.updatePropertyForVid(vid, "lifecyclestage", "customer");
    }

    /**
     * Created once by setupViewPager and null until then, which onSaveInstanceState checks.
     */
    SideSwipeViewManager pager;

    /**
     * The list view of each page keyed by page index, filled by
     * ContactDetailParallaxScrollListener's constructor and read by the mini icon and page change
     * code.
     */
    public SparseArray<StickyListHeadersListView> allListViews = new SparseArray<StickyListHeadersListView>();
    public List<AbsListView.OnScrollListener> allScrollListeners = new ArrayList<AbsListView.OnScrollListener>();

    int selectedPagerTab;

    /**
     * allEvents is the timeline as received, and displayEvents is what the adapter shows.
     * displayEvents is derived from allEvents by stripping hidden types and rolling up runs.
     */
    List<TimelineEvent> allEvents;
    List<TimelineEvent> displayEvents;

    Bundle savedInstanceStateForPropertiesLayout;

    StickyListHeadersListView submissionsList;

    /**
     * The body runs only once, guarded by pager, because several paths call this method. It adds
     * the three pages in the order the page constants give, wires the properties list, prepares
     * the timeline page and its loading animation, and requests the timeline for vid, so vid must
     * already be known.
     */
    protected void setupViewPager() {
        if (pager == null) {
            pager = new SideSwipeViewManager(getView(), R.id.contacts_details_tabpager, R.id.contacts_detail_optionstabs, getResources().getColor(R.color.timeline_lifecycle));
            pager.addPictosTab("F");
            pager.addPictosTab(")");
            pager.addPictosTab("i");

            int i;
            for (i=0; i<pager.tabsContainer.getChildCount(); i++) {
                View child = pager.tabsContainer.getChildAt(i);

                // Tabs rise one after another: child i starts at i*50 + 400 ms, so three tabs
                // start at 400, 450 and 500 ms. After the loop i is the tab count, so the selector
                // starts at 3*50 + 550 = 700 ms and, further down, the loading container at 3*100
                // + 750 = 1050 ms.
                child.setTranslationY(DisplayUtils.toPx(30));
                child.setAlpha(0);
                child.animate().setStartDelay((i*50)+200+200).setDuration(350).setInterpolator(new OvershootInterpolator()).translationY(0).alpha(1);
            }
            pager.tabSelector.setTranslationX(DisplayUtils.toPx(-50));
            pager.tabSelector.setAlpha(0);
            pager.tabSelector.animate().setStartDelay((i*50)+550).setDuration(250).setInterpolator(new AccelerateDecelerateInterpolator()).alpha(1).translationX(0);


            // The first two pages share one layout; the first becomes the form submissions list in
            // setupAfterDetailsSet.
            pager.addView(R.layout.contacts_detail_allpropertiestab);
            pager.addView(R.layout.contacts_detail_allpropertiestab);
            pager.addView(R.layout.contacts_timeline);

            allPropsList = (StickyListHeadersListView) pager.findViewByIdOnPage(PROPS_PAGE, R.id.contacts_detail_allpropertieslist);
            allPropsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // View type 1 is a property group row
                    if(parent.getAdapter().getItemViewType(position)==1) {
                        Intent startPropertyGroupDetails = new Intent(getBaseActivity(), ContactPropertyGroupActivity.class);
                        startPropertyGroupDetails.putExtra("group",
                                Parcels.wrap(parent.getItemAtPosition(position)));
                        startPropertyGroupDetails.putExtra("contact", Parcels.wrap(contact));
                        startActivity(startPropertyGroupDetails);
                    }
                    else {
                        // Unlike the group branch, which asks the parent for the item with headers
                        // counted, this branch asks the adapter directly.
                        Property property = (Property) allPropsList.getAdapter().getItem(position - 1); // 1 for header view
                        Intent propEdit = new Intent(getBaseActivity(), PropertyEditActivity.class);
                        propEdit.putExtra("property", Parcels.wrap(property));
                        propEdit.putExtra("contact", Parcels.wrap(contact));
                        startActivity(propEdit);
                    }
                }

            });

            applyParallaxScroll(allPropsList, PROPS_PAGE);

            eventList = (StickyListHeadersListView) pager.findViewByIdOnPage(TIMELINE_PAGE, R.id.contacts_timeline_list);
            applyParallaxScroll(eventList, TIMELINE_PAGE);
            actualLine = (LinearLayout) pager.findViewByIdOnPage(TIMELINE_PAGE, R.id.timeline_actual_line);
            loadingContainer = (RelativeLayout) pager.findViewByIdOnPage(TIMELINE_PAGE, R.id.timeline_loading_container);
            loadingIcon = (TextView)pager.findViewByIdOnPage(TIMELINE_PAGE, R.id.timeline_loading_icon);
            loadingIcon2 = (TextView)pager.findViewByIdOnPage(TIMELINE_PAGE, R.id.timeline_loading_icon2);
            loadingContainer.animate().setDuration(250).setStartDelay((i*100)+250+500).alpha(1);
            // Starts the loading animation loop, which keeps running until the response below sets
            // timelineReady.
            doLoading();

            TimelineClient client = new TimelineClient();

            apiRequest(client.getTimelineEventList(vid, new Response.Listener<TimelineResult>() {
                @Override
                public void onResponse(TimelineResult response) {

                    // Keeps the full list and fills a separate list for filtering and rollup, so
                    // allEvents stays unfiltered for the filter dialog and for later refilters.
                    allEvents = response.events;
                    displayEvents = new ArrayList<TimelineEvent>();
                    displayEvents.addAll(response.events);

                    // Show first and last touch
                    firstTouch.setTranslationY(DisplayUtils.toPx(-5));
                    firstTouch.setAlpha(0);
                    lastTouch.setTranslationY(DisplayUtils.toPx(-5));
                    lastTouch.setAlpha(0);

                    firstTouch.animate().setInterpolator(new AccelerateDecelerateInterpolator()).translationY(0).alpha(1);
                    lastTouch.animate().setInterpolator(new AccelerateDecelerateInterpolator()).translationY(0).alpha(1);

                    String firstTouchTimestampStr;
                    // First touch is the analytics first timestamp if present, and otherwise the
                    // create date, parsed as milliseconds. A missing or unparsable value shows a
                    // question mark and leaves the timestamp at 0.
                    if (contact.properties.containsKey("hs_analytics_first_timestamp")) {
                        firstTouchTimestampStr = contact.properties.get("hs_analytics_first_timestamp");
                    } else {
                        firstTouchTimestampStr = contact.properties.get("createdate");
                    }
                    long firstTouchTimestamp = 0;
                    try {
                        firstTouchTimestamp = Long.valueOf(firstTouchTimestampStr);
                        firstTouch.setText(DateUtils.getRelativeTimeSpanString(firstTouchTimestamp));
                        firstTouch.setText(DateUtils.getRelativeTimeSpanString(firstTouchTimestamp));
                    } catch (NumberFormatException exc) {
                        firstTouch.setText(getString(R.string.questionmark));
                    }
                    // Last touch is the latest timestamp among the qualifying types, starting from
                    // first touch, with emails skipped when their last state is delivered or sent.
                    // Example: first touch 1000, a page view at 5000 and a delivered email at 9000
                    // give 5000.
                    long lastTouchTimestamp = firstTouchTimestamp;
                    List<String> touchQualifyingEvents = Arrays.asList("eventPageView", "eventFormSubmission", "eventWebinarAttendance", "eventWebinarRegistration", "eventEmail");
                    for (TimelineEvent event : allEvents) {
                        if (touchQualifyingEvents.contains(event.etype)) {
                            if (event.etype.equals("eventEmail")) {
                                EmailTimelineEvent emailEvent = (EmailTimelineEvent)event;
                                if (emailEvent.getEventData().getLastType().equals(EmailTimelineEvent.EVENT_DELIVERED) || emailEvent.getEventData().getLastType().equals(EmailTimelineEvent.EVENT_SENT)) {
                                    continue;
                                }
                            }
                            lastTouchTimestamp = Math.max(lastTouchTimestamp, event.timestamp);
                        }
                    }
                    lastTouch.setText(DateUtils.getRelativeTimeSpanString(lastTouchTimestamp));

                    // Order matters: hidden types are removed first, so rollups only merge visible
                    // events.
                    stripHiddenDisplayEvents();
                    rollUpEvents();


                    // Set last, after displayEvents is ready, because doLoading may call
                    // showTimeline as soon as it sees the flag.
                    timelineReady = true;
                }
            }, defaultErrorListener()));

            pager.setCustomPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {
                }
                @Override
                public void onPageSelected(final int i) {
                    // Brings the newly selected page's list to the same header state. If the
                    // header is collapsed and the list is at its top, the list scrolls just past
                    // the spacer; otherwise the spacer is offset by masterScrollQty. changingTabs
                    // keeps onScroll from moving the header until the posted scroll runs.
                    try {
                        changingTabs = true;
                        final StickyListHeadersListView currentListView = allListViews.get(i);
                        currentListView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (miniIcon.isEnabled()) {
                                    if (currentListView.getFirstVisiblePosition() == 0) {
                                        currentListView.smoothScrollToPositionFromTop(1, -1, 0);
                                    }
                                } else {
                                    currentListView.smoothScrollToPositionFromTop(0, masterScrollQty*-1, 0);
                                }

                                changingTabs = false;
                            }
                        });
                    } catch (NullPointerException exception) {
                        changingTabs = false;
                        Log.log("One or more of the list views did not respond to an attempt to snap. Not worth crashing over.");
                    }
                }

                boolean firstDrag = true;

                @Override
                public void onPageScrollStateChanged(int i) {
                    // State 1 is dragging. On the first drag of a gesture, the two other pages are
                    // aligned in advance, and snappingParallax makes the next header move animate.
                    // Any other state re-arms the flag.
                    if (firstDrag && i==1) {
                        firstDrag = false;

                        snappingParallax = true;
                        List<Integer> otherTabs = Arrays.asList(FORMSUB_PAGE, PROPS_PAGE, TIMELINE_PAGE);
                        for (int j : otherTabs) {
                            if (j != pager.getSelectedTab()) {
                                onPageSelected(j);
                            }
                        }
                    } else if (i != 1) {
                        firstDrag = true;
                    }
                }
            });
        }
    }

    /**
     * While true, onScroll leaves the header and masterScrollQty alone, so the alignment scroll in
     * onPageSelected does not move them.
     */
    boolean changingTabs = false;
    /**
     * Set by the first drag. It makes onScroll animate the header collapse instead of jumping and
     * delay the mini icon by 250 ms; onScroll then clears it.
     */
    boolean snappingParallax = false;



    /**
     * Lists form submissions under one sticky header, because every row has header id 0.
     */
    protected class FormSubmissionsAdapter
            extends BaseAdapter<ArrayList<FormSubmission>, FormSubmission>
            implements StickyListHeadersAdapter{

        public FormSubmissionsAdapter(ArrayList<FormSubmission> objects) {
            super(objects);
        }

        @Override
        public View getView(int pos, View recycledView, ViewGroup parent) {
            // Reuses the recycled row when given, and the click listener is replaced on every bind
            // so it points at the current submission.
            View v = recycledView;
            if (v == null) {
                v = getBaseActivity().getLayoutInflater().inflate(R.layout.contacts_detail_submissionrow, null);
            }

            TextView icon = BaseFragment.getTextView(v, R.id.contacts_detail_submissionicon);
            TextView name = BaseFragment.getTextView(v, R.id.contacts_detail_submissionname);
            TextView time = BaseFragment.getTextView(v, R.id.contacts_detail_submissiontime);

            final FormSubmission submission = getItem(pos);

            DisplayUtils.pictosifyTextView(icon);

            name.setText(submission.getTitle());
            // The timestamp string is parsed with Long.valueOf and shown relative to now as epoch
            // milliseconds.
            time.setText(DateUtils.getRelativeTimeSpanString(Long.valueOf(submission.getTimestamp())));

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent formSubActivity = new Intent(getBaseActivity(), ContactFormSubmissionActivity.class);
                    formSubActivity.putExtra("formsub_contact", Parcels.wrap(dataMap.getDetailsForVid(contact.vid)));
                    formSubActivity.putExtra("formsub", Parcels.wrap(submission));
                    startActivity(formSubActivity);
                }
            });
            return v;
        }

        @Override
        public View getHeaderView(int position, View view, ViewGroup viewGroup) {
            // Inflates a new header on each call and shows the count of the fragment's submissions
            // list, the list this adapter was built from.
            View convertView = getBaseActivity().getLayoutInflater().inflate(R.layout.timeline_header, null);
            ((TextView)convertView.findViewById(R.id.timeline_header_text)).setText(getString(R.string.contacts_formsubs));
            LinearLayout iconsView = (LinearLayout) convertView.findViewById(R.id.timeline_header_icons);
            iconsView.addView(ContactsViewUtils.getIconWithText(getBaseActivity().getResources().getColor(R.color.timeline_lifecycle), "" + submissions.size(), "n"));
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            return 0;
        }
    }

    /**
     * Replaces displayEvents with a version in which runs of matching events collapse into one
     * TimelineEvent holding them. A run starts when an event matches the previous one and that one
     * matches the event before it. Example: in x, a, b, c, y where b matches a, c matches b, a
     * does not match x and y does not match c, the run [b, c] forms at c and is written out at y,
     * giving x, a, the rolled-up event, y.
     */
    private void rollUpEvents() {
        ArrayList<TimelineEvent> rolledUpEvents = new ArrayList<TimelineEvent>();
        List<TimelineEvent> eventsInRollup = new ArrayList<TimelineEvent>();
        TimelineEvent lastEvent = null;
        TimelineEvent secondLastEvent = null;
        int count = 2;
        for (TimelineEvent event : displayEvents) {
            if (event.sameTypeAndMonth(lastEvent) && lastEvent.sameTypeAndMonth(secondLastEvent)) {
                count++;
                rolledUpEvents.remove(lastEvent);
                // A new run takes the event it removed from the list with it.
                if (count == 3) {eventsInRollup = new ArrayList<TimelineEvent>(); eventsInRollup.add(lastEvent);}
                eventsInRollup.add(event);
            } else {
                // A collected run is written out when an event that breaks it arrives. Its
                // timestamp is that of the run's last event.
                if (count > 2) {
                    rolledUpEvents.add(new TimelineEvent(eventsInRollup.get(0).etype, lastEvent.timestamp, eventsInRollup));
                    eventsInRollup.clear();
                }
                count = 2;
                rolledUpEvents.add(event);
            }
            secondLastEvent = lastEvent;
            lastEvent = event;
        }
        // A run that reaches the end of the list is written out too.
        if (count > 2) {
            rolledUpEvents.add(new TimelineEvent(eventsInRollup.get(0).etype, lastEvent.timestamp, eventsInRollup));
        }

        // displayEvents is changed in place rather than replaced, so any other holder of the same
        // list object sees the new contents.
        displayEvents.clear();
        displayEvents.addAll(rolledUpEvents);
    }

    /**
     * Keeps the events from allEvents that report shouldDisplay and whose type is not hidden, and
     * writes them into displayEvents in place. It runs before rollUpEvents, which reads
     * displayEvents.
     */
    private void stripHiddenDisplayEvents() {
        ArrayList<TimelineEvent> newEvents = new ArrayList<TimelineEvent>();
        for (TimelineEvent event : allEvents) {
            if (event.shouldDisplay()) {
                if (!hiddenEventTypes.contains(event.etype)) {
                    newEvents.add(event);
                }
            }
        }
        displayEvents.clear();
        displayEvents.addAll(newEvents);
    }

    /**
     * Called by the doLoading loop once timelineReady is set. The timeline line drops in from
     * -1000 over 750 ms, the adapter takes displayEvents, and the fragment handles both row clicks
     * and header clicks.
     */
    public void showTimeline() {
        actualLine.setTranslationY(-1000);
        actualLine.setVisibility(View.VISIBLE);
        actualLine.animate().setDuration(750).translationY(0);

        eventAdapter = new TimelineAdapter(displayEvents, eventList);
        eventAdapter.setParentActivity(getBaseActivity());
        eventList.setAdapter(eventAdapter);
        eventList.setOnItemClickListener(this);
        eventList.setOnHeaderClickListener(this);
    }

    public void doLoading() {
        DisplayUtils.pictosifyTextView(loadingIcon);
        DisplayUtils.pictosifyTextView(loadingIcon2);

        // Reposts itself every 750 ms until timelineReady is set, then animates the icons away and
        // shows the timeline without reposting. It stops quietly once the fragment has no view.
        final Runnable animateRunnable = new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    return;
                }
                if (timelineReady) {
                    loadingIcon2.setText(loadingIcon.getText().toString());
                    loadingIcon2.animate().translationY(DisplayUtils.toPx(50)).alpha(0f).scaleX(0.25f).scaleY(0.25f);
                    loadingIcon.animate().translationY(DisplayUtils.toPx(50)).alpha(0f).scaleX(0.25f).scaleY(0.25f);
                    showTimeline();
                } else {
                    // The current glyph moves to the second icon, which shrinks out to the left
                    // while a new glyph grows in. The new glyph is redrawn until it differs from
                    // the old one, with at most eleven retries.
                    loadingIcon2.setText(loadingIcon.getText().toString());

                    String randomPictos = getRandomPictos();
                    int justInCaseCount = 0;
                    while (randomPictos.equals(loadingIcon2.getText().toString()) && justInCaseCount <= 10) {
                        randomPictos = getRandomPictos();
                        justInCaseCount++;
                        if (justInCaseCount >=10) toast("You're very lucky today!");
                    }
                    loadingIcon.setText(randomPictos);
                    loadingIcon.setScaleX(0.25f);
                    loadingIcon.setScaleY(0.25f);
                    loadingIcon.setTranslationX(50);
                    loadingIcon.setAlpha(0f);
                    loadingIcon.animate().setDuration(250).setInterpolator(new AccelerateDecelerateInterpolator()).scaleX(1).scaleY(1).alpha(1).translationX(0);

                    loadingIcon2.setScaleX(1f);
                    loadingIcon2.setScaleY(1f);
                    loadingIcon2.setAlpha(1f);
                    loadingIcon2.setTranslationX(0);
                    loadingIcon2.animate().setDuration(250).setInterpolator(new AccelerateDecelerateInterpolator()).scaleX(0).scaleY(0).alpha(0f).translationX(-50);

                    loadingIcon.postDelayed(this, 750);
                }
            }
        };

        animateRunnable.run();
    }

    public String getRandomPictos() {
        // Rounds a random value in [0, length - 1), so any index from 0 to length - 1 can come up.
        // With five icons the value lies below 4 and rounds to 0 through 4, and the two end
        // indexes are half as likely as the others.
        int randIdx = (int)Math.round(Math.random()*(TimelineAdapter.PICTOS_ICONS.length-1));
        return TimelineAdapter.PICTOS_ICONS[randIdx];
    }

    /**
     * Prepares a list for the shared header: an invisible spacer header of toPx(185) keeps the
     * first rows below the overlaid header, and a footer gives short lists room to scroll the
     * header away. It registers a ContactDetailParallaxScrollListener for page idx, and any touch
     * clears the mini icon's autoscroll state.
     */
    public void applyParallaxScroll(StickyListHeadersListView target, int idx) {
        View headerView = getBaseActivity().getLayoutInflater().inflate(R.layout.utils_emptyheader, null, false);
        headerView.setVisibility(View.INVISIBLE);
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.toPx(185)));
        target.addHeaderView(headerView);

        final LinearLayout footerView = new LinearLayout(getBaseActivity());
        footerView.post(new Runnable() {
            @Override
            public void run() {
                // Sized after layout, because outerContainer's measured height is only known then;
                // onScroll may resize it again once the list reaches its end.
                footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, outerContainer.getMeasuredHeight() - DisplayUtils.toPx(75)));
            }
        });
        TextView footerIcon = new TextView(getBaseActivity());
        footerIcon.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        footerIcon.setText("^");
        footerIcon.setTextColor(getResources().getColor(R.color.light_gray));
        footerIcon.setTextSize(DisplayUtils.toPx(18));
        footerIcon.setVisibility(View.INVISIBLE);
        DisplayUtils.pictosifyTextView(footerIcon);
        footerIcon.setGravity(Gravity.CENTER);
        footerView.addView(footerIcon);
        target.addFooterView(footerView);

        ContactDetailParallaxScrollListener listener = new ContactDetailParallaxScrollListener(target, headerView, footerView, idx);
        target.setOnScrollListener(listener);
        target.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                autoscrollingToTop = false;
                // Returning false lets the list handle the touch as usual.
                return false;
            }
        });
    }

    /**
     * Moves the shared header as its list scrolls, but only for the selected page and not while
     * tabs are changing.
     */
    public class ContactDetailParallaxScrollListener implements AbsListView.OnScrollListener {

        StickyListHeadersListView listView;
        View headerView;
        View footerView;
        int idx;

        /**
         * initializing stays true until the first real scroll, and until then each stop animates
         * the timeline line into place.
         */
        boolean initializing = true;
        int curScrollState = 0;

        boolean footerInit = false;

        /**
         * Fraction of the scroll applied to the summary, the name and picture block, and the
         * divider for the parallax effect.
         */
        public static final float PARALLAX_CONSTANT = 0.45f;

        public ContactDetailParallaxScrollListener(StickyListHeadersListView target, View headerView, View footerView, int idx) {
            this.listView = target;
            this.headerView = headerView;
            this.footerView = footerView;
            this.idx = idx;
            // Because registration happens here, a page's list is in allListViews only once
            // applyParallaxScroll has run for it.
            allListViews.put(idx, target);
            allScrollListeners.add(this);
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            curScrollState = scrollState;

            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (initializing) {
                    actualLine.animate().setDuration(1000).translationY(0);
                }
            } else if (eventAdapter != null && (initializing || eventAdapter.reanimate)) {
                Tracker.track("contacts_timeline_viewed");
                eventAdapter.initializing = false;
                eventAdapter.reanimate = false;
                initializing = false;
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The spacer header's top goes negative as the list scrolls, so this is the distance
            // scrolled while the header row is still laid out.
            int scrollYAmt = headerView.getTop()*-1;
            int fullHeaderHeight = headerView.getMeasuredHeight();
            final int tabBarHeight = tabBar.getMeasuredHeight();

            // Passes only when tabs are not changing and this list belongs to the selected page.
            if (!changingTabs && (changingTabs || pager.getSelectedTab() == idx) ) {
                if (!changingTabs) {
                    masterScrollQty = scrollYAmt;
                }

                // Runs once, when the list's last item is visible, and resizes the footer so the
                // list can still scroll the header away. Example: container 1000, footer top 600,
                // header 400 tall translated by -100 (so 300 left) and tab bar 80 give 400 + 300 -
                // 80 - toPx(45).
                if (!footerInit && firstVisibleItem + visibleItemCount == totalItemCount) {
                    final int fullHeight = outerContainer.getMeasuredHeight();
                    final int lastViewTop = footerView.getTop();
                    final int diff = (int)headerContainer.getTranslationY();
                    final int remainingHeader = headerContainer.getMeasuredHeight() + diff;
                    footerView.post(new Runnable() {
                        @Override
                        public void run() {
                            footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                                    (fullHeight-lastViewTop)+remainingHeader-tabBarHeight-DisplayUtils.toPx(45)));
                            footerInit = true;
                        }
                    });
                }

                // Past the spacer, the header is pinned fully off screen, animated when snapping.
                // The mini icon and tab bar slide in unless a scroll to top is running.
                if (firstVisibleItem > 0) {
                    if (snappingParallax) {
                        headerContainer.animate().setDuration(250).setInterpolator(new AccelerateDecelerateInterpolator()).translationY(fullHeaderHeight * -1);
                    } else {
                        headerContainer.setTranslationY(fullHeaderHeight * -1);
                    }



                    if (!miniIcon.isEnabled() && !autoscrollingToTop) {
                        miniIcon.setEnabled(true);
                        miniIcon.animate().setStartDelay(snappingParallax ? 250 : 0l).setDuration(100).setInterpolator(new AccelerateDecelerateInterpolator()).translationX(0);
                        tabBar.animate().setStartDelay(snappingParallax ? 250 : 0l).setDuration(100).setInterpolator(new AccelerateDecelerateInterpolator()).translationX(0);
                    }
                } else {
                    if (miniIcon.isEnabled()) {
                        miniIcon.setEnabled(false);
                        miniIcon.animate().setDuration(100).setStartDelay(0).setInterpolator(new AccelerateDecelerateInterpolator()).translationX(DisplayUtils.toPx(-66));
                        tabBar.animate().setStartDelay(0).setDuration(100).setInterpolator(new AccelerateDecelerateInterpolator()).translationX(DisplayUtils.toPx(-66));
                    }

                    // With the header still in view, it moves up by the scroll while its contents
                    // move down by 0.45 of it. At 40 scrolled, the container shifts by -40 and the
                    // summary, name block and divider by +18.
                    headerContainer.setTranslationY(scrollYAmt * -1);
                    summaryContainer.setTranslationY(scrollYAmt * PARALLAX_CONSTANT);
                    namePictureHeader.setTranslationY(scrollYAmt * PARALLAX_CONSTANT);
                    divider.setTranslationY(scrollYAmt * PARALLAX_CONSTANT);
                }

                // Cleared on the first onScroll for the selected list, so only one header move
                // animates per drag.
                snappingParallax = false;
            }
        }
    }

}
