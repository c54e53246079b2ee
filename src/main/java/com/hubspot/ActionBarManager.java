package com.hubspot;

import android.animation.Animator;
import android.app.ActionBar;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.hubspot.utils.DisplayUtils;

import java.util.ArrayList;

public class ActionBarManager {
  public static final String TAG = "ActionBarManager";

  /**
   * Ids of the platform's own action bar views, resolved by name at runtime; getIdentifier returns
   * 0 for a name that is not present.
   */
  final int actionBarTitle = Resources.getSystem().getIdentifier(
      "action_bar_title", "id", "android");
  final int actionBarSpinner = Resources.getSystem().getIdentifier(
      "action_bar_spinner", "id", "android");
  final int iconImage = Resources.getSystem().getIdentifier("home", "id",
      "android");
  final int upImage = Resources.getSystem().getIdentifier("up", "id", "android");
  /**
   * Milliseconds; also the delay between steps in displayMessageInActionBar and hideMessage.
   */
  final int ANIMATION_DURATION = 150;

  final AccelerateDecelerateInterpolator ANIMATION_INTERPOLATOR = new AccelerateDecelerateInterpolator();

  ActionBar ab;
  Window window;
  Typeface pictosTypeface;
  Typeface lightTypeface;

  View loadingLayout;
  TextView loadingMessage;
  TextView noIcon;
  TextView yesIcon;
  LinearLayout loadingIndicator;
  Spinner spinner;
  TextView title;
  ImageView icon;
  ImageView upIcon;

  String titleText = "";
  int navigationMode = ActionBar.NAVIGATION_MODE_STANDARD;

  ArrayList<MenuItem> optionsMenuItems = new ArrayList<MenuItem>();

  /**
   * True from when a message starts dropping in until hideMessage begins hiding it;
   * wasShowingMessage holds its value from the last showMessage call.
   */
  boolean showingMessage = false;
  boolean wasShowingMessage = false;

  boolean draggingToRefresh = false;
  boolean refreshing = false;
  float firstDragY = -1;

  boolean drawerOpened = false;

  Drawable spinnerBg = null;

  /**
   * A Runnable that performs its action without an activity.
   */
  public static abstract class ActionItemCallback implements Runnable {
    /**
     * Passes a null activity, so doAction must accept null.
     */
    @Override
    public void run() {
      doAction(null);
    }
    
    public abstract void doAction(BaseActivity activity);
  }

  /**
   * Styles the text in the options menu with Pictos instead of normal text
   * font.
   *
   */
  public class PictosSpan extends MetricAffectingSpan {
    /**
     * The Pictos typeface applied by this span.
     */
    private Typeface mTypeface;

    /**
     * Load the <code>Typeface</code> and apply to a <code>Spannable</code>.
     */
    public PictosSpan() {
      // Each span loads its own copy of the font through the enclosing manager's window, so spans
      // exist only within an ActionBarManager.
      mTypeface =
          Typeface.createFromAsset(window.getContext() //
              .getAssets(), "fonts/HSMobilePictos.ttf");
    }
    
    public String toString() {
      return "";
    }

    @Override
    public void updateMeasureState(TextPaint p) {
      p.setTypeface(mTypeface);
      // Note: This here is choosing SIZE
      p.setTextSize(DisplayUtils.toPx(30));
      p.setColor(Color.WHITE);
      // 155 of 255, about 61% opaque.
      p.setAlpha(255 - 100);

      // Enables subpixel text positioning for the icons.
      p.setFlags(p.getFlags() | TextPaint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
      tp.setTypeface(mTypeface);
      tp.setTextSize(DisplayUtils.toPx(30));
      tp.setColor(Color.WHITE);
      tp.setAlpha(255 - 100);
      // Enables subpixel text positioning for the icons.
      tp.setFlags(tp.getFlags() | TextPaint.SUBPIXEL_TEXT_FLAG);
    }
  }

  public ActionBarManager(ActionBar ab, Window window) {
    // Replaces any earlier display options; hideMessage later restores a set without the logo.
    ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME
        | ActionBar.DISPLAY_USE_LOGO
    );  
    
