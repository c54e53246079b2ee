/*
 * Renders the monthly social reach report as a line graph with one coloured line per network,
 * drawn into a bitmap that an ImageView shows. Dagger injects the shared
 * GraphSelectionStateManager in onActivityCreated, and the fragment listens on the API event bus
 * only while it is started. A ReachReportAvailableEvent waits until the view has a size, then
 * buildLines rebuilds every network's line and the axis labels and draws the lines the selection
 * state allows. A ReachSelectionStateChangedEvent redraws from the lines already built, so it
 * depends on buildLines having run first.
 */
package com.hubspot.social.reach;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hubspot.HubSpotApplication;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.events.reach.ReachReportAvailableEvent;
import com.hubspot.events.reach.ReachSelectionStateChangedEvent;
import com.hubspot.graphing.Line;
import com.hubspot.graphing.LineGraph;
import com.hubspot.graphing.LinePoint;
import com.hubspot.mrhand.social.reach.ReachDataPoint;
import com.hubspot.sources.SourcesUtilities;
import com.hubspot.utils.DisplayUtils;

import dagger.ObjectGraph;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.inject.Inject;

public class ReachGraphFragment extends Fragment {

    public static final String TAG = "reach_graph_frag";

    /**
     * Formats each axis date as a short month name in the default locale, and is shared by all
     * instances.
     */
    private static DateFormat xLabelDisplayFormat = new SimpleDateFormat("MMM", Locale.getDefault());

