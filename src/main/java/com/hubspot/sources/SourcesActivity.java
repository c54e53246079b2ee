/*
 * Shows the sources screen: a graph fragment and a breakdown summary fragment, optional first- and
 * second-level drilldown fragments of each, a row of period tabs, and an action-bar list whose
 * position is passed to the graph fragments as the source selection. The chosen tab id, list
 * position and, for a custom range, start and end millis live in fields, go into the Bundle on
 * save and come back in onCreate. onResume, tab clicks and the date dialog each go through one of
 * the two updateFragmentsWithPeriod overloads. Each overload pushes the period into every fragment
 * found by tag, then asks the injected SourcesDataManager to fetch data.
 */
package com.hubspot.sources;

import android.app.ActionBar;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;

import com.hubspot.BaseDrawerActivity;
import com.hubspot.R;
import com.hubspot.events.sources.SourcesDataErrorEvent;
import com.hubspot.utils.DisplayUtils;
import com.hubspot.view.TabButton;
import com.hubspot.view.TabButtonView;

import java.util.Calendar;
import java.util.Date;

import javax.inject.Inject;

public class SourcesActivity extends BaseDrawerActivity
        implements TabButtonView.OnTabSelectedListener, ActionBar.OnNavigationListener,
        SourcesPeriodSelectorDialogFragment.OnDatesSelectedListener {

    public static final String ARGS_SELECTED_TAB_ID_KEY = "selectedTabId";
    public static final String ARGS_SOURCE_SELECTION_KEY = "sourceSelection";
    public static final String ARGS_START_DATE_KEY = "startDate";
    public static final String ARGS_END_DATE_KEY = "endDate";

    public static final long SOURCES_LOAD_DELAY = 250;

    @Inject
    SourcesDataManager sourcesDataManager;

    TabButtonView tabs;

    /**
     * Millis bounds of the custom range, read only when selectedTabId is the custom tab; they stay
     * 0 until a range is picked or restored.
     */
    long start = 0;
    long end = 0;
    int sourceSelection;
    int selectedTabId;
    /**
     * True from a recreating onCreate until the first updateFragmentsWithPeriod call. During that
     * one call, drilldown fragments get the period but are neither hidden nor updated, so they
     * keep the state the FragmentManager restored for them.
     */
    boolean restoredFromSavedState = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null) {
            restoredFromSavedState = true;
        }

        getActionBarManager().showListNavigation(R.array.sources_actions, this);

        int rootViewId;
        // Both root layouts must contain sources_tabs, sources_root_graph and
        // sources_root_breakdowns, because the code below looks them up or replaces into them by
        // id.
        if (DisplayUtils.isLandscapedTablet(this)) {
            rootViewId = R.layout.sources_root_landscape;
        } else {
            rootViewId = R.layout.sources_root;
        }
        View view = getLayoutInflater().inflate(rootViewId, null);
        contentView.addView(view, 0);

        tabs = (TabButtonView) view.findViewById(R.id.sources_tabs);
        tabs.setOnTabSelectedListener(this);

        // On recreation the FragmentManager brings the fragments back under their tags, so only
        // the fields are reloaded here and no fragments are added.
        if(savedInstanceState != null) {
            sourceSelection = savedInstanceState.getInt(ARGS_SOURCE_SELECTION_KEY, 0);
            // With no saved tab the three-day tab is used, the same default as a fresh start.
            selectedTabId = savedInstanceState.getInt(ARGS_SELECTED_TAB_ID_KEY, R.id.sources_selector_3d);

            if(selectedTabId == R.id.sources_selector_other) {
                // Missing keys fall back to the current time for start and
                // SourcesUtilities.getEndTime for end.
                start = savedInstanceState.containsKey(ARGS_START_DATE_KEY) ? savedInstanceState.getLong(ARGS_START_DATE_KEY) : Calendar.getInstance().getTime().getTime();
                end = savedInstanceState.containsKey(ARGS_END_DATE_KEY) ? savedInstanceState.getLong(ARGS_END_DATE_KEY) : SourcesUtilities.getEndTime();
            }

            getActionBarManager().setSelectionInListNavigation(sourceSelection);
        } else {
            selectedTabId = R.id.sources_selector_3d;

            SourcesGraphFragment graphFragment = new SourcesGraphFragment();
            SourcesBreakdownsSummaryFragment summaryFragment = SourcesBreakdownsSummaryFragment.newInstance();

            // These two tags are the ones every findFragmentByTag call in this class uses;
            // renaming one means renaming it everywhere.
            getFragmentManager().beginTransaction()
                .replace(R.id.sources_root_graph, graphFragment, "sources_graph_frag")
                .replace(R.id.sources_root_breakdowns, summaryFragment, "sources_summary_frag")
              .commit();
            // Runs the transaction at once so the fragments can be found by tag straight away,
            // before onResume calls updateFragmentsWithPeriod.
            getFragmentManager().executePendingTransactions();
        }

        tabs.selectTabById(selectedTabId, true);

        // Re-checks the navigation mode whenever a fragment is pushed or popped; the direct call
        // below covers a back stack that was already restored.
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                toggleActionBarNavigationVisibility();
            }
        });
        toggleActionBarNavigationVisibility();
    }

    // List navigation is hidden while a drilldown is on the back stack, except in landscape.
    private void toggleActionBarNavigationVisibility() {
        if(getFragmentManager().getBackStackEntryCount() != 0 && !DisplayUtils.isLandscaped(getApplicationContext())) {
            getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        } else {
            getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Calls super first so the base class still saves its own state alongside these keys.
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putInt(ARGS_SOURCE_SELECTION_KEY, sourceSelection);
        savedInstanceState.putInt(ARGS_SELECTED_TAB_ID_KEY, selectedTabId);

        // Start and end are saved under the same condition that onCreate uses to read them back.
        if(selectedTabId == R.id.sources_selector_other) {
            savedInstanceState.putLong(ARGS_START_DATE_KEY, start);
            savedInstanceState.putLong(ARGS_END_DATE_KEY, end);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // selectedTabId holds one of the ids mapped in getPeriodFromTabId by this point: either
        // the default, a saved value, or a value set by a tab or dialog callback.
        SourcesPeriod period = getPeriodFromTabId(selectedTabId);

        if(period.equals(SourcesPeriod.OTHER)) {
            // A custom range is re-applied from the stored millis rather than recomputed.
            updateFragmentsWithPeriod(new Date(start), new Date(end));
        } else {
            updateFragmentsWithPeriod(period);
        }
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        // The position is kept so onSaveInstanceState can save it and onCreate can restore it into
        // the list.
        sourceSelection = itemPosition;

        SourcesGraphFragment graphFragment = (SourcesGraphFragment) getFragmentManager().findFragmentByTag("sources_graph_frag");
        SourcesGraphDrilldownFragment firstGraphDrilldownFragment = (SourcesGraphDrilldownFragment) getFragmentManager().findFragmentByTag(SourcesGraphDrilldownFragment.Level.LEVEL_ONE.TAG);
        SourcesGraphDrilldownFragment secondGraphDrilldownFragment = (SourcesGraphDrilldownFragment) getFragmentManager().findFragmentByTag(SourcesGraphDrilldownFragment.Level.LEVEL_TWO.TAG);

        // The graph fragment is always added in onCreate or restored, so it is used directly;
        // drilldown fragments may be absent, hence the null checks.
        graphFragment.setSourceSelection(sourceSelection);
        if(firstGraphDrilldownFragment != null) {
            firstGraphDrilldownFragment.setSourceSelection(sourceSelection);
        }
        if(secondGraphDrilldownFragment != null) {
            secondGraphDrilldownFragment.setSourceSelection(sourceSelection);
        }

        SourcesPeriod period = getPeriodFromTabId(selectedTabId);

        // Only the graph fragments receive the new selection here, and data is fetched again for
        // the current period or range; summary and breakdown drilldowns are left as they are.
        if(period.equals(SourcesPeriod.OTHER)) {
            sourcesDataManager.fetchSources(new Date(start), new Date(end));
            if(firstGraphDrilldownFragment != null) {
                firstGraphDrilldownFragment.update(start, end);
            }
            if(secondGraphDrilldownFragment != null) {
                secondGraphDrilldownFragment.update(start, end);
            }
        } else {
            sourcesDataManager.fetchSources(period);
            if(firstGraphDrilldownFragment != null) {
                firstGraphDrilldownFragment.update(period);
            }
            if(secondGraphDrilldownFragment != null) {
                secondGraphDrilldownFragment.update(period);
            }
        }

        return true;
    }

    /**
     * Maps a tab view id to its period. For example, sources_selector_1w gives LAST_WEEK, and any
     * id not listed gives null.
     */
    private SourcesPeriod getPeriodFromTabId(int id) {
        SourcesPeriod period = null;

        switch (id) {
            case R.id.sources_selector_3d:
                period = SourcesPeriod.LAST_THREE_DAYS;
                break;
            case R.id.sources_selector_1w:
                period = SourcesPeriod.LAST_WEEK;
                break;
            case R.id.sources_selector_1m:
                period = SourcesPeriod.LAST_MONTH;
                break;
            case R.id.sources_selector_3m:
                period = SourcesPeriod.LAST_THREE_MONTHS;
                break;
            case R.id.sources_selector_other:
                period = SourcesPeriod.OTHER;
                break;
        }

        return period;
    }

    /**
     * Preset-period path: the graph's start and end are worked out from SourcesUtilities for the
     * period, not taken from the start and end fields.
     */
    private void updateFragmentsWithPeriod(SourcesPeriod period) {
        SourcesGraphFragment graphFragment = (SourcesGraphFragment) getFragmentManager().findFragmentByTag("sources_graph_frag");
        SourcesGraphDrilldownFragment firstGraphDrilldownFragment = (SourcesGraphDrilldownFragment) getFragmentManager().findFragmentByTag(SourcesGraphDrilldownFragment.Level.LEVEL_ONE.TAG);
        SourcesGraphDrilldownFragment secondGraphDrilldownFragment = (SourcesGraphDrilldownFragment) getFragmentManager().findFragmentByTag(SourcesGraphDrilldownFragment.Level.LEVEL_TWO.TAG);
        SourcesBreakdownsSummaryFragment summaryFragment = (SourcesBreakdownsSummaryFragment) getFragmentManager().findFragmentByTag("sources_summary_frag");
        SourcesBreakdownsDrilldownFragment firstDrilldownFragment = (SourcesBreakdownsDrilldownFragment) getFragmentManager().findFragmentByTag(SourcesBreakdownsDrilldownFragment.Level.LEVEL_ONE.TAG);
        SourcesBreakdownsDrilldownFragment secondDrilldownFragment = (SourcesBreakdownsDrilldownFragment) getFragmentManager().findFragmentByTag(SourcesBreakdownsDrilldownFragment.Level.LEVEL_TWO.TAG);

        graphFragment.setPeriod(period);
        graphFragment.setEnd(SourcesUtilities.getEndTime());
        graphFragment.setStart(SourcesUtilities.getStartTime(period));
        // Each graph is hidden before the fetch that ends this method.
        graphFragment.setGraphVisibility(false);

        if(firstGraphDrilldownFragment != null) {
            firstGraphDrilldownFragment.setPeriod(period);
            // Right after recreation the drilldown only receives the period; it is not hidden or
            // refreshed. The flag is cleared below, so later calls update it normally.
            if(!restoredFromSavedState) {
                firstGraphDrilldownFragment.setGraphVisibility(false);
                firstGraphDrilldownFragment.update(period);
            }
        }

        if(secondGraphDrilldownFragment != null) {
            secondGraphDrilldownFragment.setPeriod(period);
            if(!restoredFromSavedState) {
                secondGraphDrilldownFragment.setGraphVisibility(false);
                secondGraphDrilldownFragment.update(period);
            }
        }

        // The summary fragment takes the period through setPeriod alone; only drilldown fragments
        // receive a separate update call.
        summaryFragment.setPeriod(period);
        if(firstDrilldownFragment != null) {
            firstDrilldownFragment.setPeriod(period);
            if(!restoredFromSavedState) {
                firstDrilldownFragment.update(period);
            }
        }

        if(secondDrilldownFragment != null) {
            secondDrilldownFragment.setPeriod(period);
            if(!restoredFromSavedState) {
                secondDrilldownFragment.update(period);
            }
        }
        // Cleared only after every drilldown has checked it, so the skip applies to exactly one
        // call.
        restoredFromSavedState = false;

        // The fetch comes last, after every fragment already holds the new period.
        sourcesDataManager.fetchSources(period);
    }

    /**
     * Custom-range path. The millis are stored first so that onSaveInstanceState, onResume and
     * onNavigationItemSelected all reuse the same range. For example, Date(0) and Date(86400000)
     * leave start = 0 and end = 86400000.
     */
    private void updateFragmentsWithPeriod(Date start, Date end) {
        this.start = start.getTime();
        this.end = end.getTime();

        SourcesGraphFragment graphFragment = (SourcesGraphFragment) getFragmentManager().findFragmentByTag("sources_graph_frag");
        SourcesGraphDrilldownFragment firstGraphDrilldownFragment = (SourcesGraphDrilldownFragment) getFragmentManager().findFragmentByTag(SourcesGraphDrilldownFragment.Level.LEVEL_ONE.TAG);
        SourcesGraphDrilldownFragment secondGraphDrilldownFragment = (SourcesGraphDrilldownFragment) getFragmentManager().findFragmentByTag(SourcesGraphDrilldownFragment.Level.LEVEL_TWO.TAG);
        SourcesBreakdownsSummaryFragment summaryFragment = (SourcesBreakdownsSummaryFragment) getFragmentManager().findFragmentByTag("sources_summary_frag");
        SourcesBreakdownsDrilldownFragment firstDrilldownFragment = (SourcesBreakdownsDrilldownFragment) getFragmentManager().findFragmentByTag(SourcesBreakdownsDrilldownFragment.Level.LEVEL_ONE.TAG);
        SourcesBreakdownsDrilldownFragment secondDrilldownFragment = (SourcesBreakdownsDrilldownFragment) getFragmentManager().findFragmentByTag(SourcesBreakdownsDrilldownFragment.Level.LEVEL_TWO.TAG);

        // The graph gets OTHER together with the explicit bounds, not bounds computed from a
        // period.
        graphFragment.setPeriod(SourcesPeriod.OTHER);
        graphFragment.setEnd(this.end);
        graphFragment.setStart(this.start);
        graphFragment.setGraphVisibility(false);

        if(firstGraphDrilldownFragment != null) {
            firstGraphDrilldownFragment.setPeriod(this.start, this.end);
            if(!restoredFromSavedState) {
                firstGraphDrilldownFragment.setGraphVisibility(false);
                firstGraphDrilldownFragment.update(this.start, this.end);
            }
        }

        if(secondGraphDrilldownFragment != null) {
            secondGraphDrilldownFragment.setPeriod(this.start, this.end);
            if(!restoredFromSavedState) {
                secondGraphDrilldownFragment.setGraphVisibility(false);
                secondGraphDrilldownFragment.update(this.start, this.end);
            }
        }

        summaryFragment.setPeriod(this.start, this.end);
        if(firstDrilldownFragment != null) {
            firstDrilldownFragment.setPeriod(this.start, this.end);
            if(!restoredFromSavedState) {
                firstDrilldownFragment.update(this.start, this.end);
            }
        }

        if(secondDrilldownFragment != null) {
            secondDrilldownFragment.setPeriod(this.start, this.end);
            if(!restoredFromSavedState) {
                secondDrilldownFragment.update(this.start, this.end);
            }
        }

        restoredFromSavedState = false;

        // The received Date objects hold the same instants as the stored millis.
        sourcesDataManager.fetchSources(start, end);
    }

    @Override
    public void onTabSelected(TabButton tab, int index) {
        SourcesPeriod period = getPeriodFromTabId(tab.getId());

        SourcesBreakdownsSummaryFragment summaryFragment = (SourcesBreakdownsSummaryFragment) getFragmentManager().findFragmentByTag("sources_summary_frag");
        // The summary scrolls to the top on every tab click, including the custom tab before its
        // dialog opens.
        summaryFragment.scrollToTop();

        // The custom tab does not change selectedTabId yet; that happens only in onDatesSelected,
        // so a cancelled dialog can fall back to the previous tab.
        if(period.equals(SourcesPeriod.OTHER)) {
            SourcesPeriodSelectorDialogFragment dialog = SourcesPeriodSelectorDialogFragment.newInstance();
            showDialog(dialog);
        } else {
            selectedTabId = tab.getId();
            updateFragmentsWithPeriod(period);
        }
    }

    @Override
    public void onDatesSelected(Date start, Date end) {
        selectedTabId = R.id.sources_selector_other;
        updateFragmentsWithPeriod(start, end);
    }

    @Override
    public void onDateSelectionCancelled() {
        // Moves the tab row back to the tab that was active before the custom tab was tapped,
        // since selectedTabId was not changed.
        tabs.selectTabById(selectedTabId, false);
    }

    /**
     * A graph or breakdown could not be fetched: says so instead of leaving it blank.
     */
    public void onEvent(SourcesDataErrorEvent event) {
        // Every error event shows the same default message; no field of the event is read.
        notifyTimeout(getString(R.string.default_error_message));
    }
}
