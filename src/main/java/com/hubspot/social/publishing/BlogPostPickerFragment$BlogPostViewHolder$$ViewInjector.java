/*
 * Binds a blog post row's indicator dot, title and last-updated text from the given source into
 * the holder's fields, casting each found view to its field type. Each view is required, and a
 * missing one throws IllegalStateException. Binding stops at the first missing view, leaving later
 * fields unset.
 */
package com.hubspot.social.publishing;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hubspot.R;
import com.hubspot.view.DotIndicatorView;

public class BlogPostPickerFragment$BlogPostViewHolder$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final com.hubspot.social.publishing.BlogPostPickerFragment.BlogPostViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.compose_attachment_item_indicator);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820621' for field 'indicator' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast throws ClassCastException if the layout puts a different view type at this id.
    target.indicator = (DotIndicatorView) view;
    view = finder.findById(source, R.id.compose_attachment_row_title);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820622' for field 'title' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.title = (TextView) view;
    view = finder.findById(source, R.id.compose_attachment_row_lastupdated);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131820623' for field 'updatedTime' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.updatedTime = (TextView) view;
  }

  /**
   * Nulls the three fields so the holder no longer references the row's views.
   */
  public static void reset(com.hubspot.social.publishing.BlogPostPickerFragment.BlogPostViewHolder target) {
    target.indicator = null;
    target.title = null;
    target.updatedTime = null;
  }
}
