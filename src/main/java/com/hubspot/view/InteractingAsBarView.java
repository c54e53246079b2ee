/*
 * Shows which social account is selected for monitoring, as an avatar and an "interacting as"
 * label. With the showSpecialStreams attribute, it can swap the label for buttons that pick one of
 * that account's streams. Each constructor calls init, which injects dependencies, inflates the
 * layout, reads two style attributes, finds the child views, wires the clicks and then fills in
 * the account. While attached to a window the view is registered on the EventBus, and each of the
 * three events it handles can refresh the account and animate the stream buttons in. The context
 * must be a BaseActivity, which shows the account dialog.
 */
package com.hubspot.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.hubspot.BaseActivity;
import com.hubspot.HubSpotApplication;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.logging.Log;
import com.hubspot.events.monitoring.ChannelSelectedEvent;
import com.hubspot.events.monitoring.MonitoringLoadingStateUpdatedEvent;
import com.hubspot.events.monitoring.PublishableChannelsAvailableEvent;
import com.hubspot.mrhand.social.Channel;
import com.hubspot.mrhand.social.monitoring.AccountSelectionDialogFragment;
import com.hubspot.mrhand.social.monitoring.Stream;
import com.hubspot.social.SocialDataMap;
import com.hubspot.social.monitoring.AccountStreams;
import com.hubspot.social.monitoring.MonitoringStreamManager;
import com.hubspot.utils.AnimationUtils;
import com.hubspot.utils.DisplayUtils;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class InteractingAsBarView extends LinearLayout {
  @Inject SocialDataMap socialDataProvider;
  @Inject EventBus eventBus;
  @Inject MonitoringStreamManager streamManager;

  /**
   * Set from style attributes in init; both stay false when no attributes are given.
   */
  boolean showSpecialStreams = false;
  boolean animateIn = false;

  BaseActivity baseActivity;

  private LinearLayout mInteractingAsStreamsContainer;
  private TextView mInteractingAsTextView;
  private View mInteractingAsContainer;
  private NetworkImageView mInteractingAsAvatar;

  TextView mProfileButton;

  TextView mTimelineButton;

  TextView mMentionsButton;

  TextView mRetweetsButton;

  View mMonitoringButtons;

  public InteractingAsBarView(Context c) {
    super(c);
    init(c, null);
  }

  public InteractingAsBarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public InteractingAsBarView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  public void init(Context context, AttributeSet attrs) {
    // Injection comes first because refreshSelectedAccount, at the end of init, reads
    // socialDataProvider and streamManager.
    HubSpotApplication.get(context).getApplicationGraph().inject(this);
    addView(View.inflate(getContext(), R.layout.monitoring_interactingas, null));

    if (attrs != null) {
      final TypedArray attrArray = getContext().getTheme().obtainStyledAttributes(attrs,
          R.styleable.InteractingAsBarView, 0, 0);
      // Both flags are read before initUiVariables, which picks the avatar size and the entry
      // animation from them.
      showSpecialStreams = attrArray.getBoolean(1, false);
      animateIn = attrArray.getBoolean(0, false);
    }
    // Throws ClassCastException when the view is built with any other kind of Context.
    baseActivity = (BaseActivity) context;
    initUiVariables();
    refreshSelectedAccount();
  }

  /**
   * The EventBus finds these handlers by the onEvent name and calls them only between
   * onAttachedToWindow and onDetachedFromWindow.
   */
  public void onEvent(final ChannelSelectedEvent event) {
    refreshSelectedAccount();
  }

  public void onEvent(final PublishableChannelsAvailableEvent event) {
    // A null or empty channel list leaves the bar as it is.
    if (event.channels != null && !event.channels.isEmpty()) {
      animateInAccountStreams();
      refreshSelectedAccount();
    }
  }

  public void onEvent(final MonitoringLoadingStateUpdatedEvent event) {
    // Other loading states are ignored.
    if (event.loadingState == MonitoringStreamManager.MonitoringLoadingState.STREAMS_LOADED) {
      animateInAccountStreams();
      refreshSelectedAccount();
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    eventBus.register(this);
  }

  @Override protected void onDetachedFromWindow () {
    super.onDetachedFromWindow();
    eventBus.unregister(this);
  }

  public void initUiVariables() {
    mInteractingAsStreamsContainer = (LinearLayout) findViewById(R.id.monitoring_interactingas_streams);
    mInteractingAsContainer = findViewById(R.id.monitoring_interactingas_container);
    mInteractingAsAvatar = (NetworkImageView) findViewById(R.id.monitoring_buttons_interactingAsImageView);
    mInteractingAsTextView = (TextView) findViewById(R.id.monitoring_interactingas_label);

    /* Resize the buttons/avatar section */
    mInteractingAsContainer.setLayoutParams(new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, mInteractingAsContainer.getLayoutParams().height));

    final OnClickListener acctSelectionDialogListener = new OnClickListener() {
      @Override
      public void onClick(final View v) {
        // Taps do nothing until there is a channel that can be published to.
        if (socialDataProvider.hasPublishableChannels()) {
          final AccountSelectionDialogFragment accountDialog = AccountSelectionDialogFragment.newInstance();
          baseActivity.showDialog(accountDialog);
        }
      }
    };

    final FrameLayout avatarContainer = (FrameLayout) findViewById(R.id.monitoring_avatar_container);
    // Without the stream buttons, the avatar and its frame are sized to a DisplayUtils.toPx(45)
    // square, and the label also opens the account dialog.
    if (!showSpecialStreams) {
      avatarContainer.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.toPx(45), DisplayUtils.toPx(45)));
      mInteractingAsAvatar.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtils.toPx(45), DisplayUtils.toPx(45)));
      mInteractingAsTextView.setOnClickListener(acctSelectionDialogListener);
    }

    mProfileButton = (TextView) findViewById(R.id.monitoring_buttons_profile);
    mTimelineButton = (TextView) findViewById(R.id.monitoring_buttons_timeline);
    mMentionsButton = (TextView) findViewById(R.id.monitoring_buttons_mentions);
    mRetweetsButton = (TextView) findViewById(R.id.monitoring_buttons_retweets);

    mProfileButton.setOnClickListener(onClickStreamSelectionButton);
    mTimelineButton.setOnClickListener(onClickStreamSelectionButton);
    mMentionsButton.setOnClickListener(onClickStreamSelectionButton);
    mRetweetsButton.setOnClickListener(onClickStreamSelectionButton);

    mInteractingAsAvatar.setOnClickListener(acctSelectionDialogListener);


    DisplayUtils.pictosifyAllChildTextViews(mInteractingAsStreamsContainer);

    // With animateIn the whole bar slides in first and the stream check runs afterwards; otherwise
    // the check runs at once, but only when showSpecialStreams is set.
    if (animateIn) {
      animateInInteractingAs(animateInAccountStreams);
    } else if (showSpecialStreams) {
      animateInAccountStreams.run();
    }
  }

  /**
   * Waits 4000 ms on a Handler for the thread that runs it, then calls animateInAccountStreams if
   * publishable channels exist by then.
   */
  Runnable animateInAccountStreams = new Runnable() {
    @Override
    public void run() {
      if (showSpecialStreams) {
        new Handler().postDelayed(new Runnable() {
          @Override public void run() {
            if (socialDataProvider.hasPublishableChannels()) {
              animateInAccountStreams();
            }
          }
        }, 4000);
      }
    }
  };

  /**
   * Does nothing unless showSpecialStreams is set. With streams for the selected account, the
   * label fades out while moving down DisplayUtils.toPx(20), is then removed, and the streams
   * container fades in and slides to translation 0. Without streams, the label is shown and the
   * container hidden at once.
   */
  private void animateInAccountStreams() {
    if (showSpecialStreams) {
      if (streamManager.getSelectedAccountStreams() != null) {
        mInteractingAsTextView.animate().setInterpolator(new AnticipateOvershootInterpolator())
        .setDuration(350)
        .alpha(0.0f)
        .translationY(DisplayUtils.toPx(20))
        .setListener(
            AnimationUtils.getAnimationCallback(new Runnable() {
              public void run() {
                mInteractingAsTextView.setVisibility(View.GONE);
                mInteractingAsStreamsContainer.setVisibility(View.VISIBLE);
                mInteractingAsStreamsContainer.animate().setInterpolator(new AnticipateOvershootInterpolator())
                  .setDuration(350)
                  .translationY(0)
                  .alpha(1.0f);
              }
            }));
      } else {
        mInteractingAsTextView.setVisibility(View.VISIBLE);
        mInteractingAsStreamsContainer.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Reaches the same end state as animateInAccountStreams but immediately, resetting any alpha and
   * translation an earlier animation left behind.
   */
  private void setStreamsContainerVisbility() {
    if (streamManager.getSelectedAccountStreams() != null) {
      mInteractingAsStreamsContainer.setAlpha(1.0f);
      mInteractingAsStreamsContainer.setTranslationY(0);
      mInteractingAsTextView.setVisibility(View.GONE);
      mInteractingAsStreamsContainer.setVisibility(View.VISIBLE);
    } else {
      mInteractingAsTextView.setAlpha(1.0f);
      mInteractingAsTextView.setTranslationY(0);
      mInteractingAsTextView.setVisibility(View.VISIBLE);
      mInteractingAsStreamsContainer.setVisibility(View.GONE);
    }
  }

  public void refreshSelectedAccount() {
    final Channel selectedAccount = streamManager.getSelectedMonitoringAccount();
    // Leaves the avatar and label untouched until there is a publishable channel and a selected
    // account.
    if (socialDataProvider.hasPublishableChannels() && selectedAccount != null) {
      mInteractingAsAvatar.setImageUrl(selectedAccount.getImageUrl(), HubSpotApi.getImageLoader());
      mInteractingAsTextView.setText(String.format(getContext().getString(R.string.monitoring_interactingas),
          selectedAccount.getChannelHandle()));
      if (showSpecialStreams)
        setStreamsContainerVisbility();
    }
  }

  private void animateInInteractingAs(final Runnable afterAnimation) {
    // The streams container starts at alpha 0 and DisplayUtils.toPx(-20) up, the starting point
    // for the slide in animateInAccountStreams.
    mInteractingAsStreamsContainer.setTranslationY(DisplayUtils.toPx(-20));
    mInteractingAsStreamsContainer.setAlpha(0.0f);

    // The bar starts DisplayUtils.toPx(50) lower and over 1000 ms moves back to 0 and fades to
    // full alpha; afterAnimation runs through the animation callback.
    setTranslationY(DisplayUtils.toPx(50));
    setVisibility(View.VISIBLE);
    animate().setInterpolator(new AccelerateDecelerateInterpolator())
        .setDuration(1000)
        .translationY(0)
        .alpha(1.0f)
        .setListener(
            AnimationUtils.getAnimationCallback(afterAnimation));
  }

  /**
   * Callback for when an account stream button is clicked
   */
  private OnClickListener onClickStreamSelectionButton = new OnClickListener() {

    @Override
    public void onClick(final View v) {
      final AccountStreams selectedAccountStreams = streamManager.getSelectedAccountStreams();
      Stream selectedStream = null;
      // Each button id maps to one stream of the selected account; an unknown id logs a message
      // and selects nothing.
      switch (v.getId()) {
        case R.id.monitoring_buttons_profile:
          selectedStream = selectedAccountStreams.sentStream;
          break;
        case R.id.monitoring_buttons_retweets:
          selectedStream = selectedAccountStreams.retweetStream;
          break;
        case R.id.monitoring_buttons_mentions:
          selectedStream = selectedAccountStreams.mentionStream;
          break;
        case R.id.monitoring_buttons_timeline:
          selectedStream = selectedAccountStreams.timelineStream;
          break;
        default:
          Log.log("Selected stream not found.");
          return;
      }
      streamManager.selectStream(selectedStream);
    }
  };
}
