/*
 * Drives a screen for writing a social post, either a new broadcast to channels the user picks or
 * a reply through one fixed channel, and sends it through PublishingClient. onActivityCreated
 * reads the fragment arguments to choose the PublishingState and builds the UI for that state. It
 * then loads campaigns, suggested publish times and publishable channels; the channels arrive as a
 * PublishableChannelsAvailableEvent on the EventBus. The list adapters and schedule dialogs share
 * the channel, campaign and schedule choices held in fields. Sending runs submitPost, then
 * postBroadcast after a 300 ms delay, then afterPublishingBroadcast, and setComposeState shows
 * progress at each step.
 */
package com.hubspot.social.publishing;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.Request;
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
import com.hubspot.events.monitoring.PublishableChannelsAvailableEvent;
import com.hubspot.mrhand.CompressImageCallback;
import com.hubspot.mrhand.CompressImageTask;
import com.hubspot.mrhand.content.ContentClient;
import com.hubspot.mrhand.content.ContentUploadCallback;
import com.hubspot.mrhand.social.Broadcast;
import com.hubspot.mrhand.social.Channel;
import com.hubspot.mrhand.social.Channels;
import com.hubspot.mrhand.social.Interaction;
import com.hubspot.mrhand.social.PublishingClient;
import com.hubspot.mrhand.social.monitoring.StreamItem;
import com.hubspot.mrhand.social.publishing.Campaign;
import com.hubspot.social.SocialDataMap;
import com.hubspot.tracking.Tracker;
import com.hubspot.utils.CalendarUtils;
import com.hubspot.utils.DisplayUtils;
import com.hubspot.utils.SideSwipeViewManager;
import com.twitter.Extractor;
import com.twitter.Validator;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

/**
 * The tab pager's pages are indexed in the order setupTabPager adds them: 0 is channels, then 1 to
 * 4 are content, links, campaigns and schedule. Several constants below serve both as these
 * indexes and as request codes.
 */
@TrackWith(value="social_compose_opened")
public class ComposeFragment extends BaseFragment<ComposeActivity>{

  /**
   * CAMERA, LINKS, CAMPAIGN and SCHEDULE are page indexes, and SOCIAL is the channels page's
   * index. SELECT_PHOTO shares CAMERA's value 1 and is also the gallery picker's request code.
   */
  public static final int CAMERA = 1;

  public static final int SCHEDULE = 4;

  public static final int LINKS = 2;
  public static final int CAMPAIGN = 3;
  public static final int SELECT_PHOTO = CAMERA;
  public static final int SOCIAL = 0;

  public static final int BLOG_POST = 2;

  /**
   * TAKE_PICTURE 0, SELECT_PHOTO 1, BLOG_POST 2 and LANDING_PAGE 3 are the request codes
   * onActivityResult switches on. They must stay distinct from each other.
   */
  public static final int TAKE_PICTURE = 0;

  public static final String UPLOAD_FILE_NAME = "com.hubspot.cronus.upload.jpg";

  public static final int LANDING_PAGE = 3;

  /**
   * CURRENT_TIME and CUSTOM_TIME are sentinel entries placed at indexes 0 and 1 of
   * publishingTimes. ScheduleAdapter matches on them to draw the "now" and "custom time" rows.
   */
  public static final long CURRENT_TIME = -1;

  public static final long CUSTOM_TIME = -2;

  /**
   * Per-network limits keyed by SocialNetwork.toString(). updateSelectedChannels unboxes the
   * looked-up value, so every network a selected channel can have needs an entry here; MAX_VALUE
   * stands for no limit.
   */
  public static HashMap<String, Integer> charLimits = new HashMap<String, Integer>();

  static {
    charLimits.put(Channel.SocialNetwork.FACEBOOK.toString(), Integer.MAX_VALUE);
    charLimits.put(Channel.SocialNetwork.LINKEDIN.toString(), 700);
    charLimits.put(Channel.SocialNetwork.TWITTER.toString(), 140);
    charLimits.put(Channel.SocialNetwork.GOOGLEPLUS.toString(), Integer.MAX_VALUE);
  }

  /**
   * Current progress step. setComposeState sets it and shows the matching message, while
   * setupChannels assigns NORMAL directly without dismissing anything.
   */
  ComposeState composeState;

  @Inject SocialDataMap socialDataMap;
  @Inject PublishingClient publishingClient;
  @Inject ContentClient contentClient;
  Handler handler;
  EditText post;
  EditText title;
  Channels composeChannels = new Channels();
  LayoutInflater inflater;
  SideSwipeViewManager tabPager;
  TextView charCounter;
  ImageView attachedPic;
  RelativeLayout broadcastContainer;
  LinearLayout composeDivider;

  ListView channelsList;
  ProgressBar channelsLoader;

  Button takePhotoButton;
  Button selectPhotoButton;
  Button blogPostButton;

  Button landingPageButton;

  ProgressBar scheduleLoader;

  /**
   * Milliseconds from the "startTime" extra, or 0 when it is absent. It is passed to
   * getSuggestedTimes, and when it is later than currentTime the first suggested time is
   * preselected.
   */
  long scheduleStartDate;

  InputMethodManager inputMethodManager;

  /**
   * Channels the post goes to. For a new broadcast ChannelsAdapter clicks fill it; for a reply
   * setupForTwitterReply puts in only the reply channel.
   */
  Channels selectedChannels = new Channels();
  StreamItem replyToStreamItem;
  Interaction replyToInteraction;
  Broadcast replyToInteractionOnBroadcast;
  Channel replyWithChannel;
  /**
   * File the camera app is told to write into. The TAKE_PICTURE result compresses this URI and
   * does not read the result intent.
   */
  Uri mUri;
  Bitmap mPhoto;

  /**
   * Smallest limit over selectedChannels. It is 0 until updateSelectedChannels first runs.
   */
  int charLimit = 0;

  View channelsEmptyView;

  View campaignEmptyView;

  /**
   * Must be final before initUiVariables, setupTabPager and initEventHandlers run, since each of
   * them branches on it.
   */
  PublishingState state = PublishingState.NEW_BROADCAST;

  RelativeLayout composeContentContainer;
  TextView time;
  TextView channelName;
  TextView channelHandle;
  TextView body;
  NetworkImageView rowImage;
  ImageView rowTypeIcon;
  ImageView pendingIcon;

  Validator validator = new Validator();

  ScheduleAdapter scheduleAdapter;

  ListView scheduleListView;

  ListView campaignsListView;

  ProgressBar campaignsLoader;
  CampaignAdapter campaignsAdapter;

  List<Campaign> campaignsList;

  /**
   * Server-suggested publish times with CURRENT_TIME and CUSTOM_TIME prepended. Index i is what
   * scheduleSelectedPos i means, so real times start at index 2.
   */
  List<Long> publishingTimes;

