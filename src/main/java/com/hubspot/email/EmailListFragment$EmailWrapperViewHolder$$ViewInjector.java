/*
 * Binds every widget of an email list row to its EmailWrapperViewHolder field. Each id is looked
 * up through the ButterKnife finder in a fixed order, cast to the field's widget type and
 * assigned. A missing view throws IllegalStateException naming the field, so a layout lacking any
 * of the ten ids fails as soon as the holder is built, not at first use. The reset method clears
 * all ten fields.
 */
package com.hubspot.email;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hubspot.R;
import com.hubspot.view.DotIndicatorView;

public class EmailListFragment$EmailWrapperViewHolder$$ViewInjector {
  /**
   * Reached from the holder's constructor through ButterKnife.inject, with the freshly inflated
   * row as source. After it returns, every field is non-null, which getViewForItem relies on when
   * it sets texts and visibility without checks.
   */
  public static void inject(final ButterKnife.Finder finder, final EmailListFragment.EmailWrapperViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.email_list_item_root);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820864' for field 'root' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast is not checked against the layout: if a different widget type is declared under
    // this id, a ClassCastException is thrown instead of IllegalStateException.
    target.root = (RelativeLayout) view;
    view = finder.findById(source, R.id.email_list_item_indicator);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820865' for field 'indicator' was not found. If this view is optional add '@Optional' annotation.");
    }
    // getViewForItem sets this indicator's color from the email's state.
    target.indicator = (DotIndicatorView) view;
    view = finder.findById(source, R.id.email_list_item_title);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820866' for field 'title' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.title = (TextView) view;
    view = finder.findById(source, R.id.email_list_item_datetime);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820867' for field 'dateTime' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.dateTime = (TextView) view;
    view = finder.findById(source, R.id.email_list_item_status);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820869' for field 'status' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.status = (TextView) view;
    view = finder.findById(source, R.id.email_list_item_status_detail);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820870' for field 'statusDetail' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.statusDetail = (TextView) view;
    view = finder.findById(source, R.id.email_list_item_metrics_container);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820871' for field 'metricsContainer' was not found. If this view is optional add '@Optional' annotation.");
    }
    // This container groups the three counters below. The fragment shows or hides it as a whole,
    // while the delivered, opened and clicked texts are filled one by one.
    target.metricsContainer = (LinearLayout) view;
    view = finder.findById(source, R.id.email_list_item_delivered);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820873' for field 'delivered' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.delivered = (TextView) view;
    view = finder.findById(source, R.id.email_list_item_opened);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820875' for field 'opened' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.opened = (TextView) view;
    view = finder.findById(source, R.id.email_list_item_clicked);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820877' for field 'clicked' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.clicked = (TextView) view;
  }

  /**
   * Drops all ten widget references so the holder stops holding the row's views. Any field read
   * after this is null until inject runs again.
   */
  public static void reset(EmailListFragment.EmailWrapperViewHolder target) {
    target.root = null;
    target.indicator = null;
    target.title = null;
    target.dateTime = null;
    target.status = null;
    target.statusDetail = null;
    target.metricsContainer = null;
    target.delivered = null;
    target.opened = null;
    target.clicked = null;
  }
}
