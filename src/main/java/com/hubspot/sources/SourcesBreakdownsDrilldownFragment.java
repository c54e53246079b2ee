/*
 * Shows one source's traffic breakdown as a list with a header row of totals, at one of two
 * drill-down levels. The factory methods pack the source, the level, an optional breakdown item
 * and a period or custom range into the arguments Bundle. onCreate unpacks them and, half a second
 * later, asks sourcesDataManager to fetch. Results come back later as
 * SourcesBreakdownsAvailableEvent on the API event bus, which the fragment listens to only between
 * onStart and onStop; onEvent filters them, fills the list and recomputes the header totals. At
 * LEVEL_ONE, tapping a row opens a LEVEL_TWO copy of this fragment plus a graph fragment.
 */
package com.hubspot.sources;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hubspot.HubSpotApplication;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.events.sources.SourcesBreakdownsAvailableEvent;
import com.hubspot.infinitelistview.InfiniteListView;
import com.hubspot.infinitelistview.PagedListWrapper;
import com.hubspot.mrhand.analytics.Source;
import com.hubspot.utils.DisplayUtils;

import dagger.ObjectGraph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.parceler.Parcels;

public class SourcesBreakdownsDrilldownFragment extends Fragment {

    public static final String ARGS_SOURCE_KEY = "source";
    public static final String ARGS_DRILLDOWN_LEVEL_KEY = "level";
    public static final String ARGS_BREAKDOWN_KEY = "breakdownItem";
    public static final String ARGS_PERIOD_KEY = "period";
    public static final String ARGS_START_KEY = "start";
    public static final String ARGS_END_KEY = "end";

    /**
     * Each level's TAG is the fragment-manager tag its fragment is added under.
     */
    public enum Level {
        LEVEL_ONE("sources_drilldown_1_frag"),
        LEVEL_TWO("sources_drilldown_2_frag");

        String TAG;

        Level(String tag) {
            this.TAG = tag;
        }
    }

    InfiniteListView breakdownItemsListView;
    Source source;
    SourcesPeriod period;
    long start;
    long end;
    Level level;
    View headerView;
    SourcesBreakdownItem headerItem;
    SourcesBreakdownsInfiniteAdapter adapter;
    Handler handler;
    SourcesBreakdownsDrilldownFragment drilldownFragment;
    ArrayList<Date> periodDates;

    @Inject SourcesDataManager sourcesDataManager;

    /**
     * Without a period, onCreate schedules no fetch, so the caller must call setPeriod and update
     * itself. A null breakdownItem leaves ARGS_BREAKDOWN_KEY out, and onCreate then sets
     * headerItem to null.
     */
    public static SourcesBreakdownsDrilldownFragment newInstance(SourcesPeriod period, Source source, SourcesBreakdownItem breakdownItem, Level level) {
        SourcesBreakdownsDrilldownFragment drilldown = new SourcesBreakdownsDrilldownFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGS_SOURCE_KEY, source);
        args.putSerializable(ARGS_DRILLDOWN_LEVEL_KEY, level);
        if (breakdownItem != null) {
            args.putParcelable(ARGS_BREAKDOWN_KEY, Parcels.wrap(breakdownItem));
        }
        if (period != null) {
            args.putSerializable(ARGS_PERIOD_KEY, period);
        }
        drilldown.setArguments(args);