    static {
        // The axis dates are UTC midnights of each month's 1st.
        xLabelDisplayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Target of the drawn bitmap; its width and height set the bitmap size, so drawing has to wait
     * for layout.
     */
    ImageView graphView;
    /**
     * Holds one line per network; buildLines replaces every entry on each call so points from an
     * older report do not pile up, and redrawSelectedLines reads the entries back.
     */
    Map<ReachUtilities.Network, Line> networkLineMap;
    /**
     * Has room for 13 month labels; buildLines writes one per axis date and later redraws reuse
     * them.
     */
    String[] xLabels = new String[13];
    /**
     * Shown instead of the graph when every network is disabled.
     */
    View disabledMessage;
    /**
     * Set by Dagger's generated adapter during og.inject in onActivityCreated, so it is null
     * before that call.
     */
    @Inject
    GraphSelectionStateManager selectionStateManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        networkLineMap = new HashMap<ReachUtilities.Network, Line>();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        HubSpotApplication app = HubSpotApplication.get(getActivity());
        // Extends the application graph with no extra modules, so only the bindings it already has
        // are used to inject this fragment.
        ObjectGraph og = app.getApplicationGraph().plus(Collections.emptyList().toArray());
        og.inject(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering only between onStart and onStop ties the onEvent handlers below to the
        // period when the fragment is started.
        HubSpotApi.getInstance().eventBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        HubSpotApi.getInstance().eventBus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reach_graph_root, container, false);
        graphView = (ImageView) view.findViewById(R.id.reach_graph);
        disabledMessage = view.findViewById(R.id.reach_disabled_message_root);

        TextView disabledIcon = (TextView) disabledMessage.findViewById(R.id.reach_disabled_icon);
        DisplayUtils.pictosifyTextView(disabledIcon);

        // In landscape only the message text is hidden; the icon stays visible.
        if (DisplayUtils.isLandscaped(getActivity())) {
            disabledMessage.findViewById(R.id.reach_disabled_message).setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Turns a report into lines: for each month from a year ago to now it looks up the data point
     * with that exact collection date and uses its per-network value, or 0 when no point matches.
     * Example: if no point parses to the third axis date, every network gets y = 0 at x = 2. It
     * then draws the lines the selection state allows, or shows the disabled message instead.
     */
    public void buildLines(List<ReachDataPoint> dataPoints) {
        //Determine the dates for which there should be aggregate reach numbers
        Calendar c = Calendar.getInstance();
        Date now = c.getTime();
        c.add(Calendar.MONTH, -12);
        Date yearAgo = c.getTime();

        //Break up the time between one year ago and the current date into monthly chunks -- these are the dates for which we want to show reach numbers
        ArrayList<Date> dates = SourcesUtilities.getDatesForTimePeriod(yearAgo, now);

        // Filled in the same order as dataPoints, so an index found here is also the index of the
        // matching data point.
        ArrayList<Date> returnedDates = new ArrayList<Date>();

        //Collect the collection dates of the returned datapoints
        for (ReachDataPoint point : dataPoints) {
            // Must equal an axis date to the millisecond, because indexOf below compares with
            // Date.equals.
            Date formattedDate = ReachUtilities.parseDate(point.getCollectionTime());
            returnedDates.add(formattedDate);
        }

        //Initialize the lines, one for each network, in the network / line map
        for (ReachUtilities.Network network : ReachUtilities.Network.values()) {
            networkLineMap.put(network, new Line());
            // Black is the fallback for a network that has no case below.
            int color = getResources().getColor(R.color.black);
            switch (network) {
                case FACEBOOK:
                    color = getResources().getColor(R.color.reach_facebook);
                    break;
                case TWITTER:
                    color = getResources().getColor(R.color.reach_twitter);
                    break;
                case GOOGLE_PLUS:
                    color = getResources().getColor(R.color.reach_googleplus);
                    break;
                case LINKEDIN:
                    color = getResources().getColor(R.color.reach_linkedin);
                    break;
                case YOUTUBE:
                    color = getResources().getColor(R.color.reach_youtube);
                    break;
                case XING:
                    color = getResources().getColor(R.color.reach_xing);
                    break;
            }
            networkLineMap.get(network).setColor(color);
        }

        for (int i = 0; i < dates.size(); i++) {
            // Holds -1 when the report has no point for this month.
            int index = returnedDates.indexOf(dates.get(i));
            xLabels[i] = xLabelDisplayFormat.format(dates.get(i));
            for (ReachUtilities.Network network : ReachUtilities.Network.values()) {
                LinePoint point = new LinePoint();
                // x is the month's position on the axis and matches its index in xLabels.
                point.setX(i);
                switch (network) {
                    case FACEBOOK:
                        point.setY(index > -1 ? dataPoints.get(index).getFacebook() : 0);
                        break;
                    case TWITTER:
                        point.setY(index > -1 ? dataPoints.get(index).getTwitter() : 0);
                        break;
                    case GOOGLE_PLUS:
                        point.setY(index > -1 ? dataPoints.get(index).getGooglePlus() : 0);
                        break;
                    case LINKEDIN:
                        point.setY(index > -1 ? dataPoints.get(index).getLinkedInCompany() : 0);
                        break;
                    case YOUTUBE:
                        point.setY(index > -1 ? dataPoints.get(index).getYouTube() : 0);
                        break;
                    case XING:
                        point.setY(index > -1 ? dataPoints.get(index).getXing() : 0);
                        break;

                }
                networkLineMap.get(network).addPoint(point);
            }
        }

        // Bitmap.createBitmap rejects a zero width or height, which is why onEvent waits for
        // layout before calling here.
        Bitmap bm = Bitmap.createBitmap(graphView.getWidth(), graphView.getHeight(), Bitmap.Config.ARGB_8888);
        LineGraph lineGraph = new LineGraph(bm);

        // Stays true only if every network is DISABLED; a single network in any other state clears
        // it.
        boolean disabled = true;
        for (ReachUtilities.Network network : ReachUtilities.Network.values()) {
            Line line = networkLineMap.get(network);
            disabled &= selectionStateManager.getState(network) == GraphSelectionStateManager.State.DISABLED;
            // Before the manager is initialized, any network whose line has a positive peak is
            // drawn; after that only VISIBLE networks are drawn. Example: while uninitialized, a
            // network whose months are all 0 is left off.
            if ((!selectionStateManager.isInitialized() && line.getMaxY() > 0) || selectionStateManager.getState(network) == GraphSelectionStateManager.State.VISIBLE) {
                lineGraph.addLine(line);
            }

        }
        // With every network disabled, the message replaces the graph and no new bitmap is set.
        if (disabled) {
            disabledMessage.setVisibility(View.VISIBLE);
        } else {
            disabledMessage.setVisibility(View.GONE);
            lineGraph.drawFill(false);
            lineGraph.setSidePadding(DisplayUtils.toPx(20));
            lineGraph.setXLabels(xLabels);

            graphView.setImageBitmap(lineGraph.generateBitmap());
            setGraphVisibility(true);
        }
    }

    /**
     * graphView is null until onCreateView runs. INVISIBLE rather than GONE keeps the view's
     * space, so its size stays available for the next bitmap.
     */
    public void setGraphVisibility(boolean visibility) {
        if (graphView != null) {
            graphView.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Redraws from the lines buildLines last stored, without new data, showing only VISIBLE
     * networks and leaving the disabled message as it was.
     */
    public void redrawSelectedLines() {
        Bitmap bm = Bitmap.createBitmap(graphView.getWidth(), graphView.getHeight(), Bitmap.Config.ARGB_8888);
        LineGraph lineGraph = new LineGraph(bm);
        for (ReachUtilities.Network network :ReachUtilities.Network.values()) {
            Line line = networkLineMap.get(network);
            if (selectionStateManager.getState(network) == GraphSelectionStateManager.State.VISIBLE)
                lineGraph.addLine(line);
        }

        lineGraph.drawFill(false);
        lineGraph.setSidePadding(DisplayUtils.toPx(20));
        lineGraph.setXLabels(xLabels);


        graphView.setImageBitmap(lineGraph.generateBitmap());
        setGraphVisibility(true);
    }

    public void onEvent(final ReachReportAvailableEvent rrae) {
        // A report (the cached one comes 200 ms after onStart) may come before the first layout:
        // draw once the graph has a size to make the bitmap of.
        if (graphView.getWidth() == 0 || graphView.getHeight() == 0) {
            graphView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                    // Removing itself first makes the listener fire once; the retried onEvent
                    // checks the size again and may wait again.
                    v.removeOnLayoutChangeListener(this);
                    onEvent(rrae);
                }
            });
            return;
        }
        buildLines(rrae.reachDataPoints);
    }

    /**
     * Any selection change redraws the whole graph from the stored lines.
     */
    public void onEvent(ReachSelectionStateChangedEvent rssce) {
        redrawSelectedLines();
    }

}
