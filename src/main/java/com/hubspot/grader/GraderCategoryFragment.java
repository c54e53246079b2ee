/*
 * Shows one grader category: a progress view built from the shared category and checklist at the
 * top, and below it a list of checklist items. Each item opens a detail fragment for that item.
 * Callers set the category and checklist before pushing the fragment, and the UI is built in
 * onActivityCreated once the layout is inflated.
 */
package com.hubspot.grader;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hubspot.R;
import com.hubspot.adapter.BaseAdapter;
import com.hubspot.annotations.TrackWith;
import com.hubspot.grader.report.Category;
import com.hubspot.grader.report.Checklist;
import com.hubspot.grader.report.ChecklistItem;
import com.hubspot.mrhand.grader.GraderCommonUtils;

import java.util.ArrayList;

@TrackWith("grader_drilldown")
public class GraderCategoryFragment extends GraderFragment {
  ListView checklistListView;
  LinearLayout topContainer;
  Handler handler;

  /**
   * Static, so every instance shares the last category and checklist set. Both are set before the
   * view is built; after a restore they are null, and the view stays empty.
   */
  static Category category;
  static Checklist checklist;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflates with no parent; the fragment manager attaches the returned view to the container.
    return inflater.inflate(R.layout.grader_category, null);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Without a checklist the list and progress view are skipped, but the action bar is still set
    // up.
    if (checklist != null) {
      initUiVariables();
    }
    initActionBar();
  }

  private void initActionBar() {
    getBaseActivity().getActionBarManager().setLogoAreaBack();
  }

  private void initUiVariables() {
    topContainer = getLinearLayout(R.id.grader_category_topcontainer);
    checklistListView = getListView(R.id.grader_category_checklist);
    checklistListView.setAdapter(new ChecklistAdapter(checklist.checklistItems));

    // The progress view is inflated separately and appended to the top container on each call.
    View v = getBaseActivity().getLayoutInflater().inflate(R.layout.grader_progressbar, null);
    GraderCommonUtils.populateGraderProgressView(v, category, checklist);
    topContainer.addView(v);
  }

  @Override
  protected void onAnimationFinishedAfterCreation() {
  }

  /** Set the category to show details for. */
  public void setCategory(Category cat) {
    category = cat;
  }

  /** Set the checklist that this category belongs to, used to populate the progress bar. */
  public void setChecklist(Checklist list) {
    checklist = list;
  }

  @Override
  public String getTitle() {
    // Falls back to the base title when no category has been set.
    return category == null ? super.getTitle() : getString(category.nameResourceId);
  }

  /** Adapter for the checklist items. */
  public class ChecklistAdapter extends BaseAdapter<ArrayList<ChecklistItem>, ChecklistItem>
  {
    public ChecklistAdapter(ArrayList<ChecklistItem> objects) {
      super(objects);
    }

    @Override
    public View getView(int pos, View recycledView, ViewGroup parent) {
      View view;
      // Reuses a recycled row when the list passes one and repopulates it, so every row shows its
      // current item.
      if (recycledView == null) {
        view = getBaseActivity().getLayoutInflater().inflate(R.layout.grader_category_checkitem, null);
      } else {
        view = recycledView;
      }

      final ChecklistItem item = getItem(pos);
      GraderCommonUtils.populateGraderCheckItem(view, item);

      // A new listener replaces the previous one each time, so a recycled row always opens the
      // item it now shows. The detail fragment's item is set before the fragment is pushed.
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          GraderCheckItemDetailFragment frag = new GraderCheckItemDetailFragment();
          frag.setChecklistItem(item);
          getBaseActivity().pushFragment(frag, "graderCheckItemFragTag", true, true);
        }
      });

      return view;
    }
  }
}
