/*
 * Wires the promoted-streams dialog's two buttons, found in the given source view, to the
 * fragment's onLaterClicked and onAddNowClicked methods. Both views are required: a missing one
 * throws IllegalStateException.
 */
package com.hubspot.social.monitoring.promoted;

import android.view.View;

import butterknife.ButterKnife;

import com.hubspot.R;

public class PromotedStreamsDialogFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final com.hubspot.social.monitoring.promoted.PromotedStreamsDialogFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.promoted_stream_dialog_later);
    // The Later listener is attached before the Add now lookup, so a missing Add now view throws
    // after Later is already wired.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131821077' for method 'onLaterClicked' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onLaterClicked();
        }
      }
    );
    view = finder.findById(source, R.id.promoted_stream_dialog_add_now);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131821078' for method 'onAddNowClicked' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onAddNowClicked();
        }
      }
    );
  }

  /**
   * Has nothing to clear, since this binding only sets click listeners and stores no views in the
   * fragment.
   */
  public static void reset(com.hubspot.social.monitoring.promoted.PromotedStreamsDialogFragment target) {
  }
}
