/*
 * Fills the reach report header with total reach, this month's growth, average monthly growth and
 * the as-of date. While the fragment is started it listens on the API event bus.
 * ReachUtilities.getSummary reduces each ReachReportAvailableEvent to a ReachSummaryItem, and its
 * values are written into the views found in onCreateView. A summary without a collection date, as
 * a report with no data points gives, shows the not-configured message instead.
 */
package com.hubspot.social.reach;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.events.reach.ReachReportAvailableEvent;
import com.hubspot.utils.CalendarUtils;
import com.hubspot.utils.DisplayUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A fragment to hold the number views in the social reach report
 */
public class ReachHeaderFragment extends Fragment {
    public static final String TAG = "reach_header_frag";
    /**
     * Parses the day string from the report's last update; the static block sets the default time
     * zone, so the day parses as local midnight.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    TextView totalReach;
    TextView totalGrowth;
    TextView avgGrowth;
    TextView notConfiguredMessage;
    TextView asOfDate;

    static {
        dateFormat.setTimeZone(TimeZone.getDefault());
    }

    @Override
    public void onStart() {
        super.onStart();
        HubSpotApi.getInstance().eventBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        HubSpotApi.getInstance().eventBus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reach_header_root, container, false);

        notConfiguredMessage = (TextView) view.findViewById(R.id.reach_header_not_configured);
        totalReach = (TextView) view.findViewById(R.id.reach_header_reach);
        totalGrowth = (TextView) view.findViewById(R.id.reach_header_growth_this_month);
        avgGrowth = (TextView) view.findViewById(R.id.reach_header_avg_growth);
        asOfDate = (TextView) view.findViewById(R.id.reach_header_as_of_text);

        return view;
    }

    /**
     * When the date is null only the message is shown, and the number views keep whatever they
     * held before.
     */
    private void populateHeader(ReachSummaryItem summary) {
        if(summary.collectionDateString == null) {  // Social reporting is not configured for this portal
            notConfiguredMessage.setVisibility(View.VISIBLE);
        }
        else {
            notConfiguredMessage.setVisibility(View.GONE);
            totalReach.setText(DisplayUtils.formattedNumber(summary.reach));
            totalGrowth.setText(DisplayUtils.formattedNumber(summary.growth));
            avgGrowth.setText(DisplayUtils.formattedNumber(summary.avgGrowth));
            try {
                // A parse failure is only printed: the numbers are already set, and the as-of text
                // keeps its previous value.
                Date formattedDate = dateFormat.parse(summary.collectionDateString);
                asOfDate.setText(String.format(getString(R.string.social_reach_header_reach_as_of_format), CalendarUtils.format(formattedDate, CalendarUtils.DateStyle.MON_DAY, Locale.getDefault())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public void onEvent(ReachReportAvailableEvent rrae) {
        // getSummary treats the first data point as the latest reading and the second as the
        // previous month.
        populateHeader(ReachUtilities.getSummary(rrae.reachDataPoints));
    }
}