    this.ab = ab;
    this.ab.setBackgroundDrawable(window.getContext().getResources()
        .getDrawable(R.drawable.actionbar_bg));

    this.window = window;

    pictosTypeface =
        Typeface.createFromAsset(window.getContext() //
            .getAssets(), "fonts/HSMobilePictos.ttf");

    lightTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);

    setDisplayHomeAsUpEnabled(true);
    setHomeButtonEnabled(true);

    loadingLayout = window.getLayoutInflater().inflate(
        R.layout.actionbar_loading, null);
    loadingMessage = (TextView) loadingLayout
        .findViewById(R.id.actionbar_loading_message);
    loadingMessage.setTypeface(lightTypeface);
    noIcon = (TextView) loadingLayout.findViewById(R.id.actionbar_no);
    noIcon.setTypeface(pictosTypeface);
    yesIcon = (TextView) loadingLayout.findViewById(R.id.actionbar_yes);
    yesIcon.setTypeface(pictosTypeface);
    loadingIndicator = (LinearLayout) loadingLayout
        .findViewById(R.id.actionbar_loading_indicator);

    /**
     * SOME NOTES - This is for exposing actionbar elements so they can be styled
     */
    title = (TextView) window.findViewById(actionBarTitle);
    title.setTypeface(lightTypeface);
    title.animate().setInterpolator(ANIMATION_INTERPOLATOR).setDuration(ANIMATION_DURATION);
    
