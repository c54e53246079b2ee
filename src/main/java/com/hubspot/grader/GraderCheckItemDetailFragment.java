/*
 * Shows the details of one checklist item: the item's row at the top and a swipeable pager of text
 * pages beneath. The item sits in a static field, so setChecklistItem must be called before the
 * fragment is shown, and every instance sees the last item set. getTextLayout builds each page,
 * and on the how-to-fix page it shows a button that opens the item's how-to-fix link in a browser.
 */
package com.hubspot.grader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hubspot.R;
import com.hubspot.grader.report.ChecklistItem;
import com.hubspot.mrhand.grader.GraderCommonUtils;
import com.hubspot.tracking.Tracker;
import com.hubspot.utils.SideSwipeViewManager;

public class GraderCheckItemDetailFragment extends GraderFragment {
  LinearLayout topContainer;
  SideSwipeViewManager pager;
  Button actionButton;

  static ChecklistItem item;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Tracked each time the view is created.
    Tracker.track(getBaseActivity(), "grader_drilldown_details");
    return inflater.inflate(R.layout.grader_checkitemdetail, null);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (item != null) {
      initUiVariables();
    }
    initActionBar();
  }

  private void initActionBar() {
    getBaseActivity().getActionBarManager().setLogoAreaBack();
  }

  private void initUiVariables() {
    topContainer = getLinearLayout(R.id.grader_category_topcontainer);
    actionButton = getButton(R.id.grader_checkitemdetail_actionbutton);

    View v = getBaseActivity().getLayoutInflater().inflate(R.layout.grader_category_checkitem, null);
    GraderCommonUtils.populateGraderCheckItem(v, item);
    topContainer.addView(v);

    pager = new SideSwipeViewManager(getView(), R.id.grader_checkitemdetail_pager, R.id.grader_checkitemdetail_tabs,
        getResources().getColor(R.color.lightest_gray));

    // Up to three pages: the first two text entries, if present, and a how-to-fix page only for an
    // unchecked item with non-empty instructions. For example, a checked item with one text entry
    // gets a single page.
    if (item.text.size() > 0) {
      pager.addPictosTab("o");
      pager.addView(getTextLayout(item.text.get(0).header, item.text.get(0).text));
    }

    if (item.text.size() > 1) {
      pager.addPictosTab("E");
      pager.addView(getTextLayout(item.text.get(1).header, item.text.get(1).text));
    }

    if (!item.checked && item.howToFix.length() > 0) {
      pager.addPictosTab("T");
      pager.addView(getTextLayout(getString(R.string.grader_howtofix_title), item.howToFix));
    }
  }

  /** Load a text layout from the inflator with a CTA if there is one for this item. */
  protected View getTextLayout(String title, String text) {
    LinearLayout textLayout = (LinearLayout) getBaseActivity().getLayoutInflater().inflate(R.layout.grader_checkitemdetail_text, null);
    TextView header = getTextView(textLayout, R.id.grader_checkitemdetail_header);
    TextView body = getTextView(textLayout, R.id.grader_checkitemdetail_body);
    Button cta = getButton(textLayout, R.id.grader_checkitemdetail_actionbutton);

    header.setText(title);
    // Strips anchor tags but keeps their text: 'See <a href="x">docs</a>.' becomes 'See docs.'
    // before trimming.
    body.setText(text.replace("</a>", "").replaceAll("<a\\b[^>]*>", "").trim());

    // The button shows only when the page text equals the item's how-to-fix string; otherwise it
    // keeps the visibility set in the layout.
    if (text.equals(item.howToFix)) {
      cta.setVisibility(View.VISIBLE);
    }

    cta.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Tracker.track(getBaseActivity(), "grader_cta_clicked");
        // Opens the how-to-fix link with whatever app handles a view intent for it.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.howToFixLink));
        startActivity(browserIntent);
      }
    });

    return textLayout;
  }

  @Override
  protected void onAnimationFinishedAfterCreation() {
  }

  /** Set the checklistItem to show the details for. */
  public void setChecklistItem(ChecklistItem checklistItem) {
    item = checklistItem;
  }

  @Override
  public String getTitle() {
    return getString(R.string.grader_checklist_title);
  }
}
