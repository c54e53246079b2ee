/*
 * Shows bounce and churn graphs for one email as two action bar tabs. Both graph fragments are
 * built up front from the launching intent's extras plus a type, and selecting a tab puts the
 * matching fragment into the content area. The bounce tab is added as selected, so its graph is
 * the one shown first.
 */
package com.hubspot.email;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.hubspot.BaseActivity;
import com.hubspot.R;
import com.hubspot.mrhand.email.EmailMetrics;
import com.hubspot.mrhand.email.EmailWrapper;

import org.parceler.Parcels;

public class EmailBounceChurnActivity extends BaseActivity {

    EmailWrapper email;
    EmailMetrics metrics;

    EmailBounceChurnFragment bouncesFragment;
    EmailBounceChurnFragment churnFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These keys match the fragment's ARGS_EMAIL_KEY and ARGS_METRICS_KEY, and
        // createGraphFragment forwards these same extras to it.
        email = Parcels.unwrap(getIntent().getExtras().getParcelable("email"));
        metrics = Parcels.unwrap(getIntent().getExtras().getParcelable("metrics"));

        bouncesFragment = createGraphFragment(EmailBounceChurnFragment.Type.BOUNCES);
        churnFragment = createGraphFragment(EmailBounceChurnFragment.Type.CHURN);

        setTitle(getResources().getString(R.string.email_bounce_churn_title));

        // Action bar tabs
        // Tab listeners
        ActionBar.TabListener bouncesTabListener = new ActionBar.TabListener() {
            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                setContainerFragment(bouncesFragment);
            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

            }

            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

            }
        };

        ActionBar.TabListener churnTabListener = new ActionBar.TabListener() {
            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                // Unlike the bounce tab, this one replaces fragment_container through the
                // transaction that the tab system supplies.
                ft.replace(R.id.fragment_container, churnFragment);
            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

            }

            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

            }
        };

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Passing true selects this tab as it is added, which fires
        // bouncesTabListener.onTabSelected and shows the bounce graph.
        actionBar.addTab(actionBar.getActionBar().newTab().setText(getResources().getString(R.string.email_bounce_churn_tab_bounce)).setTabListener(bouncesTabListener), true);
        actionBar.addTab(actionBar.getActionBar().newTab().setText(getResources().getString(R.string.email_bounce_churn_tab_churn)).setTabListener(churnTabListener));
    }

    /**
     * Creates EmailBounceChurnFragment
     */
    private EmailBounceChurnFragment createGraphFragment(EmailBounceChurnFragment.Type type) {
        // The fragment receives every intent extra plus its Type under ARGS_TYPE_KEY, which it
        // reads back in its own onCreate.
        Bundle args = getIntent().getExtras();
        args.putSerializable(EmailBounceChurnFragment.ARGS_TYPE_KEY, type);
        return EmailBounceChurnFragment.getInstance(args);
    }
}