  /**
   * Set only when the image upload succeeds, and only then sent as "photoUrl" in the broadcast
   * content.
   */
  String photoUrl;

  /**
   * Ensures the reply watcher prepends the handles only once.
   */
  boolean addedHandle = false;

  /**
   * Builds the arguments onActivityCreated reads from an incoming intent, such as a share from
   * another app.
   */
  public static ComposeFragment getInstance(Intent intent){

    ComposeFragment frag = new ComposeFragment();

    String type = intent.getType();
    Bundle args = new Bundle();
    if (type != null) {
      // startsWith also accepts types with parameters, such as "text/plain; charset=utf-8". The
      // subject becomes the title and the text becomes the url.
      if (type.startsWith("text/plain")) {
        args.putString("title", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        args.putString("url", intent.getStringExtra(Intent.EXTRA_TEXT));
      } else if (type.startsWith("image/")) {
        args.putParcelable("uri", intent.getParcelableExtra(Intent.EXTRA_STREAM));
      }
    }

    // All extras are copied whether or not a type matched, so reply and schedule data passed by
    // the app's own screens also reach onActivityCreated.
    args.putBundle("intentExtras", intent.getExtras());
    frag.setArguments(args);
    return frag;
  }

  /**
   * Lists campaigns with at most one selected. The selection is toggled by tapping a row and read
   * by getBroadcastJson through getSelectedGuid.
   */
  public class CampaignAdapter extends ArrayAdapter<Campaign> {

    private List<Campaign> objects;
    private int layout;
    /**
     * Adapter index of the chosen campaign, or -1 when none is chosen.
     */
    int campaignSelectedPos;

    public CampaignAdapter(Context context, int layout, List<Campaign> objects) {
      super(context, layout, objects);
      this.objects = objects;
      this.layout = layout;
      campaignSelectedPos = -1;
    }

    public String getSelectedGuid(){
      // For example, with position 2 selected it returns the third campaign's guid; with -1 it
      // returns "", which is sent as no campaign.
      return campaignSelectedPos == -1 ? "" : this.objects.get(campaignSelectedPos).getGuid();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      View v = convertView;

      // A recycled row view is reused as is, so every branch below resets the background and icon
      // visibility.
      if (v == null) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = inflater.inflate(layout, null);
      }

      RelativeLayout campaignContainer = (RelativeLayout)v.findViewById(R.id.compose_campaigns_list_row_container);
      final Campaign campaign = objects.get(position);

      if (campaign != null) {
        TextView title = (TextView) v.findViewById(R.id.compose_campaigns_title);
        TextView selectedIcon = (TextView) v.findViewById(R.id.compose_campaigns_selected_icon);
        DisplayUtils.pictosifyTextView(selectedIcon);

        if (position == campaignSelectedPos) {
          campaignContainer.setBackgroundColor(getResources().getColor(R.color.selected_orange_light));
          selectedIcon.setVisibility(View.VISIBLE);
        } else {
          campaignContainer.setBackgroundColor(getResources().getColor(R.color.lightest_gray));
          selectedIcon.setVisibility(View.INVISIBLE);
        }

        title.setText(campaign.getDisplayName());

        campaignContainer.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Tapping the selected row again clears the selection and the tab's selected marker.
            if (campaignSelectedPos == position){
              campaignSelectedPos = -1;
              tabPager.unselectedTab(CAMPAIGN);
            } else {
              campaignSelectedPos = position;
              tabPager.setSelectedTab(CAMPAIGN);
            }
            // Redraws all rows so the previously highlighted row loses its highlight.
            campaignsAdapter.notifyDataSetChanged();
          }
        });
      }
      return v;
    }
  }

  /**
   * Lists publishing times. Row 0 is "now", row 1 is a user-picked custom time, and later rows are
   * suggested times; the chosen row is scheduleSelectedPos.
   */
  public class ScheduleAdapter extends ArrayAdapter<Long> {

    private List<Long> objects;
    private int layout;

    public ScheduleAdapter(Context context, int layout, List<Long> objects) {
      super(context, layout, objects);
      this.objects = objects;
      this.layout = layout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      View v = convertView;

      if (v == null) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = inflater.inflate(layout, null);
      }

      RelativeLayout scheduleContainer = (RelativeLayout)v.findViewById(R.id.compose_schedule_list_row_container);
      Long publishedTime = objects.get(position);

      if (publishedTime != null) {
        TextView title = (TextView) v.findViewById(R.id.compose_schedule_title);
        TextView subtitle = (TextView) v.findViewById(R.id.compose_schedule_subtitle);
        TextView selectedIcon = (TextView) v.findViewById(R.id.compose_schedule_selected_icon);
        DisplayUtils.pictosifyTextView(selectedIcon);

        if (position == scheduleSelectedPos) {
          scheduleContainer.setBackgroundColor(getResources().getColor(R.color.selected_orange_light));
          selectedIcon.setVisibility(View.VISIBLE);
        } else {
          scheduleContainer.setBackgroundColor(getResources().getColor(R.color.lightest_gray));
          selectedIcon.setVisibility(View.GONE);
        }

        // publishedTime is a Long and the sentinel is boxed, so equals compares values, not
        // references.
        if (publishedTime.equals(CURRENT_TIME)){
          subtitle.setVisibility(View.GONE);
          title.setText(getString(R.string.publishing_compose_now));
          subtitle.setText("");
        } else if (publishedTime.equals(CUSTOM_TIME)) {
          title.setText(getString(R.string.publishing_compose_custom_time));
          // Before a custom date is picked, the custom row shows only its title.
          if (scheduleSelectedDate == null) {
            subtitle.setVisibility(View.GONE);
            subtitle.setText("");
          } else {
            subtitle.setVisibility(View.VISIBLE);
            title.setText(String.format(getString(R.string.publishing_compose_dialog_custom_format),
                CalendarUtils.format(scheduleSelectedDate.getTime(), CalendarUtils.DateStyle.WEEKDAY_TIME,
                    Locale.getDefault())));
            subtitle.setText(CalendarUtils.format(scheduleSelectedDate.getTime(), CalendarUtils.DateStyle.MON_DAY,
                Locale.getDefault()));
          }
        } else {
          subtitle.setVisibility(View.VISIBLE);
          title.setText(CalendarUtils.format(publishedTime, CalendarUtils.DateStyle.WEEKDAY_TIME,
              Locale.getDefault()));
          subtitle.setText(CalendarUtils.format(publishedTime, CalendarUtils.DateStyle.MON_DAY,
              Locale.getDefault()));
        }

        scheduleContainer.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Row 0 means publish now, so the schedule tab loses its marker. Row 1 opens the date
            // and time dialogs. Any other row selects a suggested time.
            if (position == 0) {
              scheduleSelectedPos = position;
              scheduleAdapter.notifyDataSetChanged();
              tabPager.unselectedTab(ComposeFragment.SCHEDULE);
            } else if (position == 1){
              // The dialogs are asynchronous. The previous position and date are saved before the
              // selection moves to row 1 so that cancelling either dialog can restore them.
              startTimeDialogs();
              schedulePrevPos = scheduleSelectedPos;
              schedulePrevDate = scheduleSelectedDate;
              scheduleSelectedPos = position;
              scheduleAdapter.notifyDataSetChanged();
              tabPager.setSelectedTab(ComposeFragment.SCHEDULE);
            } else {
              scheduleSelectedPos = position;
              scheduleAdapter.notifyDataSetChanged();
              tabPager.setSelectedTab(ComposeFragment.SCHEDULE);
            }
          }
        });

      }

      return v;
    }
  }

  int schedulePrevPos;
  Calendar schedulePrevDate;
  Calendar scheduleSelectedDate;

  /**
   * 0 means now, 1 means scheduleSelectedDate, and 2 or more is an index into publishingTimes;
   * triggerTime reads it the same way.
   */
  int scheduleSelectedPos = 0;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View thisView = inflater.inflate(R.layout.compose, null);
    return thisView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    getBaseActivity().setTitle(getString(R.string.publishing_compose_title));

    handler = new Handler();
    inflater = getBaseActivity().getLayoutInflater();
    inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    Bundle args = getArguments();

    // title and url come from a text share, and uri from an image share.
    String title = args.getString("title");
    String url = args.getString("url");
    Uri uri = args.getParcelable("uri");
    String postText;

    if (title != null) {
      postText = String.format("%s %s", title, url);
    } else {
      postText = url;
    }

    // A shared image is compressed and uploaded at once. The progress message stays up until the
    // afterCompressingImage callbacks reset the state.
    if (uri != null) {
      ContentResolver cr = getBaseActivity().getContentResolver();
      setComposeState(ComposeState.COMPRESSING_IMAGE);
      new CompressImageTask(uri, false, cr, getBaseActivity().getFilesDir(), afterCompressingImage).execute();
    }

    Bundle intentExtras = args.getBundle("intentExtras");

    if (intentExtras != null) {
      // A startText extra below replaces any shared text, and a stream item or interaction turns
      // the screen into a reply.
      scheduleStartDate = intentExtras.getLong("startTime", 0);
      replyToStreamItem = Parcels.unwrap(intentExtras.getParcelable("streamItem"));
      String textFromIntent = intentExtras.getString("startText", null);
      replyWithChannel = Parcels.unwrap(intentExtras.getParcelable("composeAccount"));
      replyToInteraction = Parcels.unwrap(intentExtras.getParcelable("interaction"));
      replyToInteractionOnBroadcast = Parcels.unwrap(intentExtras.getParcelable("interactionOnBroadcast"));
      if (textFromIntent != null) {
        postText = textFromIntent;
      }
      if (replyToStreamItem != null
          || replyToInteraction != null) {
        state = PublishingState.REPLY;
      }
    }

    // Views must be looked up before the text is set and the setup methods run;
    // setupForNewBroadcast and setupForTwitterReply both touch them.
    initUiVariables();
    initEventHandlers();
    initActionBar();

    if (postText != null) {
      post.setText(postText);
    }

    if (mPhoto != null) {
      attachedPic.setImageBitmap(mPhoto);
    }

    if (state == PublishingState.NEW_BROADCAST || state == PublishingState.SHARE) {
      setupForNewBroadcast();
    } else if (state == PublishingState.REPLY) {
      setupForTwitterReply();
    }

    // Refreshes the counter and link spans on every edit. In reply mode a second watcher, added
    // earlier by setupForTwitterReply, may also run.
    post.addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {

        int charCount = getCharCount(s.toString());

        // With no limit the counter is blanked instead of showing MAX_VALUE.
        if (charLimit == Integer.MAX_VALUE) {
          charCounter.setText("");
        } else {
          charCounter.setText(charCount + " | " + charLimit);
        }
        // The count turns red at or above the limit, while submitPost refuses only counts above
        // it. At 140 for Twitter the text is red but can still be sent.
        charCounter.setTextColor(charCount >= charLimit ? Color.RED : Color.DKGRAY);

        Linkify.addLinks(s, Linkify.WEB_URLS);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The cast holds because an EditText's text is an Editable, which is Spannable.
        Linkify.addLinks((Spannable) s, Linkify.WEB_URLS);
      }
    });
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Registering on attach and unregistering on detach limits onEvent calls to while the fragment
    // has an activity.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDetach() {
    super.onDetach();

    EventBus.getDefault().unregister(this);
  }

  /**
   * Uses the twitter-text tweet length for every network, not only Twitter.
   */
  private int getCharCount(String s) {
    return validator.getTweetLength(s);
  }

  @Override
  public int getOptionsMenuResourceId() {
    return R.menu.compose;
  }

  @Override
  public boolean shouldShowOverflowItems() {
    return false;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only the send item is handled here; any other item returns false so it can be handled
    // elsewhere.
    boolean handled = true;
    switch (item.getItemId()) {
      case R.id.action_compose_send:
        submitPost();
        break;
      default:
        handled = false;
        break;
    }
    return handled;
  }

  /**
   * Passed with the "preparing" message. It removes the pending postBroadcast, which stops a send
   * only if that runnable has not run yet.
   */
  private ActionBarManager.ActionItemCallback cancelPublishing = new ActionBarManager.ActionItemCallback() {
    @Override
    public void doAction(BaseActivity launcher) {
      setComposeState(ComposeState.NORMAL);
      handler.removeCallbacks(postBroadcast);
    }
  };

  /**
   * Runs 300 ms after submitPost, on the main thread through handler.
   */
  private Runnable postBroadcast = new Runnable() {

    @Override
    public void run() {
      // With nothing selected no request is made and the progress message is dismissed.
      if (selectedChannels.size() == 0) {
        setComposeState(ComposeState.NORMAL);
      } else {
        Response.ErrorListener publishErrorListener = defaultErrorListenerWithMessage(
            getString(R.string.publishing_compose_publishing_failed),
            getString(R.string.publishing_compose_publishing));

        setComposeState(ComposeState.PUBLISHING);
        Request r;
        switch (state) {
          case NEW_BROADCAST:
          case SHARE:
            r = publishingClient.publishBroadcast(getBroadcastJson(selectedChannels), afterPublishingBroadcast,
                publishErrorListener);
            apiRequest(r);
            break;
          case REPLY:
            // Twitter replies target the stream item's tweet id, or the interaction's post id when
            // the reply started from an interaction.
            if (replyWithChannel.getSocialNetwork() == Channel.SocialNetwork.TWITTER) {
              r = publishingClient.reply(getBaseActivity(), replyWithChannel.getSocialNetwork(),
                  replyWithChannel.getChannelGuid(),
                  replyToStreamItem == null ? replyToInteraction.getMetadata().getInteractionPostId()
                      : replyToStreamItem.getTweetId(), post.getText().toString(),
                  afterPublishingBroadcast, publishErrorListener);
            } else if (replyWithChannel.getSocialNetwork() == Channel.SocialNetwork.GOOGLEPLUS) {
              // Google+ replies target the foreign id of the broadcast the interaction was on.
              r = publishingClient.reply(getBaseActivity(), replyWithChannel.getSocialNetwork(),
                  replyWithChannel.getChannelGuid(), replyToInteractionOnBroadcast.getForeignId(),
                  post.getText().toString(), afterPublishingBroadcast, publishErrorListener);
            } else {
              // Every other network targets that broadcast's guid.
              r = publishingClient.reply(getBaseActivity(), replyWithChannel.getSocialNetwork(),
                  replyWithChannel.getChannelGuid(), replyToInteractionOnBroadcast.getBroadcastGuid(),
                  post.getText().toString(), afterPublishingBroadcast, publishErrorListener);
            }
            apiRequest(r);
            break;
        }
      }
    }
  };

  /**
   * On success it tracks the event and ends the activity. A reply also returns the interaction in
   * the extras under "interaction".
   */
  private Response.Listener<JSONObject> afterPublishingBroadcast = new Response.Listener<JSONObject>() {
    @Override
    public void onResponse(JSONObject response) {
      Tracker.track(getBaseActivity(), "social_postcreated");
      if (state == PublishingState.NEW_BROADCAST) {
        getBaseActivity().endWithSuccessfulPost();
      } else if (state == PublishingState.SHARE) {
        toast(getString(R.string.publishing_compose_link_shared_toast));
        getBaseActivity().endWithSuccessfulPost();
      } else if (state == PublishingState.REPLY) {
        toast(getString(R.string.publishing_compose_replied_toast));
        Bundle extras = new Bundle();
        extras.putParcelable("interaction", Parcels.wrap(replyToInteraction));
        getBaseActivity().endWithSuccessfulPost(extras);
      }
    }
  };

  /**
   * The length check uses the same count the counter shows.
   */
  protected void submitPost() {
    if (getCharCount(post.getText().toString()) > charLimit) {
      toast(getString(R.string.publishing_compose_character_limit_toast));
    } else {
      setComposeState(ComposeState.PREPARING_PUBLISH);
      inputMethodManager.hideSoftInputFromWindow(post.getWindowToken(), 0);
      // The delay gives a 300 ms window in which cancelPublishing can still remove the runnable.
      handler.postDelayed(postBroadcast, 300);
    }
  }

  private void initUiVariables() {

    post = (EditText) findViewById(R.id.compose_post);
    post.setBackgroundDrawable(null);
    title = (EditText) findViewById(R.id.compose_post_title);
    setupTabPager();
    // The channels list lives on page 0, which exists in every state.
    channelsList = (ListView) tabPager.findViewByIdOnPage(0, R.id.compose_channels);
    channelsLoader = (ProgressBar) tabPager.findViewById(R.id.compose_channels_loader);

    composeDivider = (LinearLayout)findViewById(R.id.compose_divider);

    charCounter = getTextView(R.id.compose_charcounter);

    broadcastContainer = getRelativeLayout(R.id.broadcast_row_container);

    channelsEmptyView = setupEmptyView(0, R.id.compose_tabcontent_channels);

    // Only new broadcasts and shares build pages 1 to 4, so these lookups happen only then. A
    // reply keeps these fields null, and initEventHandlers skips them.
    if (state == PublishingState.NEW_BROADCAST || state == PublishingState.SHARE) {
      takePhotoButton =
          (Button) tabPager.findViewByIdOnPage(ComposeFragment.CAMERA, R.id.compose_takepicture);
      selectPhotoButton =
          (Button) tabPager.findViewByIdOnPage(ComposeFragment.SELECT_PHOTO,
              R.id.compose_choosepicture);
      attachedPic =
          (ImageView) tabPager.findViewByIdOnPage(ComposeFragment.CAMERA, R.id.compose_attachmentpic);
      landingPageButton = (Button) tabPager.findViewByIdOnPage(LINKS, R.id.compose_landingpage);
      blogPostButton = (Button) tabPager.findViewByIdOnPage(LINKS, R.id.compose_blogpost);
      scheduleListView = (ListView) tabPager.findViewByIdOnPage(SCHEDULE, R.id.compose_schedulelist);
      scheduleLoader = (ProgressBar) tabPager.findViewByIdOnPage(SCHEDULE, R.id.compose_schedule_loader);
      campaignsListView = (ListView) tabPager.findViewByIdOnPage(CAMPAIGN, R.id.compose_campaigns_listview);
      campaignsLoader = (ProgressBar) tabPager.findViewByIdOnPage(CAMPAIGN, R.id.compose_campaigns_loader);
      campaignEmptyView = setupEmptyView(CAMPAIGN, R.id.compose_campaigns_container);
      View campaignHeader = inflater.inflate(R.layout.compose_tab_campaigns_header, null, false);
      TextView title = (TextView)campaignHeader.findViewById(R.id.compose_campaigns_header_title);
      title.setText(getString(R.string.publishing_compose_connect_campaign));
      DisplayUtils.sansSerifLightifyTextView(title);
      campaignsListView.addHeaderView(campaignHeader);
      // In reply mode the divider stays visible and the broadcast row fields below are looked up
      // instead.
      composeDivider.setVisibility(View.GONE);

    } else {
      composeContentContainer = getRelativeLayout(R.id.compose_content_container);
      time = getTextView(R.id.broadcast_row_time);
      channelName = getTextView(R.id.broadcast_row_channelname);
      channelHandle = getTextView(R.id.broadcast_row_channelhandle);
      body = getTextView(R.id.broadcast_row_body);
      rowImage = (NetworkImageView)findViewById(R.id.broadcast_row_image);
      rowTypeIcon = getImageView(R.id.broadcast_row_channeltype);
      pendingIcon = getImageView(R.id.broadcast_row_pendingicon);
    }
  }

  public void setupTabPager(){
    tabPager = new SideSwipeViewManager(getView(), R.id.compose_tabpager, R.id.compose_optionstabs,
        getResources().getColor(R.color.lightest_gray));

    // The channels page and its tab come first, giving them index 0.
    tabPager.addView(R.layout.compose_tab_channels);
    tabPager.addPictosTab("U");

    if (state == PublishingState.NEW_BROADCAST
        || state == PublishingState.SHARE) {
      // The order of these addView calls fixes the page indexes 1 to 4 that CAMERA, LINKS,
      // CAMPAIGN and SCHEDULE refer to.
      tabPager.addView(R.layout.compose_tab_content);
      tabPager.addView(R.layout.compose_tab_links);
      tabPager.addView(R.layout.compose_tab_campaigns);
      tabPager.addView(R.layout.compose_tab_schedule);
      tabPager.addPictosTab("`");
      tabPager.addPictosTab("N");
      tabPager.addPictosTab("G");
      tabPager.addPictosTab("O");
    }

    // Touching any tab hides the keyboard and removes focus from the post field.
    tabPager.setOnTabsTouchedCallback(new Runnable() {
      @Override
      public void run() {
        inputMethodManager.hideSoftInputFromWindow(post.getWindowToken(), 0);
        post.clearFocus();
      }
    });
  }

  protected void initEventHandlers() {
    if (state == PublishingState.NEW_BROADCAST || state == PublishingState.SHARE) {
      takePhotoButton.setOnClickListener(photoButtonListener);
      selectPhotoButton.setOnClickListener(selectPhotoButtonListener);
      blogPostButton.setOnClickListener(blogPostButtonListener);
      landingPageButton.setOnClickListener(landingPageButtonListener);
    }
  }

  private void initActionBar() {
  }

  /**
   * The null checks let this run before initUiVariables has found the views.
   */
  public void hideChannelsLoader(){
    if (channelsList != null){
      channelsList.setVisibility(View.VISIBLE);
    }
    if (channelsLoader != null){
      channelsLoader.setVisibility(View.GONE);
    }
  }

  public void hideCampaignsLoader(){
    if (campaignsListView != null){
      campaignsListView.setVisibility(View.VISIBLE);
    }
    if (campaignsLoader != null){
      campaignsLoader.setVisibility(View.GONE);
    }
  }

  public void hideScheduleLoader(){
    if (scheduleLoader != null){
      scheduleListView.setVisibility(View.VISIBLE);
    }
    if (scheduleLoader != null){
      scheduleLoader.setVisibility(View.GONE);
    }
  }

  /**
   * The three loads are independent and their results can arrive in any order. Each result fills
   * its own tab.
   */
  protected void setupForNewBroadcast() {

    apiRequest(publishingClient.getCampaigns(new Response.Listener<List<Campaign>>() {
      @Override
      public void onResponse(List<Campaign> response) {
        campaignsList = response;
        setupCampaigns();
      }
    }, defaultErrorListener()));

    apiRequest(publishingClient.getSuggestedTimes(scheduleStartDate, new Response.Listener<List<Long>>() {
      @Override
      public void onResponse(List<Long> response) {

        publishingTimes = response;
        setupPublishingTimes();
      }
    }, defaultErrorListener()));

    // Returns nothing here; the channels come back through onEvent.
    socialDataMap.getPublishableChannels();
  }

  @SuppressWarnings("unchecked")
  public void onEvent(PublishableChannelsAvailableEvent event){
    setupChannels();
  }

  protected void setupChannels() {

    // Cleared first so a repeated event rebuilds the list instead of appending duplicates.
    composeChannels.clear();

    Channels linkedInGroups = socialDataMap.publishableChannels.getLinkedInGroupsSorted();
    Channels allOtherChannels = socialDataMap.publishableChannels.getAllOtherChannelsSorted();

    composeChannels.addAll(allOtherChannels);
    // Non-group channels come first and LinkedIn groups are appended after them.
    composeChannels.addAll(composeChannels.size(), linkedInGroups);

    channelsList.setAdapter(new ChannelsAdapter(composeChannels));

    hideChannelsLoader();
    composeState = ComposeState.NORMAL;
    updateSelectedChannels();

    // An empty result swaps the list for the empty view set up in initUiVariables.
    if (composeChannels.size() == 0) {
      if (channelsList != null) {
        channelsList.setVisibility(View.GONE);
      }
      if (channelsEmptyView != null) {
        channelsEmptyView.setVisibility(View.VISIBLE);
      }
    }

    tabPager.swipeToIndex(0);
  }

  /**
   * Called when suggested times arrive. It adds the two sentinels to the response list itself,
   * shifting each real time up by 2.
   */
  private void setupPublishingTimes() {
    publishingTimes.add(0, CURRENT_TIME);
    publishingTimes.add(1, CUSTOM_TIME);


    // A start date in the future preselects index 2, which is the first suggested time.
    if (scheduleStartDate > currentTime) {
      scheduleSelectedPos = 2;
      tabPager.setSelectedTab(ComposeFragment.SCHEDULE);
    }

    scheduleAdapter = new ScheduleAdapter(getActivity(), R.layout.compose_tab_schedule_row, publishingTimes);
    scheduleListView.setAdapter(scheduleAdapter);

    hideScheduleLoader();
  }

  private void setupCampaigns() {

    campaignsAdapter = new CampaignAdapter(getActivity(), R.layout.compose_tab_campaigns_row, campaignsList);
    campaignsListView.setAdapter(campaignsAdapter);

    hideCampaignsLoader();

    // With no campaigns the list is replaced by the campaign empty view.
    if (campaignsList.size() == 0) {
      if (campaignsListView != null) {
        campaignsListView.setVisibility(View.GONE);
      }
      if (campaignEmptyView != null) {
        campaignEmptyView.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Styles the empty-state texts inside layoutId on page tabId and returns that page's empty-view
   * container, which stays hidden until a list turns out empty.
   */
  private View setupEmptyView(int tabId, int layoutId){
    View layout = tabPager.findViewByIdOnPage(tabId, layoutId);
    View emptyViewContainer = tabPager.findViewByIdOnPage(tabId, R.id.compose_emptyview_container);
    TextView emptyIcon = (TextView) layout.findViewById(R.id.compose_empty_icon);
    TextView emptyTitle = (TextView) layout.findViewById(R.id.compose_empty_title);
    TextView emptySubtitle = (TextView) layout.findViewById(R.id.compose_empty_subtitle);
    emptySubtitle.setSingleLine(false);

    DisplayUtils.pictosifyTextView(emptyIcon);
    DisplayUtils.sansSerifLightifyTextView(emptyTitle);
    DisplayUtils.sansSerifLightifyTextView(emptySubtitle);

    return emptyViewContainer;
  }

  /**
   * Sets up a reply: the reply channel is the only channel shown and selected, and the hint names
   * whom the reply goes to.
   */
  protected void setupForTwitterReply() {
    composeChannels.clear();
    composeChannels.add(replyWithChannel);
    selectedChannels.add(replyWithChannel);
    channelsList.setAdapter(new ChannelsAdapter(composeChannels));

    channelsList.setVisibility(View.VISIBLE);

    hideChannelsLoader();

    updateSelectedChannels();

    post.setHint(String.format(getString(R.string.publishing_compose_write_a_reply_to_format),
        replyToStreamItem != null ? replyToStreamItem.getName()
            : replyToInteraction.getUser().getName()));

    post.addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        // Runs once, on the first edit after setup, for stream items or any Twitter reply.
        // addedHandle is set before insert because insert triggers this watcher again.
        if (!addedHandle && (replyToStreamItem != null
            || replyWithChannel.getSocialNetwork() == Channel.SocialNetwork.TWITTER)) {
          addedHandle = true;
          Extractor extractor = new Extractor();
          // A stream item gets "@" plus its user name, while an interaction's screen name is used
          // as given.
          String replyHandles = "<b>"
              + (replyToStreamItem != null ? "@" + replyToStreamItem.getUserName()
              : replyToInteraction.getUser().getScreenName());

          // Mentions in the original tweet are added unless they are the replying channel's own
          // handle or already present. For example, a body mentioning @a and @me from channel
          // "@me" adds only " @a".
          if (replyToStreamItem != null) {
            for (String handle : extractor.extractMentionedScreennames(replyToStreamItem.getBody())) {
              if (!replyWithChannel.getChannelHandle().equals("@" + handle) &&
                  !replyHandles.contains("@" + handle)) {
                replyHandles += " @" + handle;
              }
            }
          }

          // The handles are inserted in bold at the start, followed by a space, ahead of whatever
          // was typed.
          s.insert(0, Html.fromHtml(replyHandles + "</b> "));
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }
    });

    // The row showing the original broadcast is hidden.
    broadcastContainer.setVisibility(View.GONE);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Results other than RESULT_OK, such as a cancelled camera, are ignored.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        // The photo is read from mUri, the file the camera was asked to write; SELECT_PHOTO
        // instead reads the picked URI from data.
        case TAKE_PICTURE:
          setComposeState(ComposeState.COMPRESSING_IMAGE);
          ContentResolver cr_take = getBaseActivity().getContentResolver();
          Tracker.track(getBaseActivity(), "social_picattached_fromcamera");
          new CompressImageTask(mUri, true, cr_take, getBaseActivity().getFilesDir(), afterCompressingImage).execute();
          tabPager.setSelectedTab(CAMERA);
          break;
        case SELECT_PHOTO:
          setComposeState(ComposeState.COMPRESSING_IMAGE);
          ContentResolver cr_select = getBaseActivity().getContentResolver();
          Tracker.track(getBaseActivity(), "social_picattached_fromcameraroll");
          new CompressImageTask(data.getData(), false, cr_select, getBaseActivity().getFilesDir(), afterCompressingImage)
              .execute();
          tabPager.setSelectedTab(CAMERA);
          break;
        case BLOG_POST:
          Tracker.track(getBaseActivity(), "social_attach_blogpostorlandingpage");
          String blog_title = data.getStringExtra("BLOG_TITLE");
          String blog_url = data.getStringExtra("BLOG_URL");
          // A missing timestamp defaults to 0, which updateSchedule ignores because it is never
          // later than currentTime.
          long blog_timestamp = data.getLongExtra("PAGE_TIMESTAMP", 0);
          insertText(blog_title, blog_url);
          updateSchedule(blog_timestamp);
          break;
        case LANDING_PAGE:
          Tracker.track(getBaseActivity(), "social_attach_blogpostorlandingpage");
          String page_title = data.getStringExtra("PAGE_TITLE");
          String page_url = data.getStringExtra("PAGE_URL");
          long page_timestamp = data.getLongExtra("PAGE_TIMESTAMP", 0);
          insertText(page_title, page_url);
          updateSchedule(page_timestamp);
          break;
        default:
          break;
      }
    }
  }

  /**
   * Appends "title url" and selects the title. For example, with "Hi" in the field and title
   * "Post", " Post url" is appended and the selection is 3 to 7.
   */
  private void insertText(String title, String url) {
    // The text is appended, so the insertion starts at the current end of the text.
    int end = post.getText().length();
    String str = title + " " + url;
    if (end == 0) {
      post.getText().append(str);
      post.setSelection(end, title.length());
    } else {
      post.getText().append(" " + str);
      post.setSelection(end + 1, end + 1 + title.length());
    }
  }

  /**
   * Only a timestamp later than currentTime changes the schedule. It fetches suggested times
   * around that timestamp and selects the custom row set to the timestamp itself.
   */
  private void updateSchedule(final long publishedTimeStamp) {
    if (publishedTimeStamp > currentTime) {
      apiRequest(publishingClient.getSuggestedTimes(publishedTimeStamp, new Response.Listener<List<Long>>() {
        @Override
        public void onResponse(List<Long> response) {
          publishingTimes = response;
          // The sentinels are prepended, the same as in setupPublishingTimes, so indexes keep
          // matching scheduleSelectedPos.
          publishingTimes.add(0, CURRENT_TIME);
          publishingTimes.add(1, CUSTOM_TIME);
          for (long time : response){
            Log.log("Got time " + new Date(time));
          }
          Calendar publishedDate = Calendar.getInstance();
          publishedDate.setTimeInMillis(publishedTimeStamp);
          scheduleSelectedPos = 1;
          scheduleSelectedDate = publishedDate;
          // The list shown is the list triggerTime reads.
          scheduleAdapter = new ScheduleAdapter(getActivity(), R.layout.compose_tab_schedule_row, publishingTimes);
          scheduleListView.setAdapter(scheduleAdapter);

          tabPager.setSelectedTab(ComposeFragment.SCHEDULE);
        }
      }, defaultErrorListener()));

      // The swipe to the schedule page is scheduled 500 ms later regardless of when or whether the
      // request answers.
      handler.postDelayed(new Runnable() {
        public void run() {
          tabPager.swipeToIndex(SCHEDULE);
        }
      }, 500);
    }
  }

  /**
   * Captured once when the fragment is created, so it is the cutoff for "future" start times
   * during the whole screen.
   */
  long currentTime = Calendar.getInstance().getTimeInMillis();

  /**
   * Asks for a date, then a time, and stores the result as the custom schedule row. Cancelling
   * either dialog restores the selection saved before row 1 was chosen.
   */
  private void startTimeDialogs(){

    // Starts at the current moment, so seconds and milliseconds stay those of now after the date
    // and time are set.
    final Calendar customDate = Calendar.getInstance();

    // No date listener is given; the positive button reads the picker itself.
    final DatePickerDialog dateDialog = new DatePickerDialog(getBaseActivity(), null,
        customDate.get(Calendar.YEAR), customDate.get(Calendar.MONTH), customDate.get(Calendar.DAY_OF_MONTH));
    dateDialog.setTitle(getString(R.string.publishing_compose_dialog_schedule_post_for));
    dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.publishing_compose_dialog_cancel),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            dateDialog.cancel();
          }
        });
    dateDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.publishing_compose_dialog_next),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {

            DatePicker picker = dateDialog.getDatePicker();

            customDate.set(Calendar.YEAR, picker.getYear());
            customDate.set(Calendar.MONTH, picker.getMonth());
            customDate.set(Calendar.DAY_OF_MONTH, picker.getDayOfMonth());

            dateDialog.dismiss();
            TimePickerDialog timeDialog = new TimePickerDialog(getBaseActivity(),
                new TimePickerDialog.OnTimeSetListener() {

                  @Override
                  public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    customDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    customDate.set(Calendar.MINUTE, minute);

                    // Only a completed time choice commits the custom date; the "next" button
                    // alone commits nothing.
                    scheduleSelectedPos = 1;
                    scheduleSelectedDate = customDate;
                    scheduleAdapter.notifyDataSetChanged();
                  }
                }, customDate.get(Calendar.HOUR_OF_DAY),
                customDate.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity()));
            timeDialog.setTitle(String.format(getString(R.string.publishing_compose_dialog_at_format),
                CalendarUtils.format(customDate.getTime(), CalendarUtils.DateStyle.MON_DAY_LONG, Locale.getDefault())));
            timeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
              @Override
              public void onCancel(DialogInterface dialog) {
                scheduleSelectedPos = schedulePrevPos;
                scheduleSelectedDate = schedulePrevDate;
                scheduleAdapter.notifyDataSetChanged();
                // Restoring "now" clears the schedule tab's marker, and any other restored row
                // keeps it.
                if (scheduleSelectedPos == 0){
                  tabPager.unselectedTab(SCHEDULE);
                } else {
                  tabPager.setSelectedTab(SCHEDULE);
                }
              }
            });
            timeDialog.show();
          }
        });
    dateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        scheduleSelectedPos = schedulePrevPos;
        scheduleSelectedDate = schedulePrevDate;
        scheduleAdapter.notifyDataSetChanged();
        if (scheduleSelectedPos == 0){
          tabPager.unselectedTab(SCHEDULE);
        } else {
          tabPager.setSelectedTab(SCHEDULE);
        }
      }
    });
    dateDialog.show();
  }

  private View.OnClickListener photoButtonListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      // The photo goes to a fixed file name in external storage, so each new photo overwrites the
      // last.
      File f = new File(Environment.getExternalStorageDirectory(), UPLOAD_FILE_NAME);
      i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
      mUri = Uri.fromFile(f);
      startActivityForResult(i, TAKE_PICTURE);
    }
  };

  private View.OnClickListener selectPhotoButtonListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
      photoPickerIntent.setType("image/*");
      startActivityForResult(photoPickerIntent, SELECT_PHOTO);
    }
  };

  private View.OnClickListener blogPostButtonListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Intent blogPostIntent = new Intent(getActivity(), BlogPostPickerActivity.class);
      startActivityForResult(blogPostIntent, BLOG_POST);
    }
  };

  private View.OnClickListener landingPageButtonListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Intent landingPageIntent = new Intent(getActivity(), LandingPagePickerActivity.class);
      startActivityForResult(landingPageIntent, LANDING_PAGE);
    }
  };

  /**
   * On success the preview shows the bitmap while the compressed file uploads. The "uploading"
   * message lasts until the upload callback resets the state.
   */
  private CompressImageCallback afterCompressingImage =
      new CompressImageCallback() {
        @Override
        public void onFailure() {
          setComposeState(ComposeState.NORMAL);
          toast(getString(R.string.publishing_compose_attach_image_failed));
        }

        @Override
        public void onSuccess(Bitmap image, File compressedImage) {
          mPhoto = image;
          attachedPic.setImageBitmap(mPhoto);
          setComposeState(ComposeState.UPLOADING_IMAGE);
          // photoUrl is set only on a successful upload; a failed upload leaves it unchanged.
          contentClient.uploadFileToHubspot(getActivity(), compressedImage, new ContentUploadCallback() {
            @Override
            public void onSuccess(String url) {
              setComposeState(ComposeState.NORMAL);
              photoUrl = url;
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
              setComposeState(ComposeState.NORMAL);
              toast(getString(R.string.publishing_compose_attach_image_failed));
            }
          });
        }
      };

  /**
   * Recomputes the character limit and whether the title field is shown after the channel
   * selection changes.
   */
  public void updateSelectedChannels() {
    charLimit = Integer.MAX_VALUE;
    boolean linkedinGroupSelected = false;

    for (Channel c : selectedChannels) {
      // For example, Twitter and LinkedIn selected give min(140, 700) = 140; only Facebook gives
      // MAX_VALUE.
      charLimit = Math.min(charLimits.get(c.getSocialNetwork().toString()), charLimit);
      if (c.getType() == Channel.ChannelType.LINKEDIN_GROUP) {
        linkedinGroupSelected = true;
      }
    }

    // With no limit the counter slides 50 px down, out of view; otherwise it is refreshed and
    // slides back.
    if (charLimit == Integer.MAX_VALUE) {
      charCounter.animate().translationY(DisplayUtils.toPx(50));
    } else {
      charCounter.setText(getCharCount(post.getText().toString()) + " | " + charLimit);
      charCounter.animate().translationY(DisplayUtils.toPx(0));
    }

    LinearLayout container = (LinearLayout)findViewById(R.id.compose_post_container);
    // The title field is shown only when a LinkedIn group is selected. Otherwise it is cleared and
    // slid up 60 px, so no "postTitle" is sent.
    if (linkedinGroupSelected) {
      container.animate().translationY(0);
    } else {
      title.setText("");
      container.animate().translationY(DisplayUtils.toPx(-60));
    }
  }

  /**
   * body and originalBody both get the post text. photoUrl and postTitle are included only when
   * present.
   */
  private JSONObject contentJsonForBroadcast() throws JSONException {
    JSONObject contentJson = new JSONObject();
    contentJson.put("originalBody", post.getText().toString());
    contentJson.put("body", post.getText().toString());
    if (photoUrl != null) {
      contentJson.put("photoUrl", photoUrl);
    }
    if (title.getText().toString().length() > 0) {
      contentJson.put("postTitle", title.getText().toString());
    }
    return contentJson;
  }

  /**
   * Builds one broadcast per channel, all sharing the same content, trigger time and campaign. On
   * a JSONException it returns null.
   */
  private JSONArray getBroadcastJson(Channels publishChannels) {
    JSONArray group = null;
    try {
      group = new JSONArray();

      for (Channel c : publishChannels) {
        JSONObject broadcast = new JSONObject();
        broadcast.put("channelGuid", c.getChannelGuid());
        broadcast.put("triggerAt", triggerTime());
        broadcast.put("content", contentJsonForBroadcast());
        // campaignsAdapter is created only after the campaigns load, so a publish before then
        // sends no campaign.
        broadcast.put("campaignGuid", campaignsAdapter == null ? "" : campaignsAdapter.getSelectedGuid());
        broadcast.put("clientTag", "hubspot-android");
        broadcast.put("createdBy", HubSpotApi.getInstance().getAuthInformation().getUser().getUserId());
        group.put(broadcast);
      }
    } catch (JSONException e) {
      Log.log("Error building JSON: " + e.toString());
      group = null;
    }
    return group;
  }

  /**
   * Maps scheduleSelectedPos to a time in milliseconds: 0 is now, 1 is the custom date, and
   * otherwise the suggested time at that index.
   */
  private Long triggerTime() {
    Long triggerTime = new Date().getTime();

    switch (scheduleSelectedPos){
      case 0:
        break;
      case 1:
        triggerTime = scheduleSelectedDate.getTimeInMillis();
        break;
      default:
        triggerTime = publishingTimes.get(scheduleSelectedPos);
        break;
    }

    return triggerTime;
  }

  public enum PublishingState {
    NEW_BROADCAST, REPLY, SHARE
  }

  public enum ComposeState {
    NORMAL, COMPRESSING_IMAGE, UPLOADING_IMAGE, PREPARING_PUBLISH, PUBLISHING, RETRIEVING_TIMES
  }

  /**
   * Stores the step and shows its message. NORMAL dismisses the message and runs afterSwitch;
   * RETRIEVING_TIMES shows nothing.
   */
  protected void setComposeState(ComposeState st, Runnable afterSwitch) {
    composeState = st;

    switch (composeState) {
      case COMPRESSING_IMAGE:
        getBaseActivity().showMessageWithLoadingIndicatorAndGrayOut(
            getString(R.string.publishing_compose_compressing_image));
        break;
      case UPLOADING_IMAGE:
        getBaseActivity().showMessageWithLoadingIndicatorAndGrayOut(
            getString(R.string.publishing_compose_uploading));
        break;
      case PREPARING_PUBLISH:
        // Unlike the other steps, this message carries cancelPublishing, so the user can stop the
        // pending send.
        getBaseActivity().notifyLoading(getString(R.string.publishing_compose_preparing_to_publish), cancelPublishing);
        break;
      case RETRIEVING_TIMES:
        break;
      case PUBLISHING:
        getBaseActivity().showMessageWithLoadingIndicatorAndGrayOut(
            getString(R.string.publishing_compose_publishing));
        break;
      default:
        getBaseActivity().dismissMessage(afterSwitch);
        break;
    }
  }

  protected void setComposeState(ComposeState st) {
    setComposeState(st, null);
  }

  protected void setState(PublishingState st) {
    state = st;
  }

  /**
   * Draws the channel rows. Taps add or remove channels in selectedChannels, then
   * updateSelectedChannels recomputes the limits.
   */
  private class ChannelsAdapter extends BaseAdapter<ArrayList<Channel>, Channel> {

    public ChannelsAdapter(Channels objects) {
      super(objects.getWrappedList());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
      View channelRow;

      // A fresh row is inflated each time, so each checkbox starts unchecked and is checked only
      // from selectedChannels.
      channelRow = inflater.inflate(R.layout.compose_channel_row, container, false);
      final Channel channel = composeChannels.get(position);
      if (channel != null) {
        final CheckBox checkbox;

        final RelativeLayout channelContainer =
            (RelativeLayout) channelRow.findViewById(R.id.channel_row_container);
        TextView name = (TextView) channelRow.findViewById(R.id.channel_row_channelname);
        if (name != null) {
          name.setText(channel.getName() == null ? "" : channel.getName());
        }
        TextView handle =
            (TextView) channelRow.findViewById(R.id.channel_row_channelhandle);
        if (handle != null) {
          handle.setText(channel.getChannelHandle() == null ? "" : channel.getChannelHandle());
        }


        final NetworkImageView rowImage = (NetworkImageView)channelRow.findViewById(R.id.channel_row_image);
        final ImageView rowImageType = (ImageView)channelRow.findViewById(R.id.channel_row_typeicon);

        // getImageUrl must not be null here; an empty URL leaves the image unset.
        if (channel.getImageUrl().length() > 0) {
          rowImage.setImageUrl(channel.getImageUrl(), HubSpotApi.getImageLoader());
        }

        rowImageType.setImageDrawable(getResources().getDrawable(channel.getTypeImageId()));

        checkbox = (CheckBox) channelRow.findViewById(R.id.channel_row_checkbox);
        // In reply mode the row is fixed as checked and disabled, with no click handling.
        if (state != PublishingState.NEW_BROADCAST && state != PublishingState.SHARE) {
          checkbox.setChecked(true);
          checkbox.setEnabled(false);
          channelContainer.setBackgroundColor(getResources().getColor(R.color.selected_orange_light));
        } else {
          if (selectedChannels.contains(channel)) {
            checkbox.setChecked(true);
          }

          if (checkbox.isChecked()) {
            channelContainer.setBackgroundColor(getResources().getColor(R.color.selected_orange_light));
          } else {
            channelContainer.setBackgroundColor(getResources().getColor(R.color.lightest_gray));
          }

          channelContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // A tap on the row flips the checkbox by hand before updating the selection.
              checkbox.setChecked(!checkbox.isChecked());
              if (checkbox.isChecked()){
                channelContainer.setBackgroundColor(getResources().getColor(R.color.selected_orange_light));
                selectedChannels.add(channel);
              } else {
                channelContainer.setBackgroundColor(getResources().getColor(R.color.lightest_gray));
                selectedChannels.remove(channel);
              }

              // The channels tab is marked while at least one channel is selected.
              if (selectedChannels.size() == 0) {
                tabPager.unselectedTab(SOCIAL);
              } else {
                tabPager.setSelectedTab(SOCIAL);
              }

              updateSelectedChannels();
            }
          });

          checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // A tap on the checkbox has already toggled it by the time this runs, so isChecked
              // is the new state.
              if (checkbox.isChecked()){
                channelContainer.setBackgroundColor(getResources().getColor(R.color.selected_orange_light));
                selectedChannels.add(channel);
              } else {
                channelContainer.setBackgroundColor(getResources().getColor(R.color.lightest_gray));
                selectedChannels.remove(channel);
              }

              if (selectedChannels.size() == 0) {
                tabPager.unselectedTab(SOCIAL);
              } else {
                tabPager.setSelectedTab(SOCIAL);
              }

              updateSelectedChannels();
            }
          });
        }
      }
      return channelRow;
    }
  }
}
