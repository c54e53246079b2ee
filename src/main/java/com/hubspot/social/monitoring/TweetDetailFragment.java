/*
 * Shows one monitored tweet with its replies and lets the user reply, quote, retweet, favorite or
 * share it. The StreamItem arrives wrapped in the arguments bundle and is unwrapped in onCreate.
 * onCreateView fills the header row and reflects past actions. onActivityCreated registers with
 * the EventBus, wires the reply, quote and send buttons, fetches streams and then replies, and on
 * a fresh start posts the item's actions fetched from the server. Favorite and retweet presses
 * call the publishing client and then record an action through the monitoring client, while
 * onEvent re-derives the two toggle flags whenever a new action list for this item arrives.
 */
package com.hubspot.social.monitoring;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hubspot.BaseFragment;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.annotations.TrackWith;
import com.hubspot.events.monitoring.StreamItemActionsUpdatedEvent;
import com.hubspot.mrhand.social.PublishingClient;
import com.hubspot.mrhand.social.monitoring.MonitoringClient;
import com.hubspot.mrhand.social.monitoring.Stream;
import com.hubspot.mrhand.social.monitoring.StreamItem;
import com.hubspot.mrhand.social.monitoring.StreamItemAction;
import com.hubspot.mrhand.social.monitoring.TweetReply;
import com.hubspot.social.BroadcastViewHolder;
import com.hubspot.social.ImageViewerActivity;
import com.hubspot.social.publishing.ComposeActivity;
import com.hubspot.tracking.Tracker;
import com.hubspot.utils.DateUtils;
import com.hubspot.utils.DisplayUtils;
import com.hubspot.utils.TextUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.json.JSONObject;
import org.parceler.Parcels;

@TrackWith("social_monitoring_stream_item_opened")
public class TweetDetailFragment extends BaseFragment {

  /**
   * The tweet being shown. It is set in onCreate, its action list is replaced by onEvent, and that
   * list is appended to after each recorded favorite, unfavorite or retweet.
   */
  StreamItem item;

  View baseView;
  RelativeLayout tweetContainer;

  TextView name;
  TextView content;
  TextView handle;
  ListView replies;

  /**
   * Recreated on every onActivityCreated call and attached to the replies list there; fetched
   * replies are added to it.
   */
  RepliesAdapter mRepliesAdapter;

  @InjectView(R.id.monitoring_reply) TextView reply;             // Opens compose w/ reply @name prefilled
  @InjectView(R.id.monitoring_retweet) TextView retweet;         // Shows confirmation dialog: Retweet or Quote Tweet
  @InjectView(R.id.monitoring_retweet_spinner) ProgressBar retweetSpinner;
  @InjectView(R.id.monitoring_favorite) TextView favorite;       // Toggles favorite / unfavorite
  @InjectView(R.id.monitoring_favorite_spinner) ProgressBar favoriteSpinner;
  @InjectView(R.id.monitoring_quote) TextView quote;          // Opens compose w/ "RT @name: content" prefilled
  @InjectView(R.id.monitoring_send) TextView send;           // Open "send message to" menu

  /**
   * Serves as a first-run marker: null means replies have not been requested yet for this
   * instance. The fetched replies themselves go into mRepliesAdapter.
   */
  List<TweetReply> tweetReplies;

  @Inject EventBus eventBus;
  @Inject PublishingClient publishingClient;
  @Inject MonitoringStreamManager streamManager;
  @Inject MonitoringClient monitoringClient;

  /**
   * Holds the state last derived from the item's actions or from a successful request. It sets the
   * button colour and decides whether a favorite press favorites or unfavorites.
   */
  boolean hasFavorited;
  boolean hasRetweeted;

