/*
 * Binds the views of an inflated contact detail layout to ContactDetailFragment's fields and
 * clears them again. inject looks up each required id through the Finder in the source and casts
 * the view to the field's type. When a view is absent it throws an IllegalStateException naming
 * the field. reset sets the same seventeen fields back to null.
 */
package com.hubspot.contacts;

import android.view.View;

import butterknife.ButterKnife;

import com.hubspot.R;

public class ContactDetailFragment$$ViewInjector {
  /**
   * Runs the lookups in a fixed order and stops at the first missing view. Fields assigned before
   * the failure stay set on the target, and later ones keep their old values. The single view
   * variable is reused for every lookup.
   */
  public static void inject(ButterKnife.Finder finder, final com.hubspot.contacts.ContactDetailFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.contacts_outercontainer);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820685' for field 'outerContainer' was not found. If this view is optional add '@Optional' annotation.");
    }
    // outerContainer, divider and tabsContainer are typed as plain View, so they are stored
    // without a cast. Every other field is cast, and a layout whose view has a different class
    // fails at the cast with a ClassCastException.
    target.outerContainer = view;
    view = finder.findById(source, R.id.contacts_detail_headercontainer);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820687' for field 'headerContainer' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.headerContainer = (android.widget.LinearLayout) view;
    view = finder.findById(source, R.id.contacts_detail_header);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820688' for field 'namePictureHeader' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.namePictureHeader = (android.widget.RelativeLayout) view;
    view = finder.findById(source, R.id.contacts_detail_headername);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820691' for field 'name' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.name = (android.widget.TextView) view;
    view = finder.findById(source, R.id.contacts_detail_icon);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820690' for field 'icon' was not found. If this view is optional add '@Optional' annotation.");
    }
    // icon and miniIcon must be Volley NetworkImageView instances, because the fragment later
    // loads image URLs into them through the image loader.
    target.icon = (com.android.volley.toolbox.NetworkImageView) view;
    view = finder.findById(source, R.id.contacts_detail_twitterhandle);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820692' for field 'handle' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.handle = (android.widget.TextView) view;
    view = finder.findById(source, R.id.contacts_detail_phonenumber);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820693' for field 'phone' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.phone = (android.widget.TextView) view;
    view = finder.findById(source, R.id.contacts_detail_emailaddr);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820694' for field 'email' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.email = (android.widget.TextView) view;
    view = finder.findById(source, R.id.contacts_detail_divider);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820695' for field 'divider' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.divider = view;
    view = finder.findById(source, R.id.contacts_detail_summary);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820696' for field 'summaryContainer' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.summaryContainer = (android.widget.LinearLayout) view;
    view = finder.findById(source, R.id.contacts_detail_stage);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820697' for field 'stage' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.stage = (android.widget.TextView) view;
    view = finder.findById(source, R.id.contacts_detail_lasttouch);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820698' for field 'lastTouch' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.lastTouch = (android.widget.TextView) view;
    view = finder.findById(source, R.id.contacts_detail_firsttouch);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820699' for field 'firstTouch' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.firstTouch = (android.widget.TextView) view;
    view = finder.findById(source, R.id.contacts_details_tabpager);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820686' for field 'viewPager' was not found. If this view is optional add '@Optional' annotation.");
    }
    // viewPager takes the SideSwipeViewPager type, while the fragment itself reaches the same
    // pager id through SideSwipeViewManager.
    target.viewPager = (com.hubspot.view.SideSwipeViewPager) view;
    view = finder.findById(source, R.id.contacts_detail_tabscontainer);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820700' for field 'tabsContainer' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tabsContainer = view;
    view = finder.findById(source, R.id.contacts_detail_optionstabs);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820702' for field 'tabBar' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tabBar = (android.widget.RelativeLayout) view;
    view = finder.findById(source, R.id.contacts_detail_icon_mini);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820701' for field 'miniIcon' was not found. If this view is optional add '@Optional' annotation.");
    }
    // miniIcon is the last lookup, so reaching the end of the method means all seventeen fields
    // are non-null.
    target.miniIcon = (com.android.volley.toolbox.NetworkImageView) view;
  }

  /**
   * Drops every reference inject set, over the same set of fields, so the fragment holds no views
   * once its layout is gone; calling it before inject only writes nulls.
   */
  public static void reset(com.hubspot.contacts.ContactDetailFragment target) {
    target.outerContainer = null;
    target.headerContainer = null;
    target.namePictureHeader = null;
    target.name = null;
    target.icon = null;
    target.handle = null;
    target.phone = null;
    target.email = null;
    target.divider = null;
    target.summaryContainer = null;
    target.stage = null;
    target.lastTouch = null;
    target.firstTouch = null;
    target.viewPager = null;
    target.tabsContainer = null;
    target.tabBar = null;
    target.miniIcon = null;
  }
}
