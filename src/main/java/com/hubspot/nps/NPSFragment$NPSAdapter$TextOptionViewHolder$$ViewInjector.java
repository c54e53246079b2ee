/*
 * Binds the single EditText of a text answer row to the holder's placeholder field and throws
 * IllegalStateException if the id is absent; reset nulls it, and the holder's watcher field is
 * neither set nor cleared here.
 */
package com.hubspot.nps;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.hubspot.R;

public class NPSFragment$NPSAdapter$TextOptionViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.hubspot.nps.NPSFragment.NPSAdapter.TextOptionViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.nps_answer_text);
    if (view == null) {
      throw new IllegalStateException("Required view with id '"
        + "2131821170"
        + "' for field 'placeholder' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.placeholder = (EditText) view;
  }

  public static void reset(com.hubspot.nps.NPSFragment.NPSAdapter.TextOptionViewHolder target) {
    target.placeholder = null;
  }
}
