/*
 * Binds an enumeration option row's views to its holder. inject looks up title, icon and container
 * in that order through the ButterKnife finder, casts each one to its widget type, and throws
 * IllegalStateException at the first missing id, so any fields bound before the failure stay set.
 * reset nulls all three fields so the holder no longer references the row's views.
 */
package com.hubspot.nps;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hubspot.R;

public class NPSFragment$NPSAdapter$EnumerationOptionViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.hubspot.nps.NPSFragment.NPSAdapter.EnumerationOptionViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.nps_answer_option_title);
    if (view == null) {
      throw new IllegalStateException("Required view with id '"
        + "2131821159"
        + "' for field 'title' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.title = (TextView) view;
    view = finder.findById(source, R.id.nps_answer_option_icon);
    if (view == null) {
      throw new IllegalStateException("Required view with id '"
        + "2131821160"
        + "' for field 'icon' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.icon = (TextView) view;
    view = finder.findById(source, R.id.nps_answer_option_container);
    if (view == null) {
      throw new IllegalStateException("Required view with id '"
        + "2131821158"
        + "' for field 'container' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.container = (RelativeLayout) view;
  }

  /**
   * Leaves the holder with null fields, so inject must run again before its views are used.
   */
  public static void reset(com.hubspot.nps.NPSFragment.NPSAdapter.EnumerationOptionViewHolder target) {
    target.title = null;
    target.icon = null;
    target.container = null;
  }
}
