/*
 * Binds the fragment's seven view fields from a layout root and wires two click handlers. For each
 * id, inject looks the view up through the ButterKnife finder, throws IllegalStateException if it
 * is missing, casts it to the field's type and stores it. The retweet and favorite views also get
 * listeners that call retweetPressed and favoritePressed on the target. reset nulls the same seven
 * fields.
 */
package com.hubspot.social.monitoring;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hubspot.R;

public class TweetDetailFragment$$ViewInjector {
  /**
   * source is whatever the finder can search; the fragment passes its inflated root. Lookups run
   * in order, so the first missing view aborts binding and the fields after it are left untouched.
   */
  public static void inject(ButterKnife.Finder finder, final TweetDetailFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.monitoring_reply);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131821100' for field 'reply' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast is not checked against the layout. A view of another type under this id fails with
    // ClassCastException rather than the IllegalStateException above.
    target.reply = (TextView) view;
    view = finder.findById(source, R.id.monitoring_retweet);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131821102' for field 'retweet' and method 'retweetPressed' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.retweet = (TextView) view;
    // target is final so the anonymous listener can capture it. The clicked view p0 is ignored,
    // which is why the handler takes no argument.
    view.setOnClickListener(
      new android.view.View.OnClickListener() { 
        @Override
        public void onClick(
          android.view.View p0) {
          target.retweetPressed();
        }
      });
    // The spinner is looked up right after its button because the fragment swaps the two while a
    // request runs.
    view = finder.findById(source, R.id.monitoring_retweet_spinner);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131821101' for field 'retweetSpinner' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.retweetSpinner = (ProgressBar) view;
    view = finder.findById(source, R.id.monitoring_favorite);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131821104' for field 'favorite' and method 'favoritePressed' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.favorite = (TextView) view;
    // Same wiring as retweet. Because the handler is set here during injection, favoritePressed
    // works without any listener code in the fragment.
    view.setOnClickListener(
      new android.view.View.OnClickListener() { 
        @Override
        public void onClick(
          android.view.View p0) {
          target.favoritePressed();
        }
      });
    view = finder.findById(source, R.id.monitoring_favorite_spinner);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131821103' for field 'favoriteSpinner' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.favoriteSpinner = (ProgressBar) view;
    view = finder.findById(source, R.id.monitoring_quote);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131821105' for field 'quote' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.quote = (TextView) view;
    view = finder.findById(source, R.id.monitoring_send);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131821106' for field 'send' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.send = (TextView) view;
  }

  /**
   * Only the field references are cleared. The click listeners set in inject stay on the views and
   * still reference the target.
   */
  public static void reset(TweetDetailFragment target) {
    target.reply = null;
    target.retweet = null;
    target.retweetSpinner = null;
    target.favorite = null;
    target.favoriteSpinner = null;
    target.quote = null;
    target.send = null;
  }
}
