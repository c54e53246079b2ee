/*
 * Shows one published or scheduled social broadcast: a header for its channel and a swipeable
 * strip of tabs, one page per interaction kind, where the user can act on those interactions.
 * onActivityCreated reads the broadcast from the arguments, finds its channel, fills the header,
 * builds the tabs and pages through SideSwipeViewManager, and then asks SocialDataMap for the
 * interaction details. The answer arrives as an InteractionsAvailableForGuidEvent on the event
 * bus, and setupInteractions passes each typed subset to an InteractionsAdapter. Row buttons send
 * retweet, favorite and like requests or open a reply composer, and the static repliedTo, liked
 * and retweeted maps record those actions so rebuilt rows show them. A scheduled broadcast can be
 * deleted from the options menu.
 */
package com.hubspot.social.publishing;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.NetworkImageView;
import com.hubspot.BaseFragment;
import com.hubspot.R;
import com.hubspot.adapter.BaseAdapter;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.logging.Log;
import com.hubspot.annotations.TrackWith;
import com.hubspot.events.monitoring.ChannelSelectedEvent;
import com.hubspot.events.monitoring.PublishableChannelsAvailableEvent;
import com.hubspot.events.publishing.InteractionsAvailableForGuidEvent;
import com.hubspot.mrhand.PopulateImageViewTask;
import com.hubspot.mrhand.social.Broadcast;
import com.hubspot.mrhand.social.Channel;
import com.hubspot.mrhand.social.Interaction;
import com.hubspot.mrhand.social.Interactions;
import com.hubspot.mrhand.social.PublishingClient;
import com.hubspot.social.SocialDataMap;
import com.hubspot.social.monitoring.MonitoringStreamManager;
import com.hubspot.social.monitoring.UserDetailActivity;
import com.hubspot.utils.CalendarUtils;
import com.hubspot.utils.DisplayUtils;
import com.hubspot.utils.SideSwipeViewManager;
import com.hubspot.utils.TextUtils;
import com.hubspot.view.InteractingAsBarView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javax.inject.Inject;

import org.json.JSONObject;
import org.parceler.Parcels;

@TrackWith("social_publishing_messagedetails_opened")
public class BroadcastDetailFragment extends BaseFragment<BroadcastDetailActivity> {

    /**
     * Set by BroadcastDetailFragment$$InjectAdapter. socialDataMap supplies channels, publishable
     * channels and interaction data, and streamsManager supplies the selected monitoring account
     * that Twitter actions run as.
     */
    @Inject SocialDataMap socialDataMap;
    @Inject MonitoringStreamManager streamsManager;

    TextView time, channelName, channelHandle, body;
    NetworkImageView rowImage;
    ImageView rowTypeIcon, pendingIcon;

    Broadcast broadcast;
    Channel channel;
    /**
     * ia holds the whole set from the last matching InteractionsAvailableForGuidEvent.
     * setupInteractions fills the others as typed subsets of it: retweets, favorites and replies
     * for Twitter channel types, and likes and comments for the other networks.
     */
    Interactions ia, replies, retweets, favorites, likes, comments;
    Drawable channelImage;

    /**
     * Each list stays null when its count is zero, because a placeholder page is added in its
     * place. setupInteractions, onActivityResult and redrawComments all test for that null before
     * using a list.
     */
    ListView retweetsList, likesList, commentsList;

    SideSwipeViewManager sideSwipeView;

    PublishingClient publishingClient;
    LayoutInflater inflater;
    InteractingAsBarView interactingAsBar;

    /**
     * Filled in onActivityCreated from the counts of the channel's social network. They decide
     * whether setLikesList and setCommentsList add a list page or a placeholder.
     */
    int likesCount = 0;
    int repliesCount = 0;

    /**
     * These maps are static, so they outlive the fragment and are shared by every instance in the
     * process. For retweeted and liked the outer key is the acting channel guid and the inner key
     * is the interaction guid. For repliedTo the outer key is the interaction guid and its inner
     * map is left empty. The code here only tests for key presence and never reads the Boolean
     * values.
     */
    static HashMap<String, HashMap<String, Boolean>> repliedTo = new HashMap<String, HashMap<String, Boolean>>();
    static HashMap<String, HashMap<String, Boolean>> liked = new HashMap<String, HashMap<String, Boolean>>();
    static HashMap<String, HashMap<String, Boolean>> retweeted = new HashMap<String, HashMap<String, Boolean>>();

