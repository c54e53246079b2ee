/*
 * Binds a question header's title and description views to a SurveyHeaderViewHolder through the
 * ButterKnife finder, throwing IllegalStateException if either id is absent, and reset nulls both.
 * The description view goes into the field named subtitle, which getView fills from the item's
 * description.
 */
package com.hubspot.nps;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hubspot.R;

public class NPSFragment$NPSAdapter$SurveyHeaderViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.hubspot.nps.NPSFragment.NPSAdapter.SurveyHeaderViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.nps_survey_question_title);
    if (view == null) {
      throw new IllegalStateException("Required view with id '"
        + "2131821156"
        + "' for field 'title' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.title = (TextView) view;
    view = finder.findById(source, R.id.nps_survey_question_description);
    if (view == null) {
      throw new IllegalStateException("Required view with id '"
        + "2131821157"
        + "' for field 'subtitle' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.subtitle = (TextView) view;
  }

  /**
   * Clears both references, so inject must run again before the holder is reused.
   */
  public static void reset(com.hubspot.nps.NPSFragment.NPSAdapter.SurveyHeaderViewHolder target) {
    target.title = null;
    target.subtitle = null;
  }
}
