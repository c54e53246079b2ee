/*
 * Binds the ten views of a timeline row holder from the row layout through a ButterKnife finder,
 * and clears them in reset. TimelineAdapter calls inject once, when it inflates a new row, and
 * keeps the holder as the row's tag, so every later bind of that row reads these fields. Every
 * lookup is required, and the casts assume each id names a view of the field's type.
 */
package com.hubspot.contacts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hubspot.R;

public class TimelineAdapter$TimelineEventViewHolder$$ViewInjector {
  /**
   * Lookups run in the listed order. The first id not found throws IllegalStateException, which
   * leaves earlier fields assigned and later ones untouched. A view of the wrong class makes its
   * cast throw ClassCastException instead.
   */
  public static void inject(ButterKnife.Finder finder, final com.hubspot.contacts.TimelineAdapter.TimelineEventViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.contacts_timeline_container);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820658' for field 'outerContainer' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.outerContainer = (ViewGroup) view;
    view = finder.findById(source, R.id.timeline_rightcontainer);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820737' for field 'rightContainer' was not found. If this view is optional add '@Optional' annotation.");
    }
    // TimelineAdapter fades in rightContainer alone for the first row of a reanimated stretch, so
    // it must be a LinearLayout.
    target.rightContainer = (LinearLayout) view;
    view = finder.findById(source, R.id.contacts_timeline_container_main);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820738' for field 'primary' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.primary = (ViewGroup) view;
    view = finder.findById(source, R.id.timeline_secondary_wrapper);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820742' for field 'secondaryWrapper' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.secondaryWrapper = (ViewGroup) view;
    view = finder.findById(source, R.id.contacts_timeline_secondary);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820743' for field 'secondary' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.secondary = (ViewGroup) view;
    view = finder.findById(source, R.id.timeline_header_title);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820740' for field 'title' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.title = (TextView) view;
    view = finder.findById(source, R.id.timeline_header_subtitle);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820741' for field 'subtitle' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.subtitle = (TextView) view;
    view = finder.findById(source, R.id.timeline_icon);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820735' for field 'icon' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.icon = (TextView) view;
    view = finder.findById(source, R.id.timeline_icon_drawable);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820736' for field 'iconDrawable' was not found. If this view is optional add '@Optional' annotation.");
    }
    // icon and iconDrawable share one slot, and the adapter shows one and hides the other for each
    // event.
    target.iconDrawable = (ImageView) view;
    view = finder.findById(source, R.id.timeline_rollup_container);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820739' for field 'rollupContainer' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.rollupContainer = (LinearLayout) view;
  }
  
  /**
   * Sets every field that inject binds back to null, so the holder no longer references the row's
   * views; any field read after this gives null.
   */
  public static void reset(com.hubspot.contacts.TimelineAdapter.TimelineEventViewHolder target) {
    target.outerContainer = null;
    target.rightContainer = null;
    target.primary = null;
    target.secondaryWrapper = null;
    target.secondary = null;
    target.title = null;
    target.subtitle = null;
    target.icon = null;
    target.iconDrawable = null;
    target.rollupContainer = null;
  }
}
