/*
 * Fragment showing a list of per-source summary breakdowns for one reporting period, rebuilt from
 * data events, which opens a drilldown when a row is tapped. Dagger injects sourcesDataManager in
 * onActivityCreated, and the fragment is on the event bus between onStart and onStop. onEvent
 * keeps only summary events for the current period (and for OTHER, the same days), then after a
 * short delay refills breakdownItems and binds them to the list. Except on landscape tablets, a
 * list header's scroll moves the activity's graph and fades an overlay, and drilldowns slide up
 * rather than in from the side.
 */
package com.hubspot.sources;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hubspot.HubSpotApplication;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.events.sources.SourcesDataAvailableEvent;
import com.hubspot.mrhand.analytics.Source;
import com.hubspot.utils.DisplayUtils;

import dagger.ObjectGraph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;


public class SourcesBreakdownsSummaryFragment extends Fragment {

    public static final String                   TAG = "sources_summary_frag";

    @Inject SourcesDataManager                   sourcesDataManager;

    /**
     * Bundle keys for the saved period and, only when the period is OTHER, its start and end.
     */
    public static final String                   ARGS_START_KEY      = "start";
    public static final String                   ARGS_END_KEY        = "end";
    public static final String                   ARGS_PERIOD_KEY     = "period";

    Handler                                      handler;
    ListView                                     list;
    /**
     * headerView and overlayImage are set only when hasParallax is true; graphContainer is looked
     * up lazily in the activity's layout on the first scroll.
     */
    View                                         headerView;
    View                                         graphContainer;
    View                                         overlayImage;
    SourcesBreakdownsAdapter                     adapter;
    /**
     * One list instance is reused for every rebuild, and it is the same list handed to the adapter
     * when the adapter is created.
     */
    List<SourcesBreakdownItem>                   breakdownItems;
    SourcesPeriod                                period;
    long                                         start, end;

    /**
     * Sets no arguments; callers give the range through setPeriod before any event can match.
     */
    public static SourcesBreakdownsSummaryFragment newInstance() {
        SourcesBreakdownsSummaryFragment fragment = new SourcesBreakdownsSummaryFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();

        breakdownItems = new ArrayList<SourcesBreakdownItem>();

        // Restores what onSaveInstanceState wrote; start and end are read only for OTHER because
        // they are saved only in that case.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(ARGS_PERIOD_KEY)) {
                this.period = (SourcesPeriod) savedInstanceState.getSerializable(ARGS_PERIOD_KEY);
            }

            if (this.period == SourcesPeriod.OTHER) {
                this.start = savedInstanceState.getLong(ARGS_START_KEY);

                this.end = savedInstanceState.getLong(ARGS_END_KEY);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        HubSpotApplication app = HubSpotApplication.get(getActivity());

        // Extends the application graph with no extra modules, then injects this fragment, which
        // sets sourcesDataManager through the generated binding.
        ObjectGraph activityGraph = app.getApplicationGraph().plus(Collections.emptyList().toArray());

        activityGraph.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sources_breakdowns_root, null);

        list = (ListView) view.findViewById(R.id.sources_breakdowns_summary_list);

