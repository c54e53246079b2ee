/*
 * Binds the three views of a timeline filter row to a view holder's fields: inject looks each one
 * up by resource ID through the ButterKnife finder, casts it to TextView or ImageView and stores
 * it, while reset sets the same fields back to null. The adapter's ButterKnife.inject call on a
 * newly inflated row supplies the holder as target and the row view as source.
 */
package com.hubspot.mrhand.contacts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hubspot.R;

public class TimelineFilterDialogFragment$TimelineFilterAdapter$TimelineFilterViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TimelineFilterDialogFragment.TimelineFilterAdapter.TimelineFilterViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.timeline_header_title);
    // Every view is required: a missing one aborts with IllegalStateException, and any fields
    // assigned before it stay set.
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.timeline_header_title + "' for field 'title' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.title = (TextView) view;
    view = finder.findById(source, R.id.timeline_icon);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.timeline_icon + "' for field 'icon' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.icon = (TextView) view;
    view = finder.findById(source, R.id.timeline_icon_drawable);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.timeline_icon_drawable + "' for field 'iconDrawable' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.iconDrawable = (ImageView) view;
  }

  public static void reset(TimelineFilterDialogFragment.TimelineFilterAdapter.TimelineFilterViewHolder target) {
    target.title = null;
    target.icon = null;
    target.iconDrawable = null;
  }
}
