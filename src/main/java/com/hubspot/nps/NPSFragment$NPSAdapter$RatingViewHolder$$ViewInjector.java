/*
 * Binds the seven views of a rating row to a RatingViewHolder. inject fetches each required id
 * through the ButterKnife finder, casts it to TextView, LinearLayout or RatingBar, and stores it
 * in the matching field, while reset nulls every one of those fields. Lookups run in a fixed
 * order, and the first missing id throws IllegalStateException naming the field. Fields bound
 * before that stay set and later ones are left untouched.
 */
package com.hubspot.nps;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hubspot.R;

public class NPSFragment$NPSAdapter$RatingViewHolder$$ViewInjector {
  /**
   * source is what the finder searches, here the row view handed to RatingViewHolder's
   * constructor. Each cast assumes the widget for that id has the declared class, otherwise a
   * ClassCastException is thrown.
   */
  public static void inject(ButterKnife.Finder finder, final com.hubspot.nps.NPSFragment.NPSAdapter.RatingViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.nps_rating_unsatisfied_text);
    if (view == null) {
      throw new IllegalStateException("Required view with id '"
        + "2131821167"
        + "' for field 'unsatisfied' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.unsatisfied = (TextView) view;
    view = finder.findById(source, R.id.nps_rating_satisfied_text);
    if (view == null) {
      throw new IllegalStateException("Required view with id '"
        + "2131821168"
        + "' for field 'satisfied' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.satisfied = (TextView) view;
    view = finder.findById(source, R.id.nps_answer_rating_subtitle);
    if (view == null) {
      throw new IllegalStateException("Required view with id '"
        + "2131821164"
        + "' for field 'subtitle' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.subtitle = (TextView) view;
    view = finder.findById(source, R.id.nps_answer_rating_text);
    if (view == null) {
      throw new IllegalStateException("Required view with id '"
        + "2131821163"
        + "' for field 'ratingNumber' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.ratingNumber = (TextView) view;
    view = finder.findById(source, R.id.nps_answer_rating_prompt);
    if (view == null) {
      throw new IllegalStateException("Required view with id '"
        + "2131821165"
        + "' for field 'prompt' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.prompt = (TextView) view;
    view = finder.findById(source, R.id.nps_rating_text_container);
    if (view == null) {
      throw new IllegalStateException("Required view with id '"
        + "2131821162"
        + "' for field 'textContainer' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.textContainer = (LinearLayout) view;
    // The rating bar is bound last, so a missing earlier id keeps it from being set at all.
    view = finder.findById(source, R.id.nps_answer_ratingbar);
    if (view == null) {
      throw new IllegalStateException("Required view with id '"
        + "2131821166"
        + "' for field 'ratingBar' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.ratingBar = (RatingBar) view;
  }

  /**
   * Clears all seven references on the holder. The fragment's rating listener captured the views
   * directly, so it keeps its own references regardless.
   */
  public static void reset(com.hubspot.nps.NPSFragment.NPSAdapter.RatingViewHolder target) {
    target.unsatisfied = null;
    target.satisfied = null;
    target.subtitle = null;
    target.ratingNumber = null;
    target.prompt = null;
    target.textContainer = null;
    target.ratingBar = null;
  }
}
