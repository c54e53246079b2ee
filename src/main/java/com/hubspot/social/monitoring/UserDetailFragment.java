/*
 * Shows one Twitter user's profile header above a paged list of that user's stream items, and
 * offers follow/unfollow and open-contact actions. A newInstance overload stores either a bare
 * handle or a UserDetails built from a stream item, reply user or interaction user. onCreate reads
 * it back. onActivityCreated registers on the event bus and starts the list's infinite scroll.
 * Each RequestNewItemsEvent from the list calls updateTweetDetails, which makes sure the
 * monitoring streams are loaded and then runs a TwitterLookupRequest. The response replaces
 * details, fills the header and posts the page back as a NewListItemsAvailableEvent. The details
 * and twitterProfile fields are shared state that both the view setup and the network callbacks
 * read.
 */
package com.hubspot.social.monitoring;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.hubspot.BaseFragment;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.annotations.TrackWith;
import com.hubspot.contacts.ContactDetailActivity;
import com.hubspot.events.monitoring.ChannelSelectedEvent;
import com.hubspot.infinitelistview.InfiniteListView;
import com.hubspot.infinitelistview.PagedListWrapper;
import com.hubspot.infinitelistview.events.NewListItemsAvailableEvent;
import com.hubspot.infinitelistview.events.RequestNewItemsEvent;
import com.hubspot.mrhand.social.Interaction;
import com.hubspot.mrhand.social.monitoring.StreamItem;
import com.hubspot.mrhand.social.monitoring.TweetReply;
import com.hubspot.mrhand.social.monitoring.TwitterClient;
import com.hubspot.mrhand.social.monitoring.TwitterLookup;
import com.hubspot.mrhand.social.monitoring.TwitterLookupRequest;
import com.hubspot.mrhand.social.monitoring.TwitterProfile;
import com.hubspot.mrhand.social.monitoring.TwitterRelationshipRequest;
import com.hubspot.mrhand.social.monitoring.TwitterRelationshipStatus;
import com.hubspot.tracking.Tracker;
import com.hubspot.utils.DisplayUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.parceler.Parcels;

@TrackWith("social_monitoring_user_profile_opened")
public class UserDetailFragment extends BaseFragment implements StreamItemsAdapter.StreamItemsAdapterCallbacks {

    /**
     * Argument key for the wrapped UserDetails; onSaveInstanceState also writes the latest details
     * back under this key.
     */
    public static final String USER_DETAILS_KEY = "userDetails";
    /**
     * Saved-state key for the profile from the last lookup.
     */
    public static final String TWITTER_PROFILE_KEY = "twitterProfile";

    /**
     * Package-private so the generated inject adapter can assign it directly.
     */
    @Inject
    MonitoringIntelligenceCoordinator intelligenceCoordinator;

    @Inject
    MonitoringStreamManager streamManager;

    @Inject
    TwitterClient twitterClient;

    @Inject
    EventBus eventBus;

    /**
     * Created in onActivityCreated, with this fragment as the callbacks that receive item taps.
     */
    StreamItemsAdapter userStreamItemsAdapter;

    // Header sections
    RelativeLayout headerContainer;
    /**
     * Lives in the base layout rather than the list header, so the scroll listener can show, hide
     * and shift it on its own.
     */
    RelativeLayout headerBannerContainer;
    NetworkImageView headerBanner;
    TextView monitoringAccountName;
    TextView monitoringAccountHandle;
    NetworkImageView accountAvatar;
    TextView accountDescription;
    TextView accountlocation;
    TextView numTweets;
    TextView numFollowers;
    TextView numFollowing;
    RelativeLayout twitterButton;

    /**
     * Inflated separately and added as the list's header view; its getTop() drives the parallax in
     * onScroll.
     */
    View headerView;

    /**
     * Filled by the lookup response or restored in onCreate; populateHeaderDetails reads tweet
     * count, location and banner from it only when it is non-null.
     */
    TwitterProfile twitterProfile;

    // UI information
    UserDetails details;

    // Twitter Handle (use if UserDetails is not available)
    String twitterHandle;

    // List
    InfiniteListView tweetsListView;

