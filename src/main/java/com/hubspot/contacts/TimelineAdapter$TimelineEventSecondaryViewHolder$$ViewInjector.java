/*
 * Binds the two text views of a secondary timeline panel holder by finding their ids in the given
 * source through a ButterKnife finder, and clears them in reset. inject must run before the
 * holder's fields are read.
 */
package com.hubspot.contacts;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hubspot.R;

public class TimelineAdapter$TimelineEventSecondaryViewHolder$$ViewInjector {
  /**
   * Looks up each view in turn and throws IllegalStateException at the first missing one; a field
   * bound before the failure stays set.
   */
  public static void inject(ButterKnife.Finder finder, final com.hubspot.contacts.TimelineAdapter.TimelineEventSecondaryViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.timeline_secondary_top);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820744' for field 'secondaryTop' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.secondaryTop = (TextView) view;
    view = finder.findById(source, R.id.timeline_secondary_bottom);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820745' for field 'secondaryBottom' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.secondaryBottom = (TextView) view;
  }
  
  public static void reset(com.hubspot.contacts.TimelineAdapter.TimelineEventSecondaryViewHolder target) {
    target.secondaryTop = null;
    target.secondaryBottom = null;
  }
}