    /**
     * The broadcast travels in the arguments as a Parceler-wrapped Parcelable under "broadcast",
     * so it survives fragment re-creation. onActivityCreated unwraps it from there and replaces
     * any value given to setBroadcast.
     */
    public static BroadcastDetailFragment getInstance(Broadcast b) {
        BroadcastDetailFragment frag = new BroadcastDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("broadcast", Parcels.wrap(b));
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root view gets no layout params from the container.
        return inflater.inflate(R.layout.publishing_details, null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering on stop keeps bus events from reaching a fragment that is not shown;
        // onStart registers it again.
        HubSpotApi.getInstance().eventBus.unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The check skips a second registration, because onActivityCreated has already registered
        // before the first onStart.
        if (!HubSpotApi.getInstance().eventBus.isRegistered(this)) {
            HubSpotApi.getInstance().eventBus.register(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registered here, ahead of the interaction request at the end of this method, so the
        // answering event has a subscriber.
        HubSpotApi.getInstance().eventBus.register(this);

        getBaseActivity().setTitle(getString(R.string.publishing_broadcast_detail_title));
        broadcast = Parcels.unwrap(getArguments().getParcelable("broadcast"));
        channel = socialDataMap.getChannelForGuid(broadcast.getChannelGuid());
        // A broadcast whose channel is not held (a channel of a type this app does not know, or a
        // screen restored in a new process) has no header or tabs to build, so the screen closes.
        if (channel == null) {
            getBaseActivity().finish();
            return;
        }

        initUiVariables();
        initEventHandlers();

        // The loading notice appears only when the interactions are not already held.
        // setupInteractions dismisses it, or the error event handler does if the load fails.
        if (!socialDataMap.hasInteractionsForBroadcast(broadcast)) {
            getBaseActivity().notifyLoading(getString(R.string.publishing_broadcast_retrieving_interactions), null);
        }

        publishingClient = new PublishingClient();
        inflater = getBaseActivity().getLayoutInflater();

        // Pending means the broadcast is scheduled and not yet sent; such a broadcast also gets
        // the delete menu and no row action buttons.
        pendingIcon.setVisibility((broadcast.isPending() ? View.VISIBLE : View.GONE));

        rowImage.setImageUrl(channel.getImageUrl(), HubSpotApi.getImageLoader());
        rowTypeIcon.setImageDrawable(getResources().getDrawable(channel.getTypeImageId()));
        channelName.setText(channel.getName());
        channelHandle.setText(channel.getChannelHandle());
        body.setText(broadcast.getContent().getBody());
        // The text passes run in this order on the same TextView: links first, then the Twitter
        // pass for Twitter channels only, then linkifyTextViewContents over the combined result.
        TextUtils.replaceLinksWithHref(body);

        if (channel.getType() == Channel.ChannelType.TWITTER) {
            TextUtils.replaceTwitterEntitiesWithHref(body);
        }

        TextUtils.linkifyTextViewContents(body);
        // getTriggerAt is used as epoch milliseconds for Date, and only the time of day is shown.
        time.setText(CalendarUtils.format(new Date(broadcast.getTriggerAt()),
                CalendarUtils.DateStyle.TIME, Locale.getDefault()));
        time.setTextColor(Color.GRAY);

        // For a pending broadcast the tab strip and its top separator are hidden. The pages below
        // are still built.
        if (broadcast.isPending()) {
            findViewById(R.id.publishing_detail_interactions).setVisibility(View.GONE);
            findViewById(R.id.publishing_detail_separatortop).setVisibility(View.GONE);
        }

        // The screen width in pixels sets the width of each tab below.
        DisplayMetrics metrics = new DisplayMetrics();
        getBaseActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Broadcast.InteractionCounts ic = broadcast.getInteractionCounts();

        // Twitter channel types get five tabs (retweets, likes, comments and the two fixed tabs
        // added at the end) and other types get four, so each tab takes about a fifth or a quarter
        // of the width. For example, a screen 1080 pixels wide gives 1080/5 + 1 = 217 before
        // DisplayUtils.toDp, and 1080/4 + 1 = 271 for four tabs.
        if (channel.getType() == Channel.ChannelType.TWITTER) {
            sideSwipeView = new SideSwipeViewManager(
                    getView(),
                    R.id.publishing_detail_pager, R.id.publishing_detail_interactions, getResources().getColor(R.color.lightest_gray),
                    DisplayUtils.toDp(metrics.widthPixels / 5 + 1));

            // Each addTab in this method is followed by exactly one addView, so tabs and pages are
            // added in matching order. On Twitter the retweet pair comes first.
            sideSwipeView.addTab(getInteractionsIconWithText("0", ic.twitterRetweet));

            // retweets
            if (ic.twitterRetweet > 0) {
                // With any retweets the page is the list layout, and its ListView is kept for
                // setupInteractions. With none, a placeholder page takes its place and
                // retweetsList stays null.
                retweetsList = (ListView) sideSwipeView.findViewByIdOnPage(sideSwipeView.addView(R.layout.publishing_details_list), R.id.publishing_details_list);
            } else {
                sideSwipeView.addView(getInteractionsIconWithText("0", getString(R.string.publishing_broadcast_no_retweets), Color.DKGRAY));
            }

        } else {
            sideSwipeView = new SideSwipeViewManager(
                    getView(),
                    R.id.publishing_detail_pager, R.id.publishing_detail_interactions, getResources().getColor(R.color.lightest_gray),
                    DisplayUtils.toDp(metrics.widthPixels / 4 + 1));
        }

        // The counts follow the social network, while the retweet branch above follows the channel
        // type. A network other than these four leaves both counts at 0, so both pages become
        // placeholders. For example, a Facebook broadcast with 3 likes and 0 comments gets a likes
        // list and a nobody-has page for comments.
        if (channel.getSocialNetwork() == Channel.SocialNetwork.TWITTER) {
            likesCount = ic.twitterFavorite;
            repliesCount = ic.twitterReply;
        } else if (channel.getSocialNetwork() == Channel.SocialNetwork.FACEBOOK) {
            likesCount = ic.facebookLike;
            repliesCount = ic.facebookComment;
        } else if (channel.getSocialNetwork() == Channel.SocialNetwork.LINKEDIN) {
            likesCount = ic.linkedinLike;
            repliesCount = ic.linkedinComment;
        } else if (channel.getSocialNetwork() == Channel.SocialNetwork.GOOGLEPLUS) {
            likesCount = ic.googlePlusOne;
            repliesCount = ic.googleComment;
        }

        // The call order sets the page order: likes and then comments, after the retweet page on
        // Twitter.
        setLikesList(ic);
        setCommentsList(ic);

        // This tab always shows a count of 0 and a fixed no-interactions page, whatever the
        // broadcast holds.
        sideSwipeView.addTab(getInteractionsIconWithText("U", 0));
        sideSwipeView.addView(getInteractionsIconWithText("U", getString(R.string.publishing_broadcast_no_interactions), Color.DKGRAY));

        // The clicks tab shows the broadcast's click total. Its page fills the clicks format with
        // that number and the plural word chosen for it; for 1 click getQuantityString returns the
        // singular form, and for 2 the plural.
        sideSwipeView.addTab(getInteractionsIconWithText("Z", broadcast.getClicks()));
        sideSwipeView.addView(getInteractionsIconWithText("Z",
                String.format(getString(R.string.publishing_broadcast_clicks_format),
                        broadcast.getClicks(),
                        getResources().getQuantityString(R.plurals.publishing_broadcast_click_times, broadcast.getClicks())),
                Color.DKGRAY));

        // Requested last, once every list page exists, so the answering event finds the ListViews
        // it needs to fill.
        socialDataMap.getInteractionDetailsForBroadcast(broadcast);
    }

    /**
     * The bus can deliver events for other broadcasts, so only the event whose guid matches this
     * broadcast is used.
     */
    public void onEvent(InteractionsAvailableForGuidEvent event) {
        if (broadcast.getBroadcastGuid().equals(event.forBroadcastGuid)) {
            ia = event.ia;
            setupInteractions();
        }
    }

    /**
     * The interactions (or the channels) could not be loaded: the loading notice goes and the
     * failure is told.
     */
    public void onEvent(com.hubspot.events.SocialDataMapErrorEvent event) {
        getBaseActivity().dismissMessage();
        toast(getString(R.string.publishing_broadcast_retrieving_interactions_failed));
    }

    /**
     * A reply sent from composeReply comes back with its interaction: its row now shows it replied
     * to, as the reads of repliedTo expect (keyed by the interaction guid).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ComposeActivity.COMPOSE_REPLY_INTERACTION && resultCode == android.app.Activity.RESULT_OK && commentsList != null) {
            Interaction repliedInteraction = Parcels.unwrap(data.getParcelableExtra("interaction"));
            // The inner map stays empty because buildInteractions tests only whether the
            // interaction guid is a key.
            repliedTo.put(repliedInteraction.getInteractionGuid(), new HashMap<String, Boolean>());
            ((InteractionsAdapter) commentsList.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Redraws the comment rows so their action buttons follow the current acting account. Does
     * nothing until commentsList holds an InteractionsAdapter.
     */
    public void onEvent(PublishableChannelsAvailableEvent event) {
        redrawComments();
    }

    public void onEvent(ChannelSelectedEvent event) {
        // A different acting account changes which retweeted and liked entries apply, so the
        // comment rows are rebuilt.
        redrawComments();
        Log.log("Event: channel selected.");
    }

    private void redrawComments() {
        // Both checks are needed: the list is null when there are zero comments, and it has no
        // adapter until the interactions arrive.
        if (commentsList != null && commentsList.getAdapter() != null) {
            ((InteractionsAdapter) commentsList.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Reads ia, so it must run only after an InteractionsAvailableForGuidEvent has set it. The
     * Twitter branch tests the channel type and the others test the network, matching how
     * onActivityCreated built the pages. Every call creates new adapters, so a later event
     * replaces the rows. A list left null by a zero count is skipped, but its subset is still
     * stored.
     */
    public void setupInteractions() {
        if (channel.getType() == Channel.ChannelType.TWITTER) {
            retweets = ia.getInteractionsOfType(Interaction.InteractionType.TWITTER_RETWEET);
            favorites = ia.getInteractionsOfType(Interaction.InteractionType.TWITTER_FAVORITE);
            replies = ia.getInteractionsOfType(Interaction.InteractionType.TWITTER_REPLY);

            if (retweetsList != null) {
                retweetsList.setAdapter(new InteractionsAdapter(retweets));
            }

            if (likesList != null) {
                likesList.setAdapter(new InteractionsAdapter(favorites));
            }

            if (commentsList != null) {
                commentsList.setAdapter(new InteractionsAdapter(replies));
            }

        } else if (channel.getSocialNetwork() == Channel.SocialNetwork.FACEBOOK) {
            likes = ia.getInteractionsOfType(Interaction.InteractionType.FACEBOOK_LIKE);
            comments = ia.getInteractionsOfType(Interaction.InteractionType.FACEBOOK_COMMENT);

            if (likesList != null) {
                likesList.setAdapter(new InteractionsAdapter(likes));
            }

            if (commentsList != null) {
                commentsList.setAdapter(new InteractionsAdapter(comments));
            }

        } else if (channel.getSocialNetwork() == Channel.SocialNetwork.LINKEDIN) {
            likes = ia.getInteractionsOfType(Interaction.InteractionType.LINKEDIN_LIKE);
            comments = ia.getInteractionsOfType(Interaction.InteractionType.LINKEDIN_COMMENT);

            if (likesList != null) {
                likesList.setAdapter(new InteractionsAdapter(likes));
            }

            if (commentsList != null) {
                commentsList.setAdapter(new InteractionsAdapter(comments));
            }

        } else if (channel.getSocialNetwork() == Channel.SocialNetwork.GOOGLEPLUS) {
            likes = ia.getInteractionsOfType(Interaction.InteractionType.GOOGLEPLUS_LIKE);
            comments = ia.getInteractionsOfType(Interaction.InteractionType.GOOGLEPLUS_COMMENT);

            if (likesList != null) {
                likesList.setAdapter(new InteractionsAdapter(likes));
            }

            if (commentsList != null) {
                commentsList.setAdapter(new InteractionsAdapter(comments));
            }
        }

        // Runs after every branch, including for a network none of them handles, so the loading
        // notice always clears once data arrives.
        getBaseActivity().dismissMessage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base class sees the item first. Only when it declines is the delete id checked, and
        // any other id is reported as not handled.
        boolean handled = true;

        if (!super.onOptionsItemSelected(item)) {
            switch (item.getItemId()) {
                case R.id.action_publishing_detail_delete:
                    deletePost();
                    break;
                default:
                    handled = false;
            }
        }

        return handled;
    }

    @Override
    public int getOptionsMenuResourceId() {
        // Only a pending broadcast gets the publishing_detail menu, which holds the delete action
        // handled above. Other broadcasts use the base menu.
        return broadcast.isPending() ? R.menu.publishing_detail : super.getOptionsMenuResourceId();
    }

    /**
     * Asks for confirmation through an actionable message that takes a confirm runnable and a
     * cancel runnable. Confirming posts, 250 ms later on a Handler for the current thread, a
     * loading notice whose runnable sends the delete request through apiRequest. The screen closes
     * only on success. On failure toastErrorListener shows the delete-failed text and the screen
     * stays open.
     */
    protected void deletePost() {
        getBaseActivity().showActionableMessage(getString(R.string.publishing_broadcast_delete_scheduled_post),
                new Runnable() {
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getBaseActivity().notifyLoading(getString(R.string.publishing_broadcast_deleting_post),
                                        null,
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                BroadcastDetailFragment.this.apiRequest(
                                                        publishingClient.deleteBroadcast(
                                                                broadcast.getBroadcastGuid(),
                                                                new Response.Listener<JSONObject>() {
                                                                    @Override
                                                                    public void onResponse(JSONObject response) {
                                                                        // Set only on success, before the screen closes, so
                                                                        // PublishingFragment sees its broadcasts as stale.
                                                                        PublishingFragment.staleBroadcasts = true;
                                                                        // The activity finishes from the dismiss callback,
                                                                        // only after the message has gone. The toast is
                                                                        // shown without waiting for it.
                                                                        getBaseActivity().dismissMessage(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                getBaseActivity().finish();
                                                                            }
                                                                        });
                                                                        toast(getString(R.string.publishing_broadcast_deleted_post_toast));
                                                                    }
                                                                },
                                                                toastErrorListener(getString(R.string.publishing_broadcast_delete_post_failed))
                                                        )
                                                );
                                            }
                                        });
                            }
                        }, 250);
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        // Cancelling only removes the prompt; no request is sent.
                        getBaseActivity().dismissMessage();
                    }
                },
                "W", "[");
    }

    @Override
    public void configureActionBar() {
        // This screen shows a title and no list navigation in the action bar.
        getBaseActivity().hideListNavigation();
    }

    /**
     * Adds the comments tab with repliesCount, then either a nobody-has placeholder worded with
     * the network's verb or a list page. Only the list case sets commentsList and sets up the
     * interacting-as bar, so with zero replies no publishable channels are requested from here.
     */
    protected void setCommentsList(Broadcast.InteractionCounts ic) {
        sideSwipeView.addTab(getInteractionsIconWithText("w", repliesCount));

        String verb;
        if (channel.getSocialNetwork() == Channel.SocialNetwork.TWITTER) {
            verb = getString(R.string.publishing_broadcast_replied_to);
        } else {
            verb = getString(R.string.publishing_broadcast_commented_on);
        }

        if (repliesCount == 0) {
            // For example, a Twitter broadcast with no replies fills the nobody-has format with
            // the replied-to verb, and other networks use commented-on.
            sideSwipeView.addView(getInteractionsIconWithText("w",
                    String.format(getString(R.string.publishing_broadcast_nobody_has_format), verb), Color.DKGRAY));
        } else {
            commentsList = (ListView) sideSwipeView.findViewByIdOnPage(sideSwipeView.addView(R.layout.publishing_details_list),
                    R.id.publishing_details_list);
            setupInteractingAsBar();
        }
    }

    public void setupInteractingAsBar() {
        // Found through sideSwipeView rather than the fragment view. The bar is made visible only
        // for Twitter channel types; otherwise it keeps the visibility set in its layout.
        interactingAsBar = (InteractingAsBarView) sideSwipeView.findViewById(R.id.publishing_detail_interactingas);

        if (channel.getType() == Channel.ChannelType.TWITTER) {
            interactingAsBar.setVisibility(View.VISIBLE);
        }

        // The channels are requested only when they are missing. The
        // PublishableChannelsAvailableEvent that follows rebuilds the comment rows.
        if (!socialDataMap.hasPublishableChannels()) {
            socialDataMap.getPublishableChannels();
        }
    }

    /**
     * Same pattern as setCommentsList: a tab showing likesCount, then a placeholder worded with
     * favorited on Twitter or liked elsewhere, or a list page that sets likesList.
     */
    protected void setLikesList(Broadcast.InteractionCounts ic) {
        sideSwipeView.addTab(getInteractionsIconWithText("r", likesCount));
        String verb;

        if (channel.getSocialNetwork() == Channel.SocialNetwork.TWITTER) {
            verb = getString(R.string.publishing_broadcast_favorited_lc);
        } else {
            verb = getString(R.string.publishing_broadcast_liked_lc);
        }

        if (likesCount == 0) {
            sideSwipeView.addView(getInteractionsIconWithText("r",
                    String.format(getString(R.string.publishing_broadcast_nobody_has_yet_format), verb), Color.DKGRAY));
        } else {
            likesList = (ListView) sideSwipeView.findViewByIdOnPage(sideSwipeView.addView(R.layout.publishing_details_list),
                    R.id.publishing_details_list);
        }
    }

    /**
     * Must run after onCreateView, because it looks up views in the inflated layout. On Twitter
     * channel types, tapping the header image opens UserDetailActivity for the channel's own
     * handle.
     */
    private void initUiVariables() {
        time = (TextView) findViewById(R.id.broadcast_row_time);
        channelName = (TextView) findViewById(R.id.broadcast_row_channelname);
        channelHandle = (TextView) findViewById(R.id.broadcast_row_channelhandle);
        body = (TextView) findViewById(R.id.broadcast_row_body);
        rowImage = (NetworkImageView) findViewById(R.id.broadcast_row_image);
        rowTypeIcon = (ImageView) findViewById(R.id.broadcast_row_channeltype);
        pendingIcon = (ImageView) findViewById(R.id.broadcast_row_pendingicon);

        if ((channel != null) && (channel.getType() == Channel.ChannelType.TWITTER)) {
            rowImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent userDetail = new Intent(getBaseActivity(), UserDetailActivity.class);
                    userDetail.putExtra("handle", channel.getChannelHandle());
                    startActivity(userDetail);
                }
            });
        }
    }

    /**
     * Empty here. onActivityCreated calls it right after initUiVariables, so an override sees the
     * header views already found.
     */
    protected void initEventHandlers() {

    }

    /**
     * COMPOSE_REPLY_INTERACTION marks the compose result. On Twitter the channel passed in is the
     * selected monitoring account; otherwise it is this broadcast's channel.
     */
    private void composeReply(Channel channel, Interaction interaction, Broadcast broadcast) {
        Intent composeIntent = new Intent(getActivity(), ComposeActivity.class);
        composeIntent.putExtra("interaction", Parcels.wrap(interaction));
        composeIntent.putExtra("interactionOnBroadcast", Parcels.wrap(broadcast));
        composeIntent.putExtra("composeAccount", Parcels.wrap(channel));
        startActivityForResult(composeIntent, ComposeActivity.COMPOSE_REPLY_INTERACTION);
    }

    /**
     * Uses the Interactions object's backing list as adapter data. getWrappedList must return an
     * ArrayList, or the cast throws ClassCastException.
     */
    private class InteractionsAdapter extends BaseAdapter<ArrayList<Interaction>, Interaction> {
        public InteractionsAdapter(Interactions objects) {
            super((ArrayList) objects.getWrappedList());
        }

        /**
         * Shared by the retweet and favorite requests. Success is only logged, because the row
         * already shows the action by the time the response arrives.
         */
        private Response.Listener<JSONObject> silentSuccessListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.log("Action successful.");
            }
        };

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            // A message interaction gets the publishing_detail_message layout and any other
            // interaction the publishing_detail_user layout. A row is inflated only when no
            // convertView is handed in. An item with no interaction or no user returns convertView
            // untouched.
            final Interaction interaction = getItem(pos);

            if ((interaction != null) && (interaction.getUser() != null)) {
                if (interaction.isMessage()) {
                    View broadcastRow = convertView;

                    if (broadcastRow == null) {
                        broadcastRow = inflater.inflate(R.layout.publishing_detail_message, parent, false);
                    }

                    convertView = getMessageView(broadcastRow, interaction);
                } else {
                    View userRow = convertView;

                    if (userRow == null) {
                        userRow = inflater.inflate(R.layout.publishing_detail_user, parent, false);
                    }

                    convertView = getUserView(userRow, interaction);
                }
            }

            return convertView;
        }

        private View getUserView(View userRow, final Interaction interaction) {
            TextView name = (TextView) userRow.findViewById(R.id.channel_row_channelname);

            if (name != null) {
                name.setText(interaction.getUser().getName());
            }

            TextView handle = (TextView) userRow.findViewById(R.id.channel_row_channelhandle);

            if (handle != null) {
                handle.setText(interaction.getUser().getScreenName());
            }

            TextView followers = (TextView) userRow.findViewById(R.id.channel_row_followers);

            if (followers != null) {
                // A positive count is joined to the followers text; for example, 250 shows 250
                // followed by that string. Zero or less shows nothing.
                followers.setText(interaction.getUser().getFollowersCount() > 0 ?
                        interaction.getUser().getFollowersCount() + getString(R.string.publishing_broadcast_followers) :
                        "");
            }

            TextView time = (TextView) userRow.findViewById(R.id.channel_row_time);

            if (time != null) {
                time.setText(CalendarUtils.format(new Date(interaction.getActivityAt()),
                        CalendarUtils.DateStyle.TIME, Locale.getDefault()));
            }

            ImageView rowImage = (ImageView) userRow.findViewById(R.id.channel_row_image);
            ImageView rowImageType = (ImageView) userRow.findViewById(R.id.channel_row_typeicon);

            // The user's profile image is loaded only when the broadcast's channel has a non-empty
            // image URL.
            if (channel.getImageUrl().length() > 0) {
                new PopulateImageViewTask(rowImage, interaction.getUser().getProfileImageURL(), null).execute();
            }

            // User rows never show the type icon.
            rowImageType.setVisibility(View.GONE);

            return userRow;
        }

        private View getMessageView(View broadcastRow, final Interaction interaction) {
            TextView time = (TextView) broadcastRow.findViewById(R.id.broadcast_row_time);
            TextView channelName = (TextView) broadcastRow.findViewById(R.id.broadcast_row_channelname);
            TextView channelHandle = (TextView) broadcastRow.findViewById(R.id.broadcast_row_channelhandle);
            TextView body = (TextView) broadcastRow.findViewById(R.id.broadcast_row_body);
            final LinearLayout interactionsContainer = (LinearLayout) broadcastRow.findViewById(R.id.broadcast_row_interactioncontainer);
            ImageView rowImage = (ImageView) broadcastRow.findViewById(R.id.broadcast_row_image);

            // On Twitter channel types, tapping a message row's image opens UserDetailActivity for
            // the interacting user, passed as a Parceler-wrapped extra.
            if (channel.getType() == Channel.ChannelType.TWITTER) {
                rowImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent userDetail = new Intent(getBaseActivity(), UserDetailActivity.class);
                        userDetail.putExtra("interaction_user", Parcels.wrap(interaction.getUser()));
                        startActivity(userDetail);
                    }
                });
            }

            if (time != null) {
                time.setText(CalendarUtils.format(new Date(interaction.getActivityAt()),
                        CalendarUtils.DateStyle.TIME, Locale.getDefault()));
            }

            if (channelName != null) {
                channelName.setText(interaction.getUser().getName());
            }

            if (channelHandle != null) {
                channelHandle.setText(interaction.getUser().getScreenName());
            }

            if (body != null) {
                // The message is parsed as HTML, so its markup is shown as styled text instead of
                // raw tags.
                body.setText(Html.fromHtml(interaction.getMessage()));
            }

            if (channel.getImageUrl().length() > 0) {
                new PopulateImageViewTask(rowImage, interaction.getUser().getProfileImageURL(), null).execute();
            }

            // Action buttons are built only when a monitoring account is selected. This applies to
            // every network, because buildInteractions reads that account's guid before it
            // branches.
            if (streamsManager.getSelectedMonitoringAccount() != null) {
                buildInteractions(interactionsContainer, interaction);
            }

            return broadcastRow;
        }

        /**
         * Rebuilds the row's action buttons from scratch each time. It clears the container, adds
         * one button per action the network offers, and attaches click handlers by child index, so
         * the addView order decides which handler goes with which button. Orange marks an action
         * already done. Each click sends its request or opens compose, records the action locally
         * without waiting for a response, and calls this method again so the row updates at once.
         * Nothing is built for a pending broadcast.
         */
        private void buildInteractions(final LinearLayout interactionsContainer, final Interaction interaction) {
            int orange = getResources().getColor(R.color.primary_orange);
            int normal = getResources().getColor(R.color.dark_gray);
            // On Twitter the retweeted lookup and the liked lookup both use this acting-account
            // guid.
            final String interactingAsGuid = streamsManager.getSelectedMonitoringAccount().getChannelGuid();
            boolean retweetedBySelectedAccount, likedBySelectedAccount;

            if (!broadcast.isPending()) {
                // populate the interactions part of the row.
                interactionsContainer.removeAllViews();

                if (channel.getSocialNetwork() == Channel.SocialNetwork.TWITTER) {
                    // tweet - retweet/reply/favorite
                    retweetedBySelectedAccount = retweeted.containsKey(interactingAsGuid) && retweeted.get(interactingAsGuid).containsKey(interaction.getInteractionGuid());
                    interactionsContainer.addView(getInteractionsIconWithText("0",
                            retweetedBySelectedAccount ? getString(R.string.publishing_broadcast_retweeted) : getString(R.string.publishing_broadcast_retweet),
                            retweetedBySelectedAccount ? orange : normal, true));
                    // Replied is shown when the server marks the interaction as replied or a reply
                    // was sent from this screen, whichever account was acting.
                    interactionsContainer.addView(getInteractionsIconWithText("w",
                            (!interaction.isReplied() && !repliedTo.containsKey(interaction.getInteractionGuid())) ? getString(R.string.publishing_broadcast_reply) : getString(R.string.publishing_broadcast_replied),
                            (interaction.isReplied() || repliedTo.containsKey(interaction.getInteractionGuid())) ? orange : normal, true));
                    likedBySelectedAccount = liked.containsKey(interactingAsGuid) && liked.get(interactingAsGuid).containsKey(interaction.getInteractionGuid());
                    interactionsContainer.addView(getInteractionsIconWithText("r",
                            likedBySelectedAccount ? getString(R.string.publishing_broadcast_favorited) : getString(R.string.publishing_broadcast_favorite),
                            likedBySelectedAccount ? orange : normal, true));

                    // Child 0 is the retweet button, child 1 reply and child 2 favorite, following
                    // the addView order above.
                    interactionsContainer.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setPressed(false);
                            apiRequest(publishingClient.retweet(getBaseActivity(),
                                    streamsManager.getSelectedMonitoringAccount(), interaction,
                                    silentSuccessListener,
                                    toastErrorListener(getString(R.string.publishing_broadcast_retweet_failed_toast))));

                            // The row is rebuilt without waiting for the response; a failed
                            // request shows up only as the retweet-failed toast.
                            interactionsContainer.removeAllViews();
                            interaction.getMetadata().setRetweetedByMe(true);

                            // The account's inner map is created the first time that account
                            // retweets.
                            if (retweeted.containsKey(interactingAsGuid)) {
                                retweeted.get(interactingAsGuid).put(interaction.getInteractionGuid(), true);
                            } else {
                                HashMap<String, Boolean> interactionHashMap = new HashMap<String, Boolean>();
                                interactionHashMap.put(interaction.getInteractionGuid(), true);
                                retweeted.put(interactingAsGuid, interactionHashMap);
                            }

                            buildInteractions(interactionsContainer, interaction);
                        }
                    });

                    // Opens compose as the selected monitoring account. The rebuild here leaves
                    // the reply label as it was; the label changes when onActivityResult records
                    // the reply in repliedTo.
                    interactionsContainer.getChildAt(1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setPressed(false);
                            composeReply(streamsManager.getSelectedMonitoringAccount(), interaction, broadcast);
                            buildInteractions(interactionsContainer, interaction);
                        }
                    });

                    interactionsContainer.getChildAt(2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setPressed(false);
                            apiRequest(publishingClient.favorite(getBaseActivity(),
                                    streamsManager.getSelectedMonitoringAccount(), interaction,
                                    silentSuccessListener,
                                    toastErrorListener(getString(R.string.publishing_broadcast_favorite_failed_toast))));

                            interactionsContainer.removeAllViews();
                            interaction.getMetadata().setFavorited(true);

                            // Read again at click time, so the favorite is recorded under the
                            // account selected at the moment of the click.
                            String interactingAsGuid = streamsManager.getSelectedMonitoringAccount().getChannelGuid();

                            if (liked.containsKey(interactingAsGuid)) {
                                liked.get(interactingAsGuid).put(interaction.getInteractionGuid(), true);
                            } else {
                                HashMap<String, Boolean> interactionHashMap = new HashMap<String, Boolean>();
                                interactionHashMap.put(interaction.getInteractionGuid(), true);
                                liked.put(interactingAsGuid, interactionHashMap);
                            }

                            buildInteractions(interactionsContainer, interaction);
                        }
                    });

                } else if (channel.getSocialNetwork() == Channel.SocialNetwork.FACEBOOK) {
                    // Facebook likes are keyed by the broadcast's own channel guid instead of the
                    // selected account. The interaction's metadata liked flag also counts as
                    // liked.
                    boolean likedByChannel = liked.containsKey(channel.getChannelGuid()) && liked.get(channel.getChannelGuid()).containsKey(interaction.getInteractionGuid());
                    interactionsContainer.addView(getInteractionsIconWithText("r",
                            (!interaction.getMetadata().isLiked() && !likedByChannel) ? getString(R.string.publishing_broadcast_like) : getString(R.string.publishing_broadcast_liked),
                            (interaction.getMetadata().isLiked() || likedByChannel) ? orange : normal, true));
                    interactionsContainer.addView(getInteractionsIconWithText("w",
                            (!interaction.isReplied() && !repliedTo.containsKey(interaction.getInteractionGuid())) ? getString(R.string.publishing_broadcast_comment) : getString(R.string.publishing_broadcast_commented),
                            (interaction.isReplied() || repliedTo.containsKey(interaction.getInteractionGuid())) ? orange : normal, true));

                    // The like request names the channel, the post id from the interaction's
                    // metadata and the interaction guid. Then, as with retweets, the row is marked
                    // liked and rebuilt without waiting.
                    interactionsContainer.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setPressed(false);
                            apiRequest(publishingClient.likeFacebookComment(getBaseActivity(),
                                    channel.getChannelGuid(), interaction.getMetadata().getInteractionPostId(),
                                    interaction.getInteractionGuid(), silentSuccessListener,
                                    toastErrorListener(getString(R.string.publishing_broadcast_like_failed_toast))));

                            interactionsContainer.removeAllViews();
                            interaction.getMetadata().setLiked(true);

                            String channelGuid = channel.getChannelGuid();

                            if (liked.containsKey(channelGuid)) {
                                liked.get(channelGuid).put(interaction.getInteractionGuid(), true);
                            } else {
                                HashMap<String, Boolean> interactionHashMap = new HashMap<String, Boolean>();
                                interactionHashMap.put(interaction.getInteractionGuid(), true);
                                liked.put(channelGuid, interactionHashMap);
                            }

                            buildInteractions(interactionsContainer, interaction);
                        }
                    });

                    interactionsContainer.getChildAt(1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setPressed(false);
                            composeReply(channel, interaction, broadcast);
                            buildInteractions(interactionsContainer, interaction);
                        }
                    });
                } else if (channel.getSocialNetwork() == Channel.SocialNetwork.LINKEDIN) {
                    // LinkedIn rows get a single comment button at index 0, marked done the same
                    // way as Facebook comments.
                    interactionsContainer.addView(getInteractionsIconWithText("w",
                            (!interaction.isReplied() && !repliedTo.containsKey(interaction.getInteractionGuid())) ? getString(R.string.publishing_broadcast_comment) : getString(R.string.publishing_broadcast_commented),
                            (interaction.isReplied() || repliedTo.containsKey(interaction.getInteractionGuid())) ? orange : normal, true));

                    interactionsContainer.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setPressed(false);
                            composeReply(channel, interaction, broadcast);
                            buildInteractions(interactionsContainer, interaction);
                        }
                    });
                } else if (channel.getSocialNetwork() == Channel.SocialNetwork.GOOGLEPLUS) {
                    // Google+ rows always show a plain comment label in the normal color; neither
                    // isReplied nor repliedTo is checked for this network.
                    interactionsContainer.addView(getInteractionsIconWithText("w",
                            getString(R.string.publishing_broadcast_comment), normal, true));

                    interactionsContainer.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setPressed(false);
                            composeReply(channel, interaction, broadcast);
                            buildInteractions(interactionsContainer, interaction);
                        }
                    });
                }
            }
        }
    }

    @Override
    protected LinearLayout getInteractionsIconWithText(String icon, String text, int color, boolean selectable) {
        // Builds a centered row holding an icon glyph styled by DisplayUtils.pictosifyTextView and
        // a label, both in the given color. Weight 1 shares the parent's width equally among
        // siblings, so the three Twitter buttons each take a third of the row. selectable adds the
        // clickable background used for the action buttons.
        LinearLayout ll = new LinearLayout(getBaseActivity());
        ll.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        ll.setGravity(Gravity.CENTER);

        TextView pictosIcon = new TextView(getBaseActivity());
        pictosIcon.setText(icon);
        DisplayUtils.pictosifyTextView(pictosIcon);
        pictosIcon.setTextSize(18);
        pictosIcon.setTextColor(color);
        pictosIcon.setPadding(0, 0, 10, 0);
        ll.addView(pictosIcon);

        TextView tag = new TextView(getBaseActivity());
        tag.setText(text);
        DisplayUtils.sansSerifLightifyTextView(tag);
        tag.setTextColor(color);
        tag.setTextSize(15);
        tag.setGravity(Gravity.CENTER);
        ll.addView(tag);

        if (selectable) {
            ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.clickable));
        }

        return ll;
    }

    /**
     * Non-selectable form, used for the placeholder pages.
     */
    protected LinearLayout getInteractionsIconWithText(String icon, String text, int color) {
        return getInteractionsIconWithText(icon, text, color, false);
    }

    /**
     * Tab form: a gray icon and the count as text, for example val 12 shows "12". The row and both
     * children fill the tab's height, with their text centered.
     */
    protected LinearLayout getInteractionsIconWithText(String icon, int val) {
        String text = "" + val;
        LinearLayout ll = new LinearLayout(getBaseActivity());
        ll.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1));
        ll.setGravity(Gravity.CENTER);

        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        TextView pictosIcon = new TextView(getBaseActivity());
        pictosIcon.setLayoutParams(lp);
        pictosIcon.setText(icon);
        DisplayUtils.pictosifyTextView(pictosIcon);
        pictosIcon.setTextSize(18);
        pictosIcon.setTextColor(Color.GRAY);
        pictosIcon.setGravity(Gravity.CENTER);
        pictosIcon.setPadding(0, 0, 5, 0);
        ll.addView(pictosIcon);

        TextView count = new TextView(getBaseActivity());
        count.setLayoutParams(lp);
        count.setText(text);
        DisplayUtils.sansSerifLightifyTextView(count);
        count.setTextSize(15);
        count.setGravity(Gravity.CENTER);
        count.setPadding(5, 0, 0, 0);
        ll.addView(count);

        return ll;
    }

    /**
     * onActivityCreated reassigns broadcast from the arguments and channel from SocialDataMap, so
     * values given to these two setters last only until then.
     */
    public void setBroadcast(Broadcast broadcast) {
        this.broadcast = broadcast;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public void setChannelImage(Drawable channelImage) {
        this.channelImage = channelImage;
    }
}