    icon = (ImageView) window.findViewById(iconImage);
    icon.animate().setInterpolator(ANIMATION_INTERPOLATOR).setDuration(ANIMATION_DURATION);
    upIcon = (ImageView) window.findViewById(upImage);
    upIcon.animate().setInterpolator(ANIMATION_INTERPOLATOR).setDuration(ANIMATION_DURATION);
  }

  public void addTab(ActionBar.Tab tab) {
    ab.addTab(tab);
  }

  public void addTab(ActionBar.Tab tab, boolean selected) {
    ab.addTab(tab, selected);
  }

  public void addTab(ActionBar.Tab tab, int position) {
    ab.addTab(tab, position);
  }

  public ActionBar getActionBar() {
    return ab;
  }

  public void setTitle(String title) {
    // Kept so the title can be restored after list navigation or a message.
    titleText = title;
    ab.setTitle(title);
  }

  @SuppressWarnings("deprecation")
  public void setIcon(int id) {
    ab.setIcon(id);
  }

  /**
   * This function changes the loading message
   * @param newMsg The newMsg to set it to.
   */
  public void changeMessage(String newMsg) {
    loadingMessage.setText(newMsg);
  }

  public void setLogoAreaInert() {
  }

  /**
   * Enables the Up indicator and the home button of the ActionBar.
   */
  public void setLogoAreaBack() {
    ab.setDisplayHomeAsUpEnabled(true);
    ab.setHomeButtonEnabled(true);
  }

  public void setNavigationMode(int navigationMode) {
    this.navigationMode = navigationMode;
    setInternalNavigationMode(this.navigationMode);
  }

  /**
   * This is the actual function to set navigation mode..
   * @param mode - The mode to set.
   */
  private void setInternalNavigationMode(int mode) {
    ab.setNavigationMode(mode);
    // The title follows the stored navigationMode, not mode, so while a message forces standard
    // mode a stored list mode still keeps the title blank.
    title.setText(this.navigationMode == ActionBar.NAVIGATION_MODE_LIST ? ""
        : titleText);
    ab.setTitle(this.navigationMode == ActionBar.NAVIGATION_MODE_LIST ? ""
        : titleText);
  }

  public void setSelectionInListNavigation(int itemIndex) {
    if (navigationMode == ActionBar.NAVIGATION_MODE_LIST) {
      // Looked up again each call; if the spinner view is not found only the action bar selection
      // changes.
      spinner = (Spinner) window.findViewById(actionBarSpinner);
      if (spinner != null) {
        spinner.setSelection(itemIndex);
      }
      ab.setSelectedNavigationItem(itemIndex);
    }
  }

  public void showListNavigation(int arrayResId,
                                 ActionBar.OnNavigationListener listener) {
    setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
    spinner = (Spinner) window.findViewById(actionBarSpinner);
    if (spinner != null) {
      spinner.animate().setInterpolator(ANIMATION_INTERPOLATOR).setDuration(ANIMATION_DURATION);
    }

    ArrayAdapter<CharSequence> list =
      ArrayAdapter.createFromResource(window.getContext(), arrayResId,
          R.layout.actionbar_spinner_header);
    list.setDropDownViewResource(R.layout.actionbar_spinner_dropdownview);

    ab.setListNavigationCallbacks(list, listener);
  }

  public void showListNavigation(SpinnerAdapter adapter,
                                 ActionBar.OnNavigationListener frag) {
    setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
    spinner = (Spinner) window.findViewById(actionBarSpinner);
    if (spinner != null) {
      spinner.animate().setInterpolator(ANIMATION_INTERPOLATOR).setDuration(ANIMATION_DURATION);
    }
    ab.setListNavigationCallbacks(adapter, frag);
  }
  
  public void hideListNavigation() {
    setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
  }

  
  /**
   * Will show a custom message in the ActionBar.
   *
   * @param message
   *          The message to display.
   * @param showBar
   *          Should the loading indicator bar be visible?
   * @param animateBar
   *          Should the loading indicator bar be animated?
   * @param yesCallback
   *          What to do when the "yes" button is pressed
   * @param noCallback
   *          What to do when the "no" button is pressed
   * @param yesPictos
   *          A Pictos icon to display for the "yes" button
   * @param noPictos
   *          A Pictos icon to display for the "no" button
   */
  public void showMessage(String message, boolean showBar, boolean animateBar,
                          final Runnable yesCallback, final Runnable noCallback,
                          String yesPictos, String noPictos) {
    boolean loadingIndicatorWasVisible =
        loadingIndicator.getVisibility() == View.VISIBLE;
    // The enabled flag doubles as "bar is animated"; it is set from showBar && animateBar below.
    boolean loadingIndicatorWasAnimated = loadingIndicator.isEnabled();
    wasShowingMessage = isShowingMessage();
    // Dropping the listener stops a pending hideLoadingIndicator from setting the bar GONE after
    // this call has shown it again.
    loadingIndicator.animate().setListener(null);
    loadingIndicator.setVisibility(showBar ? View.VISIBLE : View.GONE);
    if (!animateBar) {
      loadingIndicator.clearAnimation();
    }
    loadingIndicator.setEnabled(showBar && animateBar);
    // Cleared so the delayed dropLoadingMessage may start the slide even if a hide was under way.
    hidingLoadingIndicator = false;
    if (!loadingIndicatorWasVisible) {
      animateInLoadingIndicator();
    }

    // A bar that was visible but static shrinks out first, and the message drops in only after
    // that; otherwise the message drops in at once.
    if (!loadingIndicatorWasAnimated && loadingIndicatorWasVisible
        && animateBar) {
      shrinkLoadingIndicator(new Runnable() {
        @Override
        public void run() {
          displayMessageInActionBar();
        }
      });
    } else {
      displayMessageInActionBar();
    }

    loadingMessage.setText(message);
    noIcon.setVisibility(noCallback == null ? View.GONE : View.VISIBLE);
    noIcon.setText(noPictos);
    // Listeners are set even for null callbacks; a GONE icon receives no clicks, so a null
    // callback is not reached through a hidden icon.
    noIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        noCallback.run();
      }
    });
    yesIcon.setVisibility(yesCallback == null ? View.GONE : View.VISIBLE);
    yesIcon.setText(yesPictos);
    yesIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        yesCallback.run();
      }
    });
  }

  /**
   * See {@link #showMessage(String, boolean, boolean, Runnable, Runnable, String, String)}
   */
  public void showMessage(String message, boolean showBar, boolean animateBar,
                          Runnable yesCallback, final Runnable noCallback) {
    // Default Pictos glyphs for the yes and no icons.
    showMessage(message, showBar, animateBar, yesCallback, noCallback, "3", "[");
  }

  /**
   * A version of {@link #showMessage(String, boolean, boolean, Runnable, Runnable, String, String)} that does not display activity
   * indicators or allow the user to cancel the load.
   * @param message
   */
  public void showMessage(String message) {
    showMessage(message, false, false, null, null);
  }

  /**
   * A version of {@link #showMessage(String, boolean, boolean, Runnable, Runnable, String, String)} that will display a loading indicator,
   * but do nothing when the loading indicator is tapped.
   * @param message
   */
  public void showMessageWithBar(String message) {
    showMessage(message, true, false, null, null);
  }

  /**
   * A version of {@link #showMessage(String, boolean, boolean, Runnable, Runnable, String, String)} that will display an animated
   * loading indicator without a cancel button.
   * @param message
   */
  public void showMessageWithLoadingIndicator(String message) {
    showMessageWithLoadingIndicator(message, null);
  }

  /**
   * A version of {@link #showMessage(String, boolean, boolean, Runnable, Runnable, String, String)} that will display an animated
   * loading indicator and a cancel button that runs the given callback.
   * @param message
   */
  public void showMessageWithLoadingIndicator(String message, Runnable cancelCallback) {
    showMessage(message, true, true, null, cancelCallback);
  }

  /**
   * A version of {@link #showMessage(String, boolean, boolean, Runnable, Runnable, String, String)} that will display an animated
   * loading indicator and a cancel button that runs the given callback.
   * @param message
   */
  public void showCancelableLoadingMessage(String message, Runnable cancelCallback) {
    showMessage(message, true, true, null, cancelCallback);
  }



  /**
   * A version of {@link #showMessage(String, boolean, boolean, Runnable, Runnable, String, String)} that will display an actionable
   * message, but no loading indicator.
   * @param message
   * @param yesCallback
   * @param noCallback
   */
  public void showActionableMessage(String message, Runnable yesCallback,
                                    Runnable noCallback) {
    showMessage(message, false, false, yesCallback, noCallback);
  }

  /**
   * A version of {@link #showMessage(String, boolean, boolean, Runnable, Runnable, String, String)} that will display an actionable
   * message, but no loading indicator.
   * @param message
   * @param yesCallback
   * @param noCallback
   */
  public void showActionableMessageWithIcons(String message,
                                             Runnable yesCallback,
                                             Runnable noCallback,
                                             String yesIcon, String noIcon) {
    showMessage(message, false, false, yesCallback, noCallback, yesIcon, noIcon);
  }

  /**
   * Shows a message with a retry and cancel message. Though the retry and loading messages
   * appear the same, having separate methods allows for different language where necessary.
   * @param message
   * @param retry
   * @param retryMsg
   * @param cancel      run after the message has been hidden on cancel, may be null.
   */
  public void showTimeoutMessage(final String message,
                                 final String retryMsg,
                                 final Runnable retry,
                                 final Runnable cancel) {
    // Yes switches to the loading indicator before running retry; no hides the message, with
    // cancel passed to hideMessage as its afterHide.
    showActionableMessageWithIcons(message, new Runnable() {
      public void run() {
        showMessageWithLoadingIndicator(retryMsg);
        retry.run();
      }
    }, new Runnable() {
      public void run() {
        if (cancel != null) {
          hideMessage(cancel);
        } else {
          hideMessage();
        }
        
      }
    }, "9", "[");
  }
    
  /**
   * A version of {@link #showTimeoutMessage(String, String, Runnable, Runnable)} without allowing the caller to do any cancel cleanup.
   * @param message
   * @param loadingMessage
   * @param retry
   */
  public void showTimeoutMessage(String message, String loadingMessage, Runnable retry) {
    showTimeoutMessage(message, loadingMessage, retry, null);
  }

  public void hideCancel() {
  }

  public void setNextLoadInstant() {
  }

  public void setLogoAreaBack(Runnable r) {
  }

  public boolean isShowingMessage() {
    return showingMessage;
  }

  @SuppressWarnings("deprecation")
  public void setIcon(Drawable icon) {
    ab.setIcon(icon);
  }

  /**
   * Sets the Home / Up option to have the up directional arrow
   * @param isEnabled - Whether or not to set it.
   */
  public void setDisplayHomeAsUpEnabled(boolean isEnabled) {
    ab.setDisplayHomeAsUpEnabled(isEnabled);
  }

  /**
   * Sets whether or not the home button is enabled.
   * @param isEnabled
   */
  public void setHomeButtonEnabled(boolean isEnabled) {
    ab.setHomeButtonEnabled(isEnabled);
  }

  public void notifyPrepareOptionsMenu(Menu menu) {
    // Rebuilt on every prepare so it matches the current menu.
    optionsMenuItems.clear();
    for (int i = 0; i < menu.size(); i++) {
      optionsMenuItems.add(menu.getItem(i));
      // Single-character titles are Pictos icons.
      if (menu.getItem(i).getTitle().length() == 1) {
        SpannableString s = new SpannableString(menu.getItem(i).getTitle());
        s.setSpan(new PictosSpan(), 0, s.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        menu.getItem(i).setTitle(s);
      }

      // The overflow icon starts out hidden.
      if (menu.getItem(i).getItemId() == R.id.action_overflow) {
        menu.getItem(i).setVisible(false);
      }
    }
  }

  public void notifyDragToRefresh(float y, final Runnable refreshCallback) {
    // -1 marks that no drag start is recorded; notifyDragFinished and hideMessage reset it.
    if (!draggingToRefresh && firstDragY == -1) {
      firstDragY = y;
    }
    // Pull mode starts only after dragging toPx(15) past the start point, and only when no message
    // is shown and the drawer is fully closed.
    if (!draggingToRefresh && y - firstDragY > DisplayUtils.toPx(15)
        && !showingMessage && !drawerOpened) {
      draggingToRefresh = true;
      showMessageWithBar("Pull to refresh...");
    }

    int width = window.getWindowManager().getDefaultDisplay().getWidth();
    int height = window.getWindowManager().getDefaultDisplay()
        .getHeight();

    if (draggingToRefresh) {
      // The first toPx(50) of travel does not grow the bar; negative values clamp to scale 0.
      float draggedDistance = (y - firstDragY) - DisplayUtils.toPx(50);
      float draggedPercent = draggedDistance / height;
      if (loadingIndicator.getMeasuredWidth() > 0) {
        // Example: window 1080 by 1920, bar 540 wide, travel toPx(50) + 192 gives draggedPercent
        // 0.1 and scale 0.1 * 5 * (1080 / 540) = 1.0.
        loadingIndicator.setScaleX(Math.max(0, draggedPercent * 5
            * ((float) width / loadingIndicator.getMeasuredWidth())));
      }
    }

    // Refresh fires once the scaled bar is wider than the window; drag state is reset and any
    // message hidden before refreshCallback runs, so the callback may show a new one.
    if (draggingToRefresh
        && loadingIndicator.getMeasuredWidth() * loadingIndicator.getScaleX() > width) {
      loadingIndicator.setEnabled(true);
      notifyDragFinished();
      refreshCallback.run();
    }
  }

  public void notifyDragFinished() {
    if (draggingToRefresh) {
      // Springs back: scale to 1 and fade out over 100 ms.
      loadingIndicator.animate().setDuration(100).scaleX(1).alpha(0);
      draggingToRefresh = false;
      firstDragY = -1;
      refreshing = false;
      if (showingMessage) {
        hideMessage();
      }
    }
  }

  /**
   * @param amt
   *          This goes from 0 to 1 as the drawer is dragged open.
   *          Note: 1 means the drawer IS OPEN.
   */
  protected void notifyDrawerSlide(float amt) {
    // Any nonzero amount counts as open, which disables the spinner and home button.
    drawerOpened = amt != 0;
    // Taking care of list nav locks
    if (spinner != null) {
      spinner.setEnabled(!drawerOpened);
    }

    // Taking care of home button enable
    ab.setHomeButtonEnabled(!drawerOpened);

    // Taking care of ActionItems slide
    for (MenuItem i : optionsMenuItems) {
      View itemView = window.findViewById(i.getItemId());
      // Do not slide stuff in the always visible section of actionbar
      if (i.getGroupId() != R.id.menu_alwaysvisible) {
        if (itemView != null) {
          // Items shift and fade only past 40% open. At amt 0.9: translationX 50 * 0.5 = 25 px,
          // alpha 1 - 1.7 * 0.5 = 0.15.
          itemView.setTranslationX(amt > .4f ? 50 * (amt - .4f) : 0);
          itemView.findViewById(i.getItemId()).setAlpha(amt > .4f ? (1 - 1.7f * (amt - .4f)) : 1);
        }
      }
    }
  }

  /**
   * True when the device has no hardware menu key, so the on-screen overflow item is used.
   */
  protected boolean animateOverflowIcon() {
    return !ViewConfiguration.get(window.getContext()).hasPermanentMenuKey();
  }

  /**
   * Fades and slides the action bar contents in (when animateDown is true) or out.
   */
  protected void animateActionBar(final boolean animateDown, final Runnable afterAnimate) {

    // Animate action items
    for (final MenuItem i : optionsMenuItems) {
      // Animate in the overflow menu button
      if (animateOverflowIcon() && !wasShowingMessage) {
        // Items with titles longer than one character are not Pictos icons.
        if (i.getTitle().length() > 1) {
          // With an on-screen overflow and no earlier message, text-titled items hide and the
          // overflow item shows during the animation; the end listener reverses this.
          i.setVisible(false);
        }
        if (i.getItemId() == R.id.action_overflow) {
          i.setVisible(true);
        }
      }

      if (!animateOverflowIcon()) {
        // Without an on-screen overflow button the overflow item stays hidden.
        if (i.getItemId() == R.id.action_overflow) {
          i.setVisible(false);
        }
      }

      final View menuView = window.findViewById(i.getItemId());
      // Only views that need a change are animated: in when fully transparent, out when still
      // visible.
      if (menuView != null
          && (animateDown && menuView.getAlpha() == 0 || !animateDown
              && menuView.getAlpha() > 0)) {
        if (animateDown) {
          // Starts 20 px low so it rises into place.
          menuView.setTranslationY(20);
        }
        menuView
          .animate()
          .setDuration(ANIMATION_DURATION)
          .setInterpolator(ANIMATION_INTERPOLATOR)
          .alpha(animateDown ? 1 : 0)
          .translationY(animateDown ? 0 : 20);
      }
    }

    // Animate some other items
    // We don't really care about selected navigation mode cause it's not a big deal to make them
    // visible when they're not meant to for a few milliseconds...
    if (spinner != null) {
      spinner.animate().alpha(
          animateDown ? 1 : 0).translationY(animateDown ? 0 : 20);

    }
    if (title != null) {
      title.animate().alpha(
          animateDown ? 1 : 0).translationY(animateDown ? 0 : 20);
    }
    icon.animate().alpha(animateDown ? 1 : 0).translationY(
        animateDown ? 0 : 20);
    
    // Title, icon and up icon share the constructor's duration, so the up icon's end marks the end
    // of the set; the listener removes itself so later up icon animations do not rerun it.
    upIcon.animate().setListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {}
      @Override
      public void onAnimationRepeat(Animator animation) {}
      @Override
      public void onAnimationEnd(Animator animation) {
        upIcon.animate().setListener(null);

        // Text-titled items end visible only after animating in, and the overflow item is hidden
        // again.
        if (animateOverflowIcon()) {
          for (MenuItem i : optionsMenuItems) {
            if (i.getTitle().length() > 1) {
              i.setVisible(animateDown);
            }
            if (i.getItemId() == R.id.action_overflow) {
              i.setVisible(false);
            }
          }
        }

        if(afterAnimate != null) {
          afterAnimate.run();
        }
      }
      @Override
      public void onAnimationCancel(Animator animation) {}
    })
    .alpha(animateDown ? 1 : 0)
    .translationY(animateDown ? 0 : 20);
  }

  /**
   * Calls the {@link #animateActionBar(boolean, Runnable)} now with no after-the-fact job.
   * @param animateDown
   */
  protected void animateActionBar(boolean animateDown) {
    animateActionBar(animateDown, null);
  }

  /**
   * Runs the ActionBarLoadingDrop animation.
   */
  private void displayMessageInActionBar() {
    /**
     * This will prevent any icons that might be displayed from showing
     * up, since we want to prevent that while we are showing the loading
     * bar.
     */
    showingMessage = true;
    // Prepare for animation in..
    animateActionBar(false);
    // Animate in the loading drop
    displayMessageHandler.postDelayed(dropLoadingMessage, ANIMATION_DURATION);
  }

  /**
   * Hacky method to get around the fact that we can't hide
   * ActionItems and animate them.
   * @param visible - Should the actionItems be visible?
   */
  @SuppressWarnings("deprecation")
  protected void setActionItemsVisibility(boolean visible) {
    // The overflow item is never changed here.
    for (MenuItem i : optionsMenuItems) {
      if (i.getItemId() != R.id.action_overflow) {
        i.setVisible(visible);
      }
    }
  }

  /**
   * Bound to the looper of the thread that creates the manager; posted runnables run there.
   */
  Handler displayMessageHandler = new Handler();
  /**
   * Runs ANIMATION_DURATION ms after displayMessageInActionBar starts fading the bar contents out.
   * The slide starts only if no hide is under way, no animation is running and the bar is both
   * enabled (animated) and visible.
   */
  protected Runnable dropLoadingMessage = new Runnable() {
    @Override
    public void run() {
      setActionItemsVisibility(false);
      showCustomLoadingView();
      if (!hidingLoadingIndicator && loadingIndicator.getAnimation() == null
          && loadingIndicator.isEnabled()
          && loadingIndicator.getVisibility() == View.VISIBLE) {
        beginLoadingIndicatorSlide();
      }
    }
  };

  /**
   * Set when hideMessage arrives before the slide-in ends; the slide-in's end listener then
   * performs the hide.
   */
  boolean requestHide = false;
  /**
   * False from when the custom view is attached until its slide-in ends.
   */
  boolean doneShowingLoading = true;

  /**
   * Slides the loading layout into place and animates in its contents.
   */
  protected void showCustomLoadingView() {
    // Loading message is not already shown.
    if (ab.getDisplayOptions() != ActionBar.DISPLAY_SHOW_CUSTOM) {
      doneShowingLoading = false;
      ab.setCustomView(loadingLayout, new ActionBar.LayoutParams(
          ActionBar.LayoutParams.MATCH_PARENT,
          ActionBar.LayoutParams.MATCH_PARENT));

      // Reset the navigation mode to standard
      setInternalNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

      // Replaces all options, so title, home and up disappear while the message view is shown.
      ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
      // Starts 100 px above and slides down to 0 while fading in.
      ab.getCustomView().setTranslationY(-100);
      ab.getCustomView().animate().setDuration(ANIMATION_DURATION).setListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {}
        @Override
        public void onAnimationRepeat(Animator animation) {}
        @Override
        public void onAnimationEnd(Animator animation) {
          // If hideMessage ran before the slide finished, it only set requestHide; the hide
          // happens here.
          doneShowingLoading = true;
          if (requestHide && showingMessage) {
            hideMessage();
          }
        }
        @Override
        public void onAnimationCancel(Animator animation) {}
      }).setInterpolator(ANIMATION_INTERPOLATOR).translationY(0).alpha(1);    }
  }

  /**
   * Slides the accent bar down into position
   */
  protected void animateInLoadingIndicator() {
    // Starts 10 px low and transparent, then rises and fades in over 500 ms.
    loadingIndicator.setTranslationY(10);
    loadingIndicator.setAlpha(0);
    loadingIndicator.animate().setListener(null).setDuration(500).alpha(1)
        .translationY(0);
  }

  protected void shrinkLoadingIndicator(final Runnable afterShrink) {
    // Over 200 ms it fades, drops 10 px and resets any drag scale to 1; afterShrink runs from the
    // end callback.
    loadingIndicator.animate().setListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {}
      @Override
      public void onAnimationRepeat(Animator animation) {}
      @Override
      public void onAnimationEnd(Animator animation) {
        if (afterShrink != null) {
          afterShrink.run();
        }
      }
      @Override
      public void onAnimationCancel(Animator animation) {}
    }).setDuration(200).scaleX(1).alpha(0).translationY(10);
  }

  protected void beginLoadingIndicatorSlide() {
    // Clears any hide listener and restores full opacity before the loop starts.
    loadingIndicator.animate().setListener(null).alpha(1);
    Animation loadingAnim =
        AnimationUtils.loadAnimation(window.getContext(),
            R.anim.loading_animation);
    // 1500 ms per pass, repeated forever in alternating directions until clearAnimation.
    loadingAnim.setDuration(1500);
    loadingAnim.setRepeatCount(Animation.INFINITE);
    loadingAnim.setRepeatMode(Animation.REVERSE);
    loadingIndicator.startAnimation(loadingAnim);
  }

  /**
   * Hides the ActionBar loading screen and resets the action bar to its default state.
   */
  public void hideMessage(final Runnable afterHide) {
    /**
     * If we haven't done slide down, don't do slide up..
     * Set requestHide to true to make the loading slide down know that we want to hide now
     */
    if (!doneShowingLoading) {
      if (afterHide != null) {
        afterHide.run();
      }
      requestHide = true;
    } else if (!showingMessage) {
      if (afterHide != null) {
        afterHide.run();
      }
      return;
    } else {
      wasShowingMessage = false;
      refreshing = false;
      requestHide = false;
      showingMessage = false;
      firstDragY = -1;
      hideLoadingIndicator(new Runnable() {
        @Override
        public void run() {
          // Waits one ANIMATION_DURATION so the custom view's retreat below is under way before
          // the bar contents return.
          new Handler().postDelayed(new Runnable() {
            @Override
            @SuppressWarnings("deprecation")
            public void run() {
              for (MenuItem i : optionsMenuItems) {
                // Items are made visible at alpha 0 because animateActionBar(true) only animates
                // in views whose alpha is exactly 0.
                i.setVisible(true);
                View menuView = window.findViewById(i.getItemId());
                if (menuView != null) {
                  menuView.setAlpha(0);
                }
              }
              
              window.invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
              
              animateActionBar(true, afterHide);
              // Restores home-as-up, home and title; dropping DISPLAY_SHOW_CUSTOM removes the
              // message view.
              ab.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
              setInternalNavigationMode(navigationMode);
            }
          }, ANIMATION_DURATION); // Animate it in after drop down
          
          // Undoes the scaleX set by drag-to-refresh.
          loadingIndicator.setAlpha(0);
          loadingIndicator.setScaleX(1);
          View customView = ab.getCustomView();
          if (customView != null) {
            // Both properties run on the same animator and animate together; showCustomLoadingView
            // resets translationY to -100 before the next slide-in.
            customView.animate().alpha(0.2f);
            customView.animate().translationY(-100);
          }
        }
      });
    }
  }

  /**
   * Basic callback for hiding the loading message.
   */
  public void hideMessage() {
    hideMessage(null);
  }

  /**
   * Set while the loading indicator is being animated out.
   */
  private boolean hidingLoadingIndicator = false;
  protected void hideLoadingIndicator(final Runnable afterHiding) {
    // While true, dropLoadingMessage does not start the looping slide.
    hidingLoadingIndicator = true;
    loadingIndicator.animate().setListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {}
      @Override
      public void onAnimationRepeat(Animator animation) {}
      @Override
      public void onAnimationEnd(Animator animation) {
        // The listener removes itself so later animations on the bar do not repeat this cleanup;
        // clearAnimation stops the infinite slide.
        loadingIndicator.animate().setListener(null);
        loadingIndicator.setVisibility(View.GONE);
        loadingIndicator.clearAnimation();
        hidingLoadingIndicator = false;
        if (afterHiding != null) {
          afterHiding.run();
        }
      }
      @Override
      public void onAnimationCancel(Animator animation) {}
    }).setDuration(200).alpha(0).translationY(10);
  }
}
