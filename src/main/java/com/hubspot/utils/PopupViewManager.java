/*
 * Drives a popup layered inside a given RelativeLayout: it fills a content slot, fades and slides
 * the popup in and out, and routes apply and cancel to an optional PopupActionCallback. Apply and
 * cancel come from the popup's own buttons. When an ActionBarManager is supplied, they come
 * instead from the action bar message that show raises, and the popup's buttons and title are
 * hidden. Callbacks receive the first child of the content slot, or null when it is empty. Button
 * texts changed with setYes and setNo revert to defaults when a hide animation ends.
 */
package com.hubspot.utils;

import android.animation.Animator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hubspot.ActionBarManager;
import com.hubspot.R;

public class PopupViewManager {
    /**
     * Set true as soon as show runs and false only when the hide fade finishes, so isVisible still
     * reports true during the fade-out.
     */
    boolean visible = false;
    public static abstract class PopupActionCallback {
        public abstract boolean onApply(View content);
        public abstract void onCancel(View content);
    }

    RelativeLayout popupContainer;
    LinearLayout contentContainer;
    LinearLayout popupBottomContainer;
    LinearLayout controls;
    LinearLayout applyContainer;
    LinearLayout cancelContainer;
    LinearLayout darkener;
    TextView apply;
    TextView cancel;
    TextView applyIcon;
    TextView cancelIcon;
    TextView title;

    PopupActionCallback callback;
    ActionBarManager actionBar;

    public PopupViewManager(RelativeLayout popupView) {
        this(popupView, null);
    }

    public PopupViewManager(RelativeLayout popupView, ActionBarManager actionBar) {
        popupContainer = popupView;
        popupContainer.setAlpha(0);
        popupContainer.setVisibility(View.GONE);

        this.actionBar = actionBar;

        title = (TextView)popupContainer.findViewById(R.id.popup_title);
        contentContainer = (LinearLayout)popupContainer.findViewById(R.id.popup_container);
        popupBottomContainer = (LinearLayout)popupContainer.findViewById(R.id.popup_bottom_container);
        controls = (LinearLayout)popupContainer.findViewById(R.id.popup_controls);
        applyContainer = (LinearLayout)popupContainer.findViewById(R.id.popup_apply_container);
        cancelContainer = (LinearLayout)popupContainer.findViewById(R.id.popup_cancel_container);
        apply = (TextView)popupContainer.findViewById(R.id.popup_apply);
        cancel = (TextView)popupContainer.findViewById(R.id.popup_cancel);
        applyIcon = (TextView)popupContainer.findViewById(R.id.popup_apply_icon);
        cancelIcon = (TextView)popupContainer.findViewById(R.id.popup_cancel_icon);
        darkener = (LinearLayout)popupContainer.findViewById(R.id.popup_darkener);

        DisplayUtils.pictosifyTextView(applyIcon);
        DisplayUtils.pictosifyTextView(cancelIcon);

        // The bottom part starts 50 pixels up; show slides it to 0 and hide returns it here.
        popupBottomContainer.setTranslationY(-50);

        // A tap that reaches the container itself hides the popup without calling onApply or
        // onCancel.
        popupContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        applyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });

        cancelContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    /**
     * Closing is left to the callback: the popup hides only when onApply returns true, so
     * returning false keeps it open. With no callback set, apply just hides.
     */
    protected void apply() {
        if (callback != null) {
            if (contentContainer.getChildCount() > 0) {
                if (callback.onApply(contentContainer.getChildAt(0))) {
                    hide();
                }
            }
            else {
                if (callback.onApply(null)) {
                    hide();
                }
            }
        }
        else {
            hide();
        }
    }

    /**
     * Unlike apply, cancel always hides, and it starts the hide before onCancel runs. Because the
     * hide is only started here, onCancel still sees the content while it fades out.
     */
    protected void cancel() {
        hide();

        if (callback != null) {
            if (contentContainer.getChildCount() > 0) {
                callback.onCancel(contentContainer.getChildAt(0));
            }
            else {
                callback.onCancel(null);
            }
        }
    }

    public void setCallback(PopupActionCallback callback) {
        this.callback = callback;
    }

    public void setContent(View content) {
        contentContainer.setVisibility(View.VISIBLE);
        contentContainer.removeAllViews();
        // Callbacks are given child 0 only, so one root view holding the whole content keeps all
        // of it reachable from onApply and onCancel.
        contentContainer.addView(content);
    }

    public void setContent(int id) {
        // With no parent passed, the inflated root gets no layout parameters from its XML
        // attributes; addView then gives it the container's defaults.
        setContent(LayoutInflater.from(popupContainer.getContext()).inflate(id, null));
    }

    public void noContent() {
        contentContainer.setVisibility(View.GONE);
    }

    public View findViewById(int id) {
        return contentContainer.findViewById(id);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void showButtons() {
        controls.setVisibility(View.VISIBLE);
    }

    public void hideButtons() {
        controls.setVisibility(View.GONE);
    }

    public void show() {
        visible = true;
        popupContainer.setVisibility(View.VISIBLE);

        // With an action bar, its message runs the same apply and cancel paths as the popup's
        // buttons, and the popup's own controls are hidden for this showing.
        if (actionBar != null) {
            actionBar.showActionableMessageWithIcons(title.getText().toString(), new Runnable() {
                @Override
                public void run() {
                    apply();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    cancel();
                }
            }, "3 ", "[");
            controls.setVisibility(View.GONE);
        }

        title.setVisibility(actionBar == null ? View.VISIBLE : View.GONE);

        // setListener(null) clears the end listener that a previous hide left on this animator.
        // Without it, that listener would fire when this fade-in ends and set the popup back to
        // GONE.
        popupContainer
                .animate()
                .setListener(null)
                .setDuration(150)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .alpha(1);

        popupBottomContainer
                .animate()
                .setDuration(150)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .translationY(0);

        // The darkener fades to half opacity over 500 ms, longer than the 150 ms popup fade; hide
        // sets it back to 0.2.
        darkener
            .animate()
            .setDuration(500)
            .alpha(0.5f);
    }

    /**
     * The runnable runs only after the fade-out ends and the popup is GONE, so code that needs the
     * popup fully closed belongs there.
     */
    public void hide(final Runnable callback) {
        if (actionBar != null) {
            actionBar.hideMessage();
        }

        popupContainer
                .animate()
                .setDuration(150)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new AnimationUtils.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        visible = false;

                        popupContainer.setVisibility(View.GONE);
                        if (callback != null) {
                            callback.run();
                        }

                        // Resetting the texts here means a setYes or setNo change lasts for one
                        // showing; set them again before each show.
                        applyIcon.setText("3");
                        cancelIcon.setText("[");
                        apply.setText("Apply");
                        cancel.setText("Cancel");
                    }
                })
                .alpha(0);

        darkener.animate().alpha(0.2f);

        popupBottomContainer
                .animate()
                .setDuration(150)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .translationY(-50);
    }

    public void hide() {
        hide(null);
    }

    public void setYes(String s) {
        apply.setText(s);
    }

    public void setYes(String i, String s) {
        applyIcon.setText(i);
        setYes(s);
    }

    public void setNo(String s) {
        cancel.setText(s);
    }

    public void setNo(String i, String s) {
        cancelIcon.setText(i);
        setNo(s);
    }

    public boolean isVisible() {
        return visible;
    }
}
