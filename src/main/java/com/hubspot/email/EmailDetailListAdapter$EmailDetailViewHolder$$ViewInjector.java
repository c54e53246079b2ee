/*
 * Binds the two TextViews of an email detail row's view holder. Each id is looked up through the
 * ButterKnife finder, and the code throws at once if a view is missing. A reset method drops both
 * references again.
 */
package com.hubspot.email;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hubspot.R;

public class EmailDetailListAdapter$EmailDetailViewHolder$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final EmailDetailListAdapter.EmailDetailViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.email_detail_information_header);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820860' for field 'header' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.header = (TextView) view;
    view = finder.findById(source, R.id.email_detail_information_value);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820861' for field 'value' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.value = (TextView) view;
  }

  /**
   * Nulls both fields so the holder no longer points at the row's views. inject must run again
   * before getView can use the holder.
   */
  public static void reset(EmailDetailListAdapter.EmailDetailViewHolder target) {
    target.header = null;
    target.value = null;
  }
}