    /**
     * Stores the handle under "handle" and not USER_DETAILS_KEY. onCreate then leaves details
     * null, and the first lookup must supply it.
     */
    public static UserDetailFragment newInstance(String twitterHandle) {

        UserDetailFragment userDetailFragment = new UserDetailFragment();
        Bundle args = new Bundle();
        args.putString("handle", twitterHandle);
        userDetailFragment.setArguments(args);
        return userDetailFragment;
    }

    public static UserDetailFragment newInstance(StreamItem streamItem) {

        return newInstance(streamItem, null);
    }

    public static UserDetailFragment newInstance(TweetReply.User user) {

        return newInstance(null, user);
    }

    public static UserDetailFragment newInstance(StreamItem streamItem, TweetReply.User user) {

        return newInstance(streamItem, user, null);
    }

    /**
     * Precedence is streamItem, then user, then iaUser. If all three are null, details is null but
     * the key is still stored. onCreate then takes the details branch and twitterHandle is never
     * read.
     */
    public static UserDetailFragment newInstance(StreamItem streamItem, TweetReply.User user, Interaction.InteractionUser iaUser) {

        UserDetailFragment userDetailFragment = new UserDetailFragment();
        Bundle args = new Bundle();

        UserDetails details = null;
        if (streamItem != null) {
            details = new UserDetails(streamItem);
        } else if (user != null) {
            details =  new UserDetails(user);
        } else if (iaUser != null) {
            details = new UserDetails(iaUser);
        }

        args.putParcelable(USER_DETAILS_KEY, Parcels.wrap(details));
        userDetailFragment.setArguments(args);
        return userDetailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // A key that is present decides the branch, whatever value it holds.
        if (args.containsKey(USER_DETAILS_KEY)) {
            details = Parcels.unwrap(args.getParcelable(USER_DETAILS_KEY));
        } else {
            twitterHandle = args.getString("handle");
        }

        // Only the profile comes from saved state; details comes from the arguments, which
        // onSaveInstanceState updates.
        if (savedInstanceState != null) {
            twitterProfile = Parcels.unwrap(savedInstanceState.getParcelable(TWITTER_PROFILE_KEY));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View baseView = inflater.inflate(R.layout.monitoring_user_detail, container, false);

        tweetsListView = (InfiniteListView) baseView.findViewById(R.id.monitoring_userdetail_base);

        tweetsListView.setCustomScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                boolean bannerShouldBeVisible = false;
                // -getTop() is how far the header has scrolled up. For example, with top -200, a
                // 300 px header container and 20 converted by DisplayUtils.toPx to 40 px, 200 <
                // 340, so the banner shows. Once the header is no longer the first visible item,
                // the banner is hidden.
                if (firstVisibleItem == 0 && (headerView.getTop() * -1) < (headerContainer.getMeasuredHeight() + DisplayUtils.toPx(20))) {
                    bannerShouldBeVisible = true;
                }

                headerBannerContainer.setVisibility(bannerShouldBeVisible ? View.VISIBLE : View.GONE);
                // Integer halves move the banner up by half the scroll distance and the header
                // content down by the same amount; top -100 gives -50 and +50.
                headerBannerContainer.setTranslationY(headerView.getTop() / 2);
                headerContainer.setTranslationY(headerView.getTop() / -2);
            }
        });

        // Assigned after the scroll listener is set; onScroll reads this field and
        // headerContainer.
        headerView = inflater.inflate(R.layout.monitoring_user_detail_header, null, false);

        // The banner is found in baseView, and the rest of the header views in headerView.
        headerBanner = (NetworkImageView) getImageView(baseView, R.id.monitoring_user_detail_headerbg);
        headerBannerContainer = getRelativeLayout(baseView, R.id.monitoring_user_detail_header_container);
        headerContainer = getRelativeLayout(headerView, R.id.monitoring_user_detail_bgcontainer);
        monitoringAccountName = getTextView(headerView, R.id.monitoring_user_detail_account_name);
        monitoringAccountHandle = getTextView(headerView, R.id.monitoring_user_detail_account_handle);
        accountDescription = getTextView(headerView, R.id.monitoring_user_detail_account_description);
        numTweets = getTextView(headerView, R.id.monitoring_user_detail_account_stats_tweets);
        numFollowers = getTextView(headerView, R.id.monitoring_user_detail_account_stats_followers);
        numFollowing = getTextView(headerView, R.id.monitoring_user_detail_account_stats_following);
        accountlocation = getTextView(headerView, R.id.monitoring_user_detail_account_location);
        accountAvatar  = (NetworkImageView) headerView.findViewById(R.id.monitoring_user_detail_avatar);
        twitterButton = (RelativeLayout) headerView.findViewById(R.id.monitoring_user_detail_view_twitter_button);

        // Without details (handle path), the header stays empty until setTwitterProfile runs on
        // the first lookup response.
        if (details != null) {
            accountAvatar.setVisibility(View.VISIBLE);
            accountAvatar.setImageUrl(details.getAvatarUrl(), HubSpotApi.getImageLoader());
            populateHeaderDetails();
        }

        DisplayUtils.pictosifyTextView(getTextView(headerView, R.id.monitoring_user_detail_avatar_placeholder));
        DisplayUtils.pictosifyTextView(getTextView(headerView, R.id.monitoring_user_detail_view_contact_icon));
        DisplayUtils.pictosifyTextView(getTextView(headerView, R.id.monitoring_user_detail_view_twitter_icon));

        return baseView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Paired with unregister in onDestroy; the ChannelSelectedEvent and RequestNewItemsEvent
        // handlers below depend on it.
        eventBus.register(this);
        userStreamItemsAdapter = new StreamItemsAdapter(getActivity(), this);

        tweetsListView.setAdapter(userStreamItemsAdapter);
        tweetsListView.addHeaderView(headerView);
        // The list takes pages only once attached (it registers on the bus then), so the first
        // request waits for that.
        tweetsListView.post(new Runnable() {
            @Override
            public void run() {
                tweetsListView.startInfiniteScroll();
            }
        });

        if (details != null) {
            setupWithUserDetails();
        } else {
            // Dismissed in the lookup response once details arrive.
            getBaseActivity().notifyLoading(getString(R.string.monitoring_user_detail_loading), null);
        }
    }

    /**
     * Requires details to be non-null. The relationship check runs only when streams are loaded,
     * because it reads the selected monitoring account. Intelligence comes from the coordinator's
     * result if it has one; otherwise it is fetched and then read again in
     * updateViewWithSocialIntelligence(null).
     */
    public void setupWithUserDetails() {

        if (streamManager.getLoadingState() == MonitoringStreamManager.MonitoringLoadingState.STREAMS_LOADED) {
            getTwitterRelationship();
        }
        IntelligenceResult intelResult = intelligenceCoordinator.getIntelligenceFor(details.getUserId(), details.getUserName(), details.getName());
        if (intelResult == null) {
            intelligenceCoordinator.fetchIntelligence(new Runnable() {
                @Override
                public void run() {

                    updateViewWithSocialIntelligence(null);
                }
            });
        } else {
            updateViewWithSocialIntelligence(intelResult);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);
        if (twitterProfile != null) {
            savedInstanceState.putParcelable(TWITTER_PROFILE_KEY, Parcels.wrap(twitterProfile));
        }
        // Writing the current details into the arguments lets a recreated fragment that began from
        // a handle take the details branch in onCreate and show the header at once.
        if (details != null) {
            getArguments().putParcelable(USER_DETAILS_KEY, Parcels.wrap(details));
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Unregisters in onDestroy rather than onDestroyView, so events can still reach the
        // fragment while its views are gone.
        eventBus.unregister(this);
    }

    /**
     * Asks for the relationship between this user and the selected account's channel id. A
     * response map whose entry for that id says isFollower sets the button to "Unfollow". A
     * missing entry or a non-follower sets it to "Follow".
     */
    public void getTwitterRelationship() {

        Long channelId = Long.valueOf(streamManager.getSelectedMonitoringAccount().getChannelId());

        List<Long> twitterIdList = new ArrayList<Long>();
        twitterIdList.add(channelId);

        Request<HashMap<Long, TwitterRelationshipStatus>> trr = new TwitterRelationshipRequest(
                Long.valueOf(details.getUserId()),
                twitterIdList,
                new Response.Listener<HashMap<Long, TwitterRelationshipStatus>>() {
                    @Override
                    public void onResponse(HashMap<Long, TwitterRelationshipStatus> twitterRelationshipMap) {

                        // A null activity means the fragment is no longer attached, so the button
                        // is left alone.
                        if (getBaseActivity() != null) {
                            // The channel id is read again here rather than captured, so it
                            // matches the account selected when the response arrives.
                            Long channelId = Long.valueOf(streamManager.getSelectedMonitoringAccount().getChannelId());
                            if (twitterRelationshipMap.containsKey(channelId) && twitterRelationshipMap.get(channelId).isFollower()) {
                                setupFollowButton(false);
                            } else {
                                setupFollowButton(true);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Failures are only printed; the button keeps whatever state it had.
                        volleyError.printStackTrace();
                    }
                }
        );
        HubSpotApi.request(trr);
    }

    /**
     * Requires details and the header views to exist. Fields from details are always written;
     * tweet count, location and banner need twitterProfile.
     */
    private void populateHeaderDetails() {

        monitoringAccountName.setText(details.getName());
        monitoringAccountHandle.setText("@" + details.getUserName());
        accountDescription.setText(details.getUserDescription());
        numFollowing.setText(DisplayUtils.formattedNumber(details.getFollowingCount()));
        numFollowers.setText(DisplayUtils.formattedNumber(details.getFollowerCount()));
        // The avatar is loaded here only if onCreateView did not already show it.
        if (accountAvatar.getVisibility() == View.GONE) {
            accountAvatar.setImageUrl(details.getAvatarUrl(), HubSpotApi.getImageLoader());
            accountAvatar.setVisibility(View.VISIBLE);
        }
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://twitter.com/%s", details.getUserName())));
                startActivity(intent);
            }
        });

        if (twitterProfile != null) {
            numTweets.setText(DisplayUtils.formattedNumber(twitterProfile.getTweetCount()));
            // An empty location hides the row instead of leaving a blank line.
            if (twitterProfile.getLocation().length() > 0) {
                accountlocation.setText(twitterProfile.getLocation());
                accountlocation.setVisibility(View.VISIBLE);
            } else {
                accountlocation.setVisibility(View.GONE);
            }
            headerBanner.setImageUrl(twitterProfile.getProfileBannerIPadRetinaURL(), HubSpotApi.getImageLoader());
        }
    }

    /**
     * When follow is true, the button reads "Follow" and a tap sends a follow request; otherwise
     * it unfollows. On success the method calls itself with the opposite flag, which replaces the
     * label and the click listener. A failure shows the retry toast and leaves the button
     * unchanged.
     */
    private void setupFollowButton(final boolean follow) {

        TextView followingButton = getTextView(R.id.monitoring_user_detail_follow);
        if (follow) {
            followingButton.setText("Follow");
        } else {
            followingButton.setText("Unfollow");
        }
        followingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (follow) {
                    HubSpotApi.request(twitterClient.follow(
                            streamManager.getSelectedMonitoringAccount().getChannelGuid(),
                            details.getUserId(),
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String json) {
                                    toast("Followed user");
                                    setupFollowButton(false);
                                }
                            },
                            toastErrorListener("Could not follow, please retry")
                    ));
                } else {
                    HubSpotApi.request(twitterClient.unfollow(
                            streamManager.getSelectedMonitoringAccount().getChannelGuid(),
                            details.getUserId(),
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String json) {
                                    toast("Unfollowed user");
                                    setupFollowButton(true);
                                }
                            },
                            toastErrorListener("Could not unfollow, please retry")
                    ));
                }
            }
        });
    }

    /**
     * Removes the click listener so no follow or unfollow is sent against a channel whose
     * relationship is not yet known.
     */
    private void disableFollowButton() {

        TextView followingButton = getTextView(R.id.monitoring_user_detail_follow);
        followingButton.setTextColor(getResources().getColor(R.color.dark_gray));
        followingButton.setBackgroundColor(getResources().getColor(R.color.gray));
        followingButton.setOnClickListener(null);
    }

    /**
     * Copies the profile's counts and description into details before repainting, because
     * populateHeaderDetails reads those values from details.
     */
    private void setTwitterProfile(TwitterProfile profile) {

        twitterProfile = profile;
        details.setFollowingCount(twitterProfile.getFriendsCount());
        details.setFollowerCount(twitterProfile.getFollowersCount());
        details.setUserDescription(twitterProfile.getDescription());
        populateHeaderDetails();
    }

    private void updateViewWithSocialIntelligence(IntelligenceResult intelResult) {

        // A null argument means intelligence was just fetched, so the coordinator is asked again.
        // If there is still no result, the contact button keeps its default look and has no
        // action.
        if (intelResult == null) {
            intelResult = intelligenceCoordinator.getIntelligenceFor(details.getUserId(), details.getUserName(), details.getName());
            if (intelResult == null) {
                return;
            }
        }

        // The contact button is styled and made clickable only when a matching contact exists; the
        // tap opens ContactDetailActivity with the contact's vid.
        if (intelResult.getContact() != null) {
            final long vid = intelResult.getContact().getVid();
            getTextView(R.id.monitoring_user_detail_view_contact_icon).setTextColor(getResources().getColor(R.color.white));
            getTextView(R.id.monitoring_user_detail_view_contact_button_text).setTextColor(getResources().getColor(R.color.white));
            RelativeLayout contactButton = getRelativeLayout(R.id.monitoring_user_detail_view_contact_button);

            contactButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.orange_clickable));

            contactButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(getBaseActivity(), ContactDetailActivity.class);
                    intent.putExtra("vid", vid);
                    Tracker.track("social_monitoring_contact_opened");
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * The user's own page is already showing, so tapping a user in this list does nothing.
     */
    @Override
    public void launchUserDetail(StreamItem streamItem) {

        // do nothing
    }

    @Override
    public void launchTweetDetail(StreamItem streamItem) {

        Intent intent = new Intent(getActivity(), TweetDetailActivity.class);
        intent.putExtra("streamItem", Parcels.wrap(streamItem));
        startActivity(intent);
    }

    /**
     * offset is the page number the list asked for. The handle is used until a lookup has produced
     * details.
     */
    private void updateTweetDetails(final int offset) {

        final String finalUsername;
        if (details == null) {
            finalUsername = twitterHandle;
        } else {
            finalUsername = details.getUserName();
        }

        // Raw listener, so the same object can be passed to initialChannelAndStreamFetch and
        // called directly with the current streams; its argument is ignored.
        Response.Listener getStreamsListener = new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                Request<TwitterLookup> tlr = new TwitterLookupRequest(
                        finalUsername,
                        streamManager.getSelectedMonitoringAccount().getChannelGuid(),
                        offset,
                        new Response.Listener<TwitterLookup>() {
                            @Override
                            public void onResponse(TwitterLookup twitterLookup) {

                                // Each page replaces details and the profile, so the header shows
                                // the newest counts.
                                details = new UserDetails(twitterLookup);
                                setTwitterProfile(twitterLookup.getProfile());

                                if (getBaseActivity().isShowingMessage()) {
                                    getBaseActivity().dismissMessage();
                                }

                                // Runs on every page, so the relationship and intelligence checks
                                // repeat for each page loaded.
                                setupWithUserDetails();
                                // The next page is offset + 1, and the last argument is true only
                                // when exactly 20 items arrived. For example, page 1 with 20 items
                                // gives 2 and true, and page 3 with 12 items gives 4 and false.
                                PagedListWrapper<StreamItem> newItems = new PagedListWrapper<StreamItem>(twitterLookup.getStreamItems(), offset + 1, twitterLookup.getStreamItems().size() == 20);
                                eventBus.post(new NewListItemsAvailableEvent(
                                        newItems,
                                        tweetsListView.getItemsIdentifier()
                                ));
                            }
                        },
                        defaultErrorListener()
                );

                apiRequest(tlr);
            }
        };

        // The lookup needs the selected account's channel guid, so on first use the streams are
        // loaded before the request is sent.
        if (streamManager.getLoadingState() != MonitoringStreamManager.MonitoringLoadingState.STREAMS_LOADED) {
            streamManager.initialChannelAndStreamFetch(getStreamsListener, false);
        } else {
            getStreamsListener.onResponse(streamManager.getStreams());
        }
    }

    public void onEvent(ChannelSelectedEvent event) {
        // The button stays disabled until getTwitterRelationship answers for the new channel; if
        // details is null, it stays disabled.
        disableFollowButton();
        if (details != null) getTwitterRelationship();
    }

    public void onEvent(RequestNewItemsEvent requestNewItemsEvent) {

        // Other lists post the same event, so only requests carrying this list's identifier are
        // handled.
        if (requestNewItemsEvent.getItemsIdentifier().equals(tweetsListView.getItemsIdentifier())) {
            Integer offset = (Integer) requestNewItemsEvent.getOffset();
            // A missing offset counts as page 1, the first page.
            if (offset == null) {
                offset = 1;
            }
            updateTweetDetails(offset);
        }
    }
}