        return drilldown;
    }

    /**
     * Always stores SourcesPeriod.OTHER, which is the value onCreate checks before reading the
     * start and end values back.
     */
    public static SourcesBreakdownsDrilldownFragment newInstance(long start, long end, Source source, SourcesBreakdownItem breakdownItem, Level level) {
        SourcesBreakdownsDrilldownFragment drilldown = new SourcesBreakdownsDrilldownFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGS_SOURCE_KEY, source);
        args.putSerializable(ARGS_DRILLDOWN_LEVEL_KEY, level);
        args.putSerializable(ARGS_PERIOD_KEY, SourcesPeriod.OTHER);
        args.putLong(ARGS_START_KEY, start);
        args.putLong(ARGS_END_KEY, end);
        if (breakdownItem != null) {
            args.putParcelable(ARGS_BREAKDOWN_KEY, Parcels.wrap(breakdownItem));
        }
        drilldown.setArguments(args);

        return drilldown;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreate, so the injected sourcesDataManager is already set when
        // onCreate's delayed update calls it.
        HubSpotApplication app = HubSpotApplication.get(getActivity());
        // Create a graph and inject ourselves
        @SuppressWarnings("unchecked")
        ObjectGraph activityGraph = app.getApplicationGraph().plus(
                Collections.emptyList().toArray());
        activityGraph.inject(this);
    }

    @Override
    public void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        // Created on the thread running onCreate, so the delayed updates below run on that same
        // thread.
        handler = new Handler();

        Bundle args = getArguments();
        source = (Source) args.getSerializable(ARGS_SOURCE_KEY);
        level = (Level) args.getSerializable(ARGS_DRILLDOWN_LEVEL_KEY);
        // Parceler wrapped the item in newInstance, and unwrap restores it.
        headerItem = args.containsKey(ARGS_BREAKDOWN_KEY) ? (SourcesBreakdownItem) Parcels.unwrap(args.getParcelable(ARGS_BREAKDOWN_KEY)) : null;


        if (args.containsKey(ARGS_PERIOD_KEY)) {
            final SourcesPeriod period = (SourcesPeriod) args.getSerializable(ARGS_PERIOD_KEY);

            // A custom range restores start and end from the arguments, while a named period needs
            // only the period itself.
            if (period.equals(SourcesPeriod.OTHER)) {
                setPeriod(args.getLong(ARGS_START_KEY), args.getLong(ARGS_END_KEY));
                // The runnable reads the start and end fields when it runs 500 ms later; setPeriod
                // has just filled them.
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        update(start, end);
                    }
                }, 500);
            }
            else {
                setPeriod(period);
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        update(period);
                    }
                }, 500);
            }
        }

        // Built in onCreate rather than onCreateView, so one adapter serves every view this
        // instance creates.
        adapter = new SourcesBreakdownsInfiniteAdapter();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
        View sourcesDrilldown = inflater.inflate(R.layout.sources_drilldown_root, null);

        // The header is bound from headerItem before the list exists; onEvent later rebinds this
        // same view in place.
        headerView = setupHeader(null, headerItem);
        breakdownItemsListView = (InfiniteListView) sourcesDrilldown.findViewById(R.id.sources_drilldown_items_listview);
        // The header is added before the adapter, so it takes position 0, ahead of every breakdown
        // row.
        breakdownItemsListView.addHeaderView(headerView);
        breakdownItemsListView.setAdapter(adapter);

        // Only LEVEL_ONE rows respond to taps; this fragment opens no level below LEVEL_TWO.
        if (level.equals(Level.LEVEL_ONE)) {
            breakdownItemsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Position 0 is the header view
                    if (position == 0) {
                        return;
                    }
                    final SourcesBreakdownItem breakdownItem = (SourcesBreakdownItem) breakdownItemsListView.getItemAtPosition(position);

                    // A custom range is passed on as start and end, and a named period as itself,
                    // so both new fragments cover the same span as this one.
                    drilldownFragment = period.equals(SourcesPeriod.OTHER) ? newInstance(start, end, source, breakdownItem, Level.LEVEL_TWO) : newInstance(period, source, breakdownItem, Level.LEVEL_TWO);
                    SourcesGraphDrilldownFragment graphDrilldown = period.equals(SourcesPeriod.OTHER) ? SourcesGraphDrilldownFragment.newInstance(start, end, source, breakdownItem, SourcesGraphDrilldownFragment.Level.LEVEL_TWO) : SourcesGraphDrilldownFragment.newInstance(period, source, breakdownItem, SourcesGraphDrilldownFragment.Level.LEVEL_TWO);

                    boolean landscapedTablet = DisplayUtils.isLandscapedTablet(getActivity());

                    // Both fragments go in one transaction with a single back-stack entry, so one
                    // Back press removes them together.
                    getFragmentManager().beginTransaction().add(R.id.sources_root_second_drilldown, drilldownFragment, Level.LEVEL_TWO.TAG).add(R.id.sources_root_graph, graphDrilldown, SourcesGraphDrilldownFragment.Level.LEVEL_TWO.TAG).addToBackStack(null).commit();
                    // Runs the transaction at once instead of later, so the new fragment is in
                    // place before its container is animated below.
                    getFragmentManager().executePendingTransactions();

                    if (landscapedTablet) {
                        View secondContainer = getActivity().findViewById(R.id.sources_root_second_drilldown);
                        // Starts the container one full width to the right (at 600 px when it is
                        // 600 px wide), then slides it to 0 over 400 ms.
                        secondContainer.setTranslationX(secondContainer.getWidth());
                        secondContainer.animate().translationX(0).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(400);
                    }
                }
            });
        }

        return sourcesDrilldown;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events posted while the fragment is stopped never reach onEvent.
        HubSpotApi.getInstance().eventBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        HubSpotApi.getInstance().eventBus.unregister(this);
    }

    /**
     * Also writes the period into the arguments, so onCreate finds it if the fragment is
     * re-created. It does not fetch, so call update afterwards.
     */
    public void setPeriod(SourcesPeriod period) {
        this.period = period;
        Bundle args = getArguments();
        args.putSerializable(ARGS_PERIOD_KEY, period);
    }

    /**
     * Same as above for a custom range; update later turns start and end into Dates as epoch
     * milliseconds.
     */
    public void setPeriod(long start, long end) {
        period = SourcesPeriod.OTHER;
        this.start = start;
        this.end = end;
        Bundle args = getArguments();
        args.putSerializable(ARGS_PERIOD_KEY, period);
        args.putLong(ARGS_START_KEY, start);
        args.putLong(ARGS_END_KEY, end);
    }

    /**
     * Returns nothing, because the data arrives later through onEvent. The null check lets update
     * run before onCreateView has created the list.
     */
    public void update(SourcesPeriod period) {
        if (breakdownItemsListView != null) {
            breakdownItemsListView.clear();
        }

        // LEVEL_ONE fetches without an item filter, while LEVEL_TWO passes headerItem, the row
        // tapped at level one.
        sourcesDataManager.fetchBreakdowns(period, source, level.equals(Level.LEVEL_ONE) ? null : headerItem);
    }

    public void update(long start, long end) {
        if (breakdownItemsListView != null) {
            breakdownItemsListView.clear();
        }

        sourcesDataManager.fetchBreakdowns(new Date(start), new Date(end), source, level.equals(Level.LEVEL_ONE) ? null : headerItem);
    }

    /**
     * Called with null to inflate a new header, or with the existing header view to rebind it
     * after the totals change.
     */
    private View setupHeader(View convertView, final SourcesBreakdownItem item) {
        View view = (convertView == null) ? getActivity().getLayoutInflater().inflate(R.layout.sources_breakdowns_header_item, null) : convertView;

        ImageView itemImage = (ImageView) view.findViewById(R.id.sources_breakdowns_item_image);
        TextView itemText = (TextView) view.findViewById(R.id.sources_breakdowns_item_text);
        TextView visitsText = (TextView) view.findViewById(R.id.sources_breakdowns_item_visits_text);
        TextView visitsView = (TextView) view.findViewById(R.id.sources_breakdowns_item_visits);
        TextView contactsView = (TextView) view.findViewById(R.id.sources_breakdowns_item_contacts);
        TextView customersView = (TextView) view.findViewById(R.id.sources_breakdowns_item_customers);
        TextView contctsPercentageView = (TextView) view.findViewById(R.id.sources_breakdowns_item_contacts_percentage);
        TextView customersPercentageView = (TextView) view.findViewById(R.id.sources_breakdowns_item_customers_percentage);


        itemText.setText(item.getBreakdownText());

        int visits = item.getVisits();
        int contacts = item.getContacts();
        int customers = item.getCustomers();

        visitsView.setText(DisplayUtils.formattedNumber(visits));
        contactsView.setText(DisplayUtils.formattedNumber(contacts));
        customersView.setText(DisplayUtils.formattedNumber(customers));

        if (visits > 0) {
            // Scaling by 10000, rounding and then dividing by 100 keeps two decimals: 7 contacts
            // from 300 visits gives 233.33, which rounds to 233 and becomes 2.33.
            float contactsPercentage = (float) (10000.0 * contacts / visits);
            contactsPercentage = Math.round(contactsPercentage);
            contactsPercentage = contactsPercentage / 100;

            // Uses the same rounding, though the text below passes 1 rather than 2 as
            // formattedDecimal's second argument.
            float customersPercentage = (float) (10000.0 * customers / visits);
            customersPercentage = Math.round(customersPercentage);
            customersPercentage = customersPercentage / 100;

            contctsPercentageView.setText(DisplayUtils.formattedDecimal(contactsPercentage, 2) + "%");
            customersPercentageView.setText(DisplayUtils.formattedDecimal(customersPercentage, 1) + "%");
        }
        else {
            // With zero visits, dashes are shown instead of a ratio.
            contctsPercentageView.setText("---");
            customersPercentageView.setText("---");
        }

        int color;

        // Items with an image color the highlighted texts with their own color resource, and the
        // others fall back to black.
        if (item.hasImageResource()) {
            itemImage.setImageResource(item.getImageResourceId());
            itemImage.setVisibility(View.VISIBLE);
            color = getResources().getColor(item.getColor());
        }
        else {
            itemImage.setVisibility(View.GONE);
            color = getResources().getColor(R.color.black);
        }

        visitsText.setTextColor(color);
        contctsPercentageView.setTextColor(color);
        customersPercentageView.setTextColor(color);

        return view;
    }

    /**
     * Replaces the header's visits, contacts and customers with sums over the given rows; an empty
     * list sets all three to 0. headerItem must be non-null.
     */
    public void updateHeaderItem(List<SourcesBreakdownItem> items) {
        int visits = 0;
        int contacts = 0;
        int customers = 0;

        for (SourcesBreakdownItem item : items) {
            visits += item.getVisits();
            contacts += item.getContacts();
            customers += item.getCustomers();
        }

        headerItem.visits = visits;
        headerItem.contacts = contacts;
        headerItem.customers = customers;

        // Stores the header again in the arguments, so the new totals persist if the fragment is
        // re-created.
        getArguments().putParcelable(ARGS_BREAKDOWN_KEY, Parcels.wrap(headerItem));
    }

    public void onEvent(SourcesBreakdownsAvailableEvent event) {
        // Called by the event bus. An event for another period or source is meant for a different
        // fragment and is dropped.
        if (!event.getPeriod().equals(this.period) || !event.getSource().equals(this.source)) {
            return;
        }

        if (period.equals(SourcesPeriod.OTHER)) {
            // For custom ranges, drops the event when its start or end falls on another day than
            // this fragment's.
            if (!SourcesUtilities.isSameRange(start, end, event.getStart(), event.getEnd())) {
                return;
            }
        }

        // LEVEL_ONE accepts only events whose getD1() is null, and LEVEL_TWO only events where it
        // is set, so neither level shows the other's results.
        if ((level.equals(Level.LEVEL_ONE) && event.getD1() != null) || (level.equals(Level.LEVEL_TWO) && event.getD1() == null)) {
            return;
        }


        breakdownItemsListView.clear();
        // Replaces the list's contents rather than appending to them, passing along the page's
        // items and its offset.
        breakdownItemsListView.addItems(new PagedListWrapper<SourcesBreakdownItem>(event.getBreakdowns().getBreakdownItems(), event.getBreakdowns().getOffset(), false));
        // The header totals are recomputed only when a header item exists to hold them.
        if (headerItem != null) {
            updateHeaderItem(event.getBreakdowns().getBreakdownItems());
            setupHeader(headerView, headerItem);
        }
    }
}
