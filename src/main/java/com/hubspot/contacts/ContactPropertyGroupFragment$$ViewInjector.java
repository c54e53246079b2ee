/*
 * Binds the fragment's sticky-header list field to the view with the property-list id, and throws
 * IllegalStateException at once when that view is missing.
 */
package com.hubspot.contacts;

import android.view.View;

import butterknife.ButterKnife;

import com.hubspot.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ContactPropertyGroupFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.hubspot.contacts.ContactPropertyGroupFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.contacts_propertylist);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" +
              "2131820729" + "' for field 'propertyList' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.propertyList = (StickyListHeadersListView) view;
  }

  /**
   * Drops the fragment's reference to the bound list view.
   */
  public static void reset(com.hubspot.contacts.ContactPropertyGroupFragment target) {
    target.propertyList = null;
  }
}
