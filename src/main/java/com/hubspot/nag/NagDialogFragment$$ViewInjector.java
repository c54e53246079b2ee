/*
 * Finds the view with id nag_text through the Finder in source and assigns it to the fragment's
 * nagText field. A missing view throws IllegalStateException; reset sets the field back to null.
 */
package com.hubspot.nag;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hubspot.R;

public class NagDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.hubspot.nag.NagDialogFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.nag_text);
    if (view == null) {
        throw new IllegalStateException("Required view with id '2131821138' for field 'nagText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.nagText = (TextView) view;
  }

  public static void reset(com.hubspot.nag.NagDialogFragment target) {
    target.nagText = null;
  }
}
