/*
 * Binds the icon, name and count text views of a group row to a
 * StarredPropertyAndGroupAdapter.GroupViewHolder; ButterKnife.inject in the adapter's getGroupView
 * reaches it. Each view is looked up by id through the given finder and cast to its field's type,
 * and a missing view stops binding with an IllegalStateException that names the field.
 */
package com.hubspot.contacts;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hubspot.R;

public class StarredPropertyAndGroupAdapter$GroupViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final StarredPropertyAndGroupAdapter.GroupViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.contacts_detail_groupicon);
    // Lookups run in field order, so fields assigned before a missing view keep their views when
    // the exception is thrown.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820710' for field 'icon' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.icon = (TextView) view;
    view = finder.findById(source, R.id.contacts_detail_groupname);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820711' for field 'groupName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.groupName = (TextView) view;
    view = finder.findById(source, R.id.contacts_detail_count);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820712' for field 'count' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.count = (TextView) view;
  }

  /**
   * After this, all three fields are null until inject runs again.
   */
  public static void reset(StarredPropertyAndGroupAdapter.GroupViewHolder target) {
    target.icon = null;
    target.groupName = null;
    target.count = null;
  }
}
