/*
 * Fills grader UI views from report data. populateGraderProgressView shows a category's icon and
 * name, a "checked / total" count and a segmented bar drawn by configureProgBar;
 * populateGraderCheckItem shows one checklist item's title next to a glyph that depends on whether
 * it is checked. Both pass their icon view through DisplayUtils.pictosifyTextView.
 */
package com.hubspot.mrhand.grader;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hubspot.BaseFragment;
import com.hubspot.R;
import com.hubspot.grader.report.Category;
import com.hubspot.grader.report.Checklist;
import com.hubspot.grader.report.ChecklistItem;
import com.hubspot.utils.DisplayUtils;

/**
 * utils for handling common actions in grader
 */
public class GraderCommonUtils {
  public static void populateGraderProgressView(View v, Category category, Checklist checklist) {
    TextView icon = BaseFragment.getTextView(v, R.id.grader_progress_icon);
    TextView title = BaseFragment.getTextView(v, R.id.grader_progress_title);
    TextView progText = BaseFragment.getTextView(v, R.id.grader_progress_text);
    LinearLayout progBar = BaseFragment.getLinearLayout(v, R.id.grader_progress_bar);

    // The count text reads like "3 / 7", and the bar gets one segment per checklist item with the
    // first checkedCount segments filled.
    configureProgBar(v.getContext(), progBar, checklist.checkedCount, checklist.totalCount);
    progText.setText(checklist.checkedCount + " / " + checklist.totalCount);
    icon.setText(category.icon);
    DisplayUtils.pictosifyTextView(icon);
    title.setText(v.getResources().getString(category.nameResourceId));
  }

  public static void populateGraderCheckItem(View v, ChecklistItem item) {
    TextView icon = BaseFragment.getTextView(v, R.id.grader_checklist_icon);
    TextView title = BaseFragment.getTextView(v, R.id.grader_checklist_title);

    DisplayUtils.pictosifyTextView(icon);
    // Checked items get "3" in holo_green_dark, unchecked ones "r" in light gray.
    if (item.checked) {
      icon.setText("3");
      icon.setTextColor(v.getContext().getResources().getColor(android.R.color.holo_green_dark));
    } else {
      icon.setText("r");
      icon.setTextColor(Color.LTGRAY);
    }

    title.setText(item.title);
  }

  /**
   * Rebuilds the bar as checkTotal equal pieces, e.g. checkFull 3 and checkTotal 5 give three
   * orange-bordered pieces followed by two plain ones. A checkTotal of zero or less leaves the bar
   * empty, and a checkFull at or above checkTotal fills every piece.
   */
  public static void configureProgBar(Context context, LinearLayout progBar, int checkFull, int checkTotal) {
    //clear any existing
    progBar.removeAllViews();
    //create and add a new singular bar-piece-view per segment
    for (int barIndex = 0; barIndex < checkTotal; barIndex++) {
      LinearLayout barPiece = new LinearLayout(context);
      // Every piece gets the same weight of 1.0, so they share the bar's length evenly.
      barPiece.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT, 1.0f));
      // The plain border is always set first and then swapped for the orange one only on filled
      // pieces.
      barPiece.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.layout_border));
      if (barIndex < checkFull) {
        barPiece.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.layout_border_orange));
      }
      progBar.addView(barPiece);
    }
  }
}