  /**
   * Parceler wraps the item so it can travel in the arguments bundle; onCreate reads it back under
   * the same "streamItem" key.
   */
  public static TweetDetailFragment getInstance(StreamItem item) {
    TweetDetailFragment frag = new TweetDetailFragment();

    Bundle args = new Bundle();
    args.putParcelable("streamItem", Parcels.wrap(item));
    frag.setArguments(args);

    return frag;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    item = Parcels.unwrap(getArguments().getParcelable("streamItem"));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated with a null parent, so the container's layout params are not applied to the root.
    baseView = inflater.inflate(R.layout.monitoring_tweetdetail, null);

    tweetContainer = getRelativeLayout(baseView, R.id.monitoring_detail_tweetcontainer);

    // Must come after inflation and before updateViewForActions, which reads the favorite and
    // retweet views and spinners bound here.
    ButterKnife.inject(this, baseView);

    // The header reuses the list row's view holder. The lines that follow hide the row-only parts
    // (pending icon, channel icon, interactions) and set a white background.
    final BroadcastViewHolder holder = new BroadcastViewHolder(tweetContainer);

    holder.container.setBackgroundColor(Color.WHITE);
    holder.pendingIcon.setVisibility(View.GONE);
    holder.rowChannelTypeIcon.setVisibility(View.GONE);
    holder.rowImage.setImageUrl(item.getAvatarUrl(), HubSpotApi.getImageLoader());
    holder.rowImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(getActivity(), UserDetailActivity.class);
        intent.putExtra("streamItem", Parcels.wrap(item));

        startActivity(intent);
      }
    });

    // With no image URL the body image is hidden. With one, it is shown at a fixed height of
    // DisplayUtils.toPx(175) and opens the image viewer when tapped.
    if (item.getImageUrl() != null) {
      holder.bodyImage.setImageUrl(item.getImageUrl(), HubSpotApi.getImageLoader());
      holder.bodyImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          startActivity(ImageViewerActivity.getIntent(holder.bodyImage, item.getImageUrl(), item.getName(), item.getBody()));
        }
      });

      holder.bodyImage.setVisibility(View.VISIBLE);
      holder.bodyImage.getLayoutParams().height = DisplayUtils.toPx(175);
    } else {
      holder.bodyImage.setVisibility(View.GONE);
    }


    holder.interactionsContainer.setVisibility(View.GONE);

    name = holder.channelName;
    handle = holder.channelHandle;
    content = holder.body;
    replies = getListView(baseView, R.id.monitoring_replies);

    name.setText(item.getName());
    handle.setText("@" + item.getUserName());
    handle.setVisibility(View.VISIBLE);
    // The HTML text is set first because both helpers on the next lines work on the text already
    // in the view.
    content.setText(item.getTextAsHtml());
    TextUtils.replaceTwitterEntitiesWithHref(content);
    TextUtils.linkifyTextViewContents(content);

    // Colours the favorite and retweet buttons from the item's stored actions before any network
    // result arrives.
    updateViewForActions();

    DisplayUtils.pictosifyAllChildTextViews(baseView.findViewById(R.id.monitoring_detail_buttons));

    return baseView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Paired with unregister in onDestroy, so events are received for the whole life of the
    // fragment, not just the view.
    eventBus.register(this);

    reply.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        launchComposeReply(item);
        Tracker.track("social_monitoring_interaction_reply");
      }
    });

    quote.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        launchComposeQuoteTweet(item);
        Tracker.track("social_monitoring_interaction_shared");
      }
    });

    send.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to email-style targets. The body is sent
        // with links expanded.
        intent.setType("message/rfc822").putExtra(Intent.EXTRA_TEXT, item.getBodyWithExpandedLinks());

        try {
          // If no activity can take the chooser intent, the catch reports it with a toast.
          startActivity(Intent.createChooser(intent, "Share Tweet"));
        } catch (ActivityNotFoundException ex) {
          toast("Your device isn't capable of sending email!");
        }
      }
    });

    // The first call on an instance creates the list and starts the fetch. Later calls on the same
    // instance only make a fresh, empty adapter and run no fetch.
    if (tweetReplies == null) {
      tweetReplies = new ArrayList<TweetReply>();
      mRepliesAdapter = new RepliesAdapter(getActivity());

      // Replies need the selected account's GUID, which becomes available through the stream
      // manager's initial fetch.
      streamManager.initialChannelAndStreamFetch(new Response.Listener<Set<Stream>>() {
        @Override
        public void onResponse(Set<Stream> streams) {
          // With no selected account no replies are requested, and the list stays empty.
          if (streamManager.getSelectedMonitoringAccount() != null) {
            apiRequest(monitoringClient.getRepliesForTweet(streamManager.getSelectedMonitoringAccount().getAccountGuid(), item.getTweetId(), new Response.Listener<List<TweetReply>>() {
              @Override
              public void onResponse(List<TweetReply> replies) {
                // clear followed by addAll replaces the adapter's contents with the server's list.
                mRepliesAdapter.clear();
                mRepliesAdapter.addAll(replies);
              }
            }, defaultErrorListener()));
          }
        }
      }, false);
    } else {
      mRepliesAdapter = new RepliesAdapter(getActivity());
    }

    // Runs only on a fresh start. The fetched actions are not applied directly but posted as an
    // event, which onEvent on this fragment receives like any other subscriber.
    if (savedInstanceState == null) {
      apiRequest(monitoringClient.getActionsForStreamItem(item, new Response.Listener<List<StreamItemAction>>() {
        @Override
        public void onResponse(List<StreamItemAction> actions) {
          eventBus.post(new StreamItemActionsUpdatedEvent(item.getStreamItemId(), actions));
        }
      }, defaultErrorListener()));
    }

    // Set after both branches, so the list has an adapter even before replies arrive.
    replies.setAdapter(mRepliesAdapter);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    eventBus.unregister(this);
  }

  /**
   * Swaps the button for its spinner, then favorites when hasFavorited is false and unfavorites
   * when it is true. On success the flag flips, the button is recoloured, and a matching action is
   * recorded with the monitoring client and appended to the item's actions, so a later
   * updateViewForActions sees it.
   */
  @OnClick(R.id.monitoring_favorite)
  public void favoritePressed() {
    // With no account selected the press is ignored and no spinner is shown.
    if (streamManager.getSelectedMonitoringAccount() == null) {
      return;
    }
    streamManager.getSelectedMonitoringAccount().getChannelGuid();

    startToggleButtonStatus(favoriteSpinner, favorite);

    if (!hasFavorited) {
      apiRequest(publishingClient.favorite(getActivity(), streamManager.getSelectedMonitoringAccount(), item, "", new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObject) {
          hasFavorited = true;

          setToggleButtonStatus(hasFavorited, favoriteSpinner, favorite);

          // The flag has already flipped before this record call, so a failure here only shows a
          // toast and leaves the button visible.
          apiRequest(monitoringClient.addAction(StreamItemAction.favoriteAction(item, streamManager.getSelectedMonitoringAccount()), new Response.Listener<StreamItemAction>() {
            @Override
            public void onResponse(StreamItemAction action) {
              item.getActions().add(action);
            }
          }, getToggleButtonErrorListener(hasFavorited, favoriteSpinner, favorite)));
        }
      }, getToggleButtonErrorListener(hasFavorited, favoriteSpinner, favorite)));
    } else {
      apiRequest(publishingClient.unfavorite(getActivity(), streamManager.getSelectedMonitoringAccount(), item, "", new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObject) {
          hasFavorited = false;

          setToggleButtonStatus(hasFavorited, favoriteSpinner, favorite);

          apiRequest(monitoringClient.addAction(StreamItemAction.unfavoriteAction(item, streamManager.getSelectedMonitoringAccount()), new Response.Listener<StreamItemAction>() {
            @Override
            public void onResponse(StreamItemAction action) {
              item.getActions().add(action);
            }
          }, getToggleButtonErrorListener(hasFavorited, favoriteSpinner, favorite)));
        }
      }, getToggleButtonErrorListener(hasFavorited, favoriteSpinner, favorite)));
    }
  }

  /**
   * When the tweet has not been retweeted yet, a dialog offers a quote (through compose) or a
   * direct retweet. When it has, the button is just restored in its current colour and no request
   * is made.
   */
  @OnClick(R.id.monitoring_retweet)
  public void retweetPressed() {
    if (streamManager.getSelectedMonitoringAccount() == null) {
      return;
    }
    streamManager.getSelectedMonitoringAccount().getChannelGuid();

    if (!hasRetweeted) {
      AlertDialog dialog = new AlertDialog.Builder(getActivity())
          .setTitle(R.string.social_monitoring_retweet)
          .setMessage(R.string.social_monitoring_retweet_message)
          .setNeutralButton(R.string.social_monitoring_quote, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              launchComposeQuoteTweet(item);

              dialog.dismiss();
            }
          })
          .setPositiveButton(R.string.social_monitoring_retweet, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {

              // The spinner starts only once Retweet is chosen; choosing quote leaves the button
              // as it is.
              startToggleButtonStatus(retweetSpinner, retweet);

              apiRequest(publishingClient.retweet(getActivity(), streamManager.getSelectedMonitoringAccount(), item, "", new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                  hasRetweeted = true;

                  setToggleButtonStatus(hasRetweeted, retweetSpinner, retweet);

                  apiRequest(monitoringClient.addAction(StreamItemAction.retweetAction(item, streamManager.getSelectedMonitoringAccount()), new Response.Listener<StreamItemAction>() {
                    @Override
                    public void onResponse(StreamItemAction action) {
                      item.getActions().add(action);
                    }
                  }, getToggleButtonErrorListener(hasRetweeted, retweetSpinner, retweet)));
                }
              }, getToggleButtonErrorListener(hasRetweeted, retweetSpinner, retweet)));

              // dismiss runs right after the request is queued, not after it completes.
              dialog.dismiss();
            }
          })
          .create();

      dialog.show();
    } else {
      setToggleButtonStatus(hasRetweeted, retweetSpinner, retweet);
    }
  }

  /**
   * Replays the actions in order, so the last FAVORITE or UNFAVORITE and the last RETWEET or
   * UNRETWEET win. For example, [FAVORITE, RETWEET, UNFAVORITE] gives hasFavorited false and
   * hasRetweeted true. The flags are not reset first, so an empty list or other action types keep
   * their previous values.
   */
  private void updateViewForActions() {
    for (StreamItemAction action : item.getActions()) {
      switch (action.getType()) {
        case FAVORITE:
          hasFavorited = true;
          break;
        case RETWEET:
          hasRetweeted = true;
          break;
        case UNFAVORITE:
          hasFavorited = false;
          break;
        case UNRETWEET:
          hasRetweeted = false;
      }
    }

    setToggleButtonStatus(hasFavorited, favoriteSpinner, favorite);
    setToggleButtonStatus(hasRetweeted, retweetSpinner, retweet);
  }

  /**
   * Marks a request as pending: the spinner is shown and the button removed, so it cannot be
   * pressed again.
   */
  private void startToggleButtonStatus(View progressBar, View button) {
    progressBar.setVisibility(View.VISIBLE);
    button.setVisibility(View.GONE);
  }

  /**
   * Ends the pending state. The button comes back orange when condition is true and gray
   * otherwise.
   */
  private void setToggleButtonStatus(boolean condition, ProgressBar progressBar, TextView button) {
    button.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.GONE);

    if (condition) {
      button.setTextColor(getResources().getColor(R.color.primary_orange));
    } else {
      button.setTextColor(getResources().getColor(R.color.medium_gray));
    }
  }

  /**
   * On failure the listener shows a toast and brings the button back without recolouring it, so
   * the colour and flag stay as they were before this step.
   */
  private Response.ErrorListener getToggleButtonErrorListener(final boolean condition, final ProgressBar progressBar, final TextView button) {
    return new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError volleyError) {
        toast(R.string.social_monitoring_interaction_error);

        button.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
      }
    };
  }

  /**
   * Passes the item so compose can address the reply, plus the account to post from. Replies use
   * request code COMPOSE_REPLY_STREAMITEM and quotes use COMPOSE_RETWEET_STREAMITEM.
   */
  private void launchComposeReply(StreamItem streamItem) {
    Intent intent = new Intent(getActivity(), ComposeActivity.class);

    intent.putExtra("streamItem", Parcels.wrap(streamItem));
    intent.putExtra("composeAccount", Parcels.wrap(streamManager.getSelectedMonitoringAccount()));

    // The request code tells the result handler this compose was a reply.
    startActivityForResult(intent, ComposeActivity.COMPOSE_REPLY_STREAMITEM);
  }

  private void launchComposeQuoteTweet(StreamItem streamItem) {
    Intent intent = new Intent(getActivity(), ComposeActivity.class);

    String quoteBody = String.format("RT @%s: %s", streamItem.getUserName(), streamItem.getBody());

    intent.putExtra("startText", quoteBody);
    intent.putExtra("composeAccount", Parcels.wrap(streamManager.getSelectedMonitoringAccount()));

    startActivityForResult(intent, ComposeActivity.COMPOSE_RETWEET_STREAMITEM);
  }

  @Override
  public void configureActionBar() {
    setTitle("Tweet Details");
  }

  /**
   * Opens the user screen with a reply's author under the "user" key; the header avatar opens it
   * with "streamItem" instead.
   */
  private void launchUserDetail(TweetReply.User tweetUser) {
    Intent intent = new Intent(getActivity(), UserDetailActivity.class);
    intent.putExtra("user", Parcels.wrap(tweetUser));

    startActivity(intent);
  }

  /**
   * Renders each TweetReply in the broadcast row layout and recycles rows through a view holder
   * kept in the row's keyed tag.
   */
  public class RepliesAdapter extends ArrayAdapter<TweetReply> {

    public RepliesAdapter(Context context) {
      super(context, R.layout.publishing_broadcast_row);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      BroadcastViewHolder holder;

      if (convertView == null) {
        convertView = getActivity().getLayoutInflater().inflate(R.layout.publishing_broadcast_row, parent, false);
        holder = new BroadcastViewHolder(convertView);
        // The key is the hash of a fixed string, so the same key finds the holder again when the
        // row is recycled below.
        convertView.setTag("BroadcastViewHolder".hashCode(), holder);
      } else {
        holder = (BroadcastViewHolder) convertView.getTag("BroadcastViewHolder".hashCode());
      }

      // final so the avatar listener below opens this row's user even after the row is recycled
      // and rebound.
      final TweetReply reply = getItem(position);

      // Rows are made non-clickable; only the avatar reacts to taps.
      convertView.setClickable(false);
      holder.pendingIcon.setVisibility(View.GONE);
      holder.channelName.setText(reply.getUser().getName());
      holder.channelHandle.setText("@" + reply.getUser().getScreenName());
      holder.channelHandle.setVisibility(View.VISIBLE);
      holder.body.setText(reply.getText());
      holder.interactionsContainer.setVisibility(View.GONE);
      // getCreatedAt is passed to Date, which takes milliseconds since the epoch, and the result
      // is shown relative to now.
      holder.time.setText(DateUtils.renderDateSinceNow(getContext(), new Date(reply.getCreatedAt())));
      holder.time.setTextColor(Color.parseColor("#999999"));
      holder.rowImage.setImageUrl(reply.getUser().getBiggerProfileImageURL(), HubSpotApi.getImageLoader());
      holder.rowChannelTypeIcon.setVisibility(View.GONE);

      holder.rowImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          launchUserDetail(reply.getUser());
        }
      });

      return convertView;
    }

  }

  /**
   * EventBus calls this on the thread that posted, for every StreamItemActionsUpdatedEvent. Events
   * for other items are ignored by comparing stream item ids.
   */
  @SuppressWarnings("unused")
  public void onEvent(StreamItemActionsUpdatedEvent event) {
    if (event.streamItemId.equals(item.getStreamItemId())) {
      // The action list is replaced rather than merged, and then both flags and button colours are
      // re-derived from it.
      item.setActions(event.actions);

      updateViewForActions();
    }
  }

}
