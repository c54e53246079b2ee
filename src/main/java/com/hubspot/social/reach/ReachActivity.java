/*
 * Shows the reach screen inside the drawer layout. It places the header, graph and breakdowns
 * fragments in their containers, and asks the injected ReachDataManager for a report each time the
 * activity starts.
 */
package com.hubspot.social.reach;

import android.os.Bundle;
import android.view.View;

import com.hubspot.BaseDrawerActivity;
import com.hubspot.R;

import javax.inject.Inject;

public class ReachActivity extends BaseDrawerActivity {

    @Inject
    ReachDataManager reachDataManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = getLayoutInflater().inflate(R.layout.reach_root, null);
        // Index 0 places the reach layout before any children contentView already has.
        contentView.addView(view, 0);

        // Fragments are added only on a fresh start, because on re-creation the FragmentManager
        // restores them and adding them again would duplicate them.
        if(savedInstanceState == null) {
            ReachGraphFragment graphFragment = new ReachGraphFragment();
            ReachHeaderFragment headerFragment = new ReachHeaderFragment();
            ReachBreakdownsFragment breakdownsFragment = new ReachBreakdownsFragment();

            getFragmentManager().beginTransaction()
                                .replace(R.id.reach_root_header, headerFragment, "reach_header_frag")
                                .replace(R.id.reach_root_graph, graphFragment, "reach_graph_frag")
                                .replace(R.id.reach_root_breakdowns, breakdownsFragment, "reach_breakdowns_frag")
                                .commit();

            // Runs the commit at once, so the three fragments are attached before onCreate
            // returns.
            getFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The report is requested on every start, including a return to this screen.
        reachDataManager.getReport();
    }
}
