/*
 * Fragment that lists per-network reach breakdowns below one or two header views. In portrait it
 * also moves the activity's header and graph containers in a parallax effect as the list scrolls.
 * The adapter is created in onCreate and set on the list in onCreateView. The selection manager is
 * injected in onActivityCreated. Event-bus delivery runs only between onStart and onStop. A
 * ReachReportAvailableEvent replaces the adapter's items, and a ReachSelectionStateChangedEvent
 * rebinds the rows. A row click toggles the matching network's selection state, provided that
 * network's reach is nonzero.
 */
package com.hubspot.social.reach;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hubspot.HubSpotApplication;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.events.reach.ReachReportAvailableEvent;
import com.hubspot.events.reach.ReachSelectionStateChangedEvent;
import com.hubspot.utils.DisplayUtils;

import dagger.ObjectGraph;

import java.util.Collections;

import javax.inject.Inject;

public class ReachBreakdownsFragment extends Fragment {

  /**
   * Public tag string for finding this fragment.
   */
  public static final String TAG = "reach_breakdowns_frag";

  /**
   * placeholderView stays null in landscape, and the click handler uses that to count headers.
   */
  ListView list;
  View placeholderView;
  /**
   * Views owned by the activity, looked up lazily on the first scroll callback.
   */
  View headerContainer;
  View graphContainer;

  ReachBreakdownsAdapter adapter;

  @Inject GraphSelectionStateManager selectionStateManager;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    adapter = new ReachBreakdownsAdapter();
  }

  /**
   * The selection manager is injected here through a child graph with no extra modules, so it is
   * null before this callback.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    HubSpotApplication app = HubSpotApplication.get(getActivity());
    ObjectGraph activityGraph = app.getApplicationGraph().plus(Collections.emptyList().toArray());
    activityGraph.inject(this);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Registered only while started, so events posted while the fragment is stopped never reach
    // the adapter.
    HubSpotApi.getInstance().eventBus.register(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    HubSpotApi.getInstance().eventBus.unregister(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.reach_summary, container, false);
    list = (ListView) view.findViewById(R.id.reach_summary_list);

    // Portrait only: a placeholder header reserves space at the top of the list, and scroll
    // callbacks move the activity's header and graph.
    if (!DisplayUtils.isLandscaped(getActivity())) {
      placeholderView = inflater.inflate(R.layout.reach_parallax_placeholder, null);
      list.addHeaderView(placeholderView, null, false);

      list.setOnScrollListener(new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
          // Looked up from the activity and kept, so each lookup happens once.
          if (headerContainer == null)
            headerContainer = getActivity().findViewById(R.id.reach_root_header);

          if (graphContainer == null)
            graphContainer = getActivity().findViewById(R.id.reach_root_graph);

          // Skips scroll callbacks until both containers have been laid out with a positive
          // height.
          if (graphContainer.getHeight() <= 0 || headerContainer.getHeight() <= 0)
            return;

          // The placeholder's top offset is used as the scroll distance.
          int scrollDistance = placeholderView.getTop();

          // While the graph's top plus its translation stays positive, the header moves at half
          // the distance and the graph moves the full distance. Integer division means a distance
          // of -101 gives a header shift of -50. Otherwise the graph is placed at half of (top +
          // distance), measured from its top: with top 300 and distance -700, the translation is
          // (300 - 700)/2 - 300 = -500.
          if (graphContainer.getTop() + graphContainer.getTranslationY() > 0.0F) {
            headerContainer.setTranslationY(scrollDistance / 2);
            graphContainer.setTranslationY(scrollDistance);
          } else {
            graphContainer.setTranslationY(((graphContainer.getTop() + scrollDistance) / 2) - graphContainer.getTop());
          }
        }
      });
    }

    // The summary header is always added, so there are two headers before the first item in
    // portrait and one in landscape.
    View summaryHeader = inflater.inflate(R.layout.reach_summary_header, null);
    list.addHeaderView(summaryHeader, null, false);

    list.setAdapter(adapter);

    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // i counts header rows, so one or two headers are subtracted to get the item index. In
        // portrait, click position 3 maps to item 1 and to Network.values()[1]. Header clicks are
        // not delivered, because both headers were added as not selectable.
        ReachBreakdownItem breakdownItem = adapter.getItem(placeholderView == null ? i - 1 : i - 2);
        if (breakdownItem.getReach() != 0) {
          selectionStateManager.toggleState(ReachUtilities.Network.values()[placeholderView == null ? i - 1 : i - 2]);
        }
      }
    });

    return view;
  }

  /**
   * Converts the report's data points into rows and swaps them into the adapter.
   */
  public void onEvent(ReachReportAvailableEvent rrae) {
    adapter.setItems(ReachUtilities.convertDataPointsToBreakdownItems(rrae.reachDataPoints));
  }

  /**
   * Rebinds the visible rows so getView reads each network's selection state again.
   */
  public void onEvent(ReachSelectionStateChangedEvent rssce) {
    adapter.notifyDataSetChanged();
  }
}