        // The header holding the overlay is added as non-selectable, but it still takes list
        // position 0, which the click handler later offsets.
        if (hasParallax()) {
            this.headerView = inflater.inflate(R.layout.sources_graph_overlay, null);

            this.overlayImage = headerView.findViewById(R.id.sources_graph_overlay);

            list.addHeaderView(headerView, null, false);

            list.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (graphContainer == null)
                        graphContainer = getActivity().findViewById(R.id.sources_root_graph);

                    // Height is 0 before layout, so nothing moves until the graph has been
                    // measured.
                    int graphHeight = graphContainer.getHeight();

                    if (graphHeight > 0) {
                        // The header's top is 0 at rest and goes negative as the list scrolls up,
                        // so the test below holds for any upward scroll.
                        int scrollDistance = headerView.getTop();

                        if (scrollDistance < graphHeight) {
                            // Move the graph half the scroll distance
                            graphContainer.setTranslationY(scrollDistance / 2);

                            // The fade spans four thirds of the graph height: with a 300 px graph
                            // and the header 120 px above the top, the graph moves by -60 (integer
                            // division) and alpha is 120 / 400 = 0.3; after 300 px of scroll it
                            // reaches 0.75.
                            float alpha = (float) ((-1.0 * scrollDistance) / (graphHeight * 4.0 / 3.0));

                            overlayImage.setAlpha(alpha);
                        }
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Events posted on the bus reach onEvent only between this registration and the
        // unregistration in onStop.
        HubSpotApi.getInstance().eventBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        HubSpotApi.getInstance().eventBus.unregister(this);
    }

    public void setPeriod(SourcesPeriod period) {
        this.period = period;
    }

    /**
     * Forces OTHER so that start and end are used when filtering events, saving state and opening
     * drilldowns.
     */
    public void setPeriod(long start, long end) {
        this.period = SourcesPeriod.OTHER;
        this.start = start;
        this.end = end;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // start and end are added only for OTHER, matching what onCreate reads back.
        savedInstanceState.putSerializable(ARGS_PERIOD_KEY, this.period);

        if (this.period.equals(SourcesPeriod.OTHER)) {
            savedInstanceState.putLong(ARGS_START_KEY, this.start);

            savedInstanceState.putLong(ARGS_END_KEY, this.end);
        }
    }

    public void scrollToTop() {
        if (list != null)
            list.smoothScrollToPosition(0);
    }

    @SuppressWarnings("unused")
    public void onEvent(final SourcesDataAvailableEvent sdae) {
        // Only summary events whose period is the very same constant as this fragment's are
        // handled.
        if (sdae.getPeriod() == period && sdae.getSource() == Source.SUMMARY) {
            // For SourcesPeriod.OTHER, ignore events whose dates don't match
            if (period.equals(SourcesPeriod.OTHER)) {
                // Compares calendar days, so a start at 00:00 and one at 18:00 on the same day
                // match.
                if (!SourcesUtilities.isSameRange(start, end, sdae.getStart(), sdae.getEnd()))
                    return;
            }

            // The rebuild runs 250 ms later on this fragment's handler and is skipped if the
            // fragment has been detached by then.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!isDetached()) {
                        HashMap<Source, int[]> summaries = sdae.getSourcesDataMapSummaries();

                        // Rows follow the order of Source.getSources(), and a source missing from
                        // the summaries map gets no row; the three values of its int array are
                        // passed through in order.
                        breakdownItems.clear();

                        for (Source source : Source.getSources()) {
                            if (summaries.get(source) != null) {
                                breakdownItems.add(new SourcesBreakdownItem(
                                        source.getResourceId(),
                                        source.getColor(),
                                        source.getDisplay(),
                                        summaries.get(source)[0],
                                        summaries.get(source)[1],
                                        summaries.get(source)[2]
                                        ));
                            }
                        }

                        // The first event creates the adapter and the click listener; later events
                        // only give the adapter the refilled list.
                        if (adapter == null) {
                            adapter = new SourcesBreakdownsAdapter(breakdownItems);

                            list.setAdapter(adapter);

                            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // With the header present, a click on the first row arrives as
                                    // position 1, so it is shifted back to match adapter
                                    // positions.
                                    if (hasParallax())
                                        position--; // Accounts for header view

                                    if (position == 0) {
                                        return;
                                    }
                                    else if (adapter.getItemViewType(position) == 1) {
                                        // Do nothing for rows of view type 1
                                    }
                                    else {
                                        SourcesBreakdownItem breakdownItem = adapter.getItem(position);

                                        // The source is found again from the row's display text,
                                        // so that text must match a Source display name.
                                        Source source = Source.getSourceByDisplayName(breakdownItem.getBreakdownText());

                                        // Only sources with a drilldown open anything; both
                                        // drilldown fragments start at level one and take start
                                        // and end for OTHER, or the period otherwise.
                                        if (source.hasDrilldown()) {
                                            SourcesBreakdownsDrilldownFragment drilldownFragment;

                                            if (period.equals(SourcesPeriod.OTHER)) {
                                                drilldownFragment = SourcesBreakdownsDrilldownFragment.newInstance(start, end, source, breakdownItem, SourcesBreakdownsDrilldownFragment.Level.LEVEL_ONE);
                                            } else {
                                                drilldownFragment = SourcesBreakdownsDrilldownFragment.newInstance(period, source, breakdownItem, SourcesBreakdownsDrilldownFragment.Level.LEVEL_ONE);
                                            }

                                            SourcesGraphDrilldownFragment graphDrilldownFragment;

                                            if (period.equals(SourcesPeriod.OTHER)) {
                                                graphDrilldownFragment = SourcesGraphDrilldownFragment.newInstance(start, end, source, null, SourcesGraphDrilldownFragment.Level.LEVEL_ONE);
                                            } else {
                                                graphDrilldownFragment = SourcesGraphDrilldownFragment.newInstance(period, source, null, SourcesGraphDrilldownFragment.Level.LEVEL_ONE);
                                            }

                                            // Both fragments go into one transaction on the back
                                            // stack, so a single back press removes them together.
                                            getFragmentManager().beginTransaction()
                                                                .add(R.id.sources_root_drilldown, drilldownFragment, SourcesBreakdownsDrilldownFragment.Level.LEVEL_ONE.TAG)
                                                                .add(R.id.sources_root_graph, graphDrilldownFragment, SourcesGraphDrilldownFragment.Level.LEVEL_ONE.TAG)
                                                                .addToBackStack(null)
                                                                .commit();

                                            // Execute the transaction immediately
                                            getFragmentManager().executePendingTransactions();

                                            // Because the transaction has already run, the slide
                                            // below moves the container with the new drilldown
                                            // already in it.
                                            View drilldownContainer = getActivity().findViewById(R.id.sources_root_drilldown);

                                            // Parallax layouts slide the drilldown up from the
                                            // graph's measured height with an overshoot over 500
                                            // ms; landscape tablets slide it in from the right by
                                            // its own width over 400 ms.
                                            if (hasParallax()) {
                                                drilldownContainer.setTranslationY(getActivity().findViewById(R.id.sources_root_graph).getMeasuredHeight());
                                                drilldownContainer.animate().translationY(0).setInterpolator(new OvershootInterpolator()).setDuration(500);
                                            }
                                            else {
                                                drilldownContainer.setTranslationX(drilldownContainer.getWidth());
                                                drilldownContainer.animate().translationX(0).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(400);
                                            }

                                        }
                                    }
                                }

                            });
                        }
                        else
                            adapter.setItems(breakdownItems);
                    }
                }

            }, 250);
        }
    }

    /**
     * True on anything but a landscape tablet, and it needs an attached activity; it decides the
     * header, the click offset and the drilldown animation.
     */
    private boolean hasParallax() {
        return !DisplayUtils.isLandscapedTablet(getActivity());
    }
}
