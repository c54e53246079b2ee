package com.hubspot.sources;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hubspot.HubSpotApplication;
import com.hubspot.R;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.events.sources.SourcesDataAvailableEvent;
import com.hubspot.graphing.Bar;
import com.hubspot.graphing.StackedBar;
import com.hubspot.graphing.StackedBarGraph;
import com.hubspot.mrhand.analytics.Source;
import com.hubspot.utils.CalendarUtils;

import dagger.ObjectGraph;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javax.inject.Inject;

import org.parceler.Parcels;

/**
 * Graph of one source, optionally narrowed to one breakdown item, for one drilldown level.
 * Everything needed to rebuild it is kept in the arguments bundle.
 */
public class SourcesGraphDrilldownFragment extends Fragment {
   
      
   /**
    * Drilldown depth. Each level carries its own tag string in TAG.
    */
   public static enum Level {
      LEVEL_ONE("sources_graph_drilldown_1_frag"),
      LEVEL_TWO("sources_graph_drilldown_2_frag");
      
      String TAG;
      
      private Level(String tag) {
         this.TAG = tag;
      }
   }
   
   public static final String ARGS_SOURCE_KEY = "source";                   // Source shown by this graph
   public static final String ARGS_D1_KEY = "d1";                           // SourcesBreakdownItem - optional
   public static final String ARGS_DRILLDOWN_LEVEL_KEY = "level";           // Level - which level of fragment this currently is
   public static final String ARGS_START_KEY = "start";                     // long, start time in milliseconds, used when the period is OTHER
   public static final String ARGS_END_KEY = "end";                         // long, end time in milliseconds, used when the period is OTHER
   public static final String ARGS_PERIOD_KEY = "period";                   // SourcesPeriod - the period for the graph; OTHER means start/end are used instead

   @Inject SourcesDataManager sourcesDataManager;
   
   ImageView graphView;
   
   SourcesPeriod period;
   Source source;
   SourcesBreakdownItem d1;
   Level level;
   Handler handler;
   int sourceSelection; // index into the value array of each source

   long start;
   long end;
   
   
   /**
    * Construct one of these using a specified start and end period
    */
   public static SourcesGraphDrilldownFragment newInstance(long startDate, long endDate, Source source, SourcesBreakdownItem item, Level level) {
      // Always stores OTHER as the period, so onCreate reads the explicit start and end, both in
      // milliseconds.
      SourcesGraphDrilldownFragment sgf = new SourcesGraphDrilldownFragment();
      
      Bundle args = new Bundle();
      args.putSerializable(ARGS_SOURCE_KEY, source);
      args.putSerializable(ARGS_DRILLDOWN_LEVEL_KEY, level);
      args.putSerializable(ARGS_PERIOD_KEY, SourcesPeriod.OTHER);
      args.putLong(ARGS_START_KEY, startDate);
      args.putLong(ARGS_END_KEY, endDate);
      // The breakdown item is optional. When it is absent the key is left out and onCreate sets d1
      // to null.
      if (item != null) {
         args.putParcelable(ARGS_D1_KEY, Parcels.wrap(item));
      }
      
      sgf.setArguments(args);
      
      return sgf;
   }
   
   
   /**
    * Construct one of these using a predefined period
    */
   public static SourcesGraphDrilldownFragment newInstance(SourcesPeriod period, Source source, SourcesBreakdownItem item, Level level) {
      SourcesGraphDrilldownFragment sgF = new SourcesGraphDrilldownFragment();

      Bundle args = new Bundle();
      args.putSerializable(ARGS_SOURCE_KEY, source);
      args.putSerializable(ARGS_DRILLDOWN_LEVEL_KEY, level);
      if (item != null) {
         args.putParcelable(ARGS_D1_KEY, Parcels.wrap(item));
      }
      
      // With a null period the key is omitted. onCreate then leaves period null, and onStart
      // fetches nothing until setPeriod is called.
      if (period != null) {
         args.putSerializable(ARGS_PERIOD_KEY, period);
      }
      
      sgF.setArguments(args);
   
      return sgF;
   }
   
   
   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      
      HubSpotApplication app = HubSpotApplication.get(getActivity());
      
      // Injecting here sets sourcesDataManager before onCreate and onStart can use it.
      ObjectGraph activityGraph = app.getApplicationGraph().plus(new Object[0]);
      activityGraph.inject(this);
   }
   
   
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      handler = new Handler();
      
      Bundle args = getArguments();
      source = (Source) args.getSerializable(ARGS_SOURCE_KEY);
      level = (Level) args.getSerializable(ARGS_DRILLDOWN_LEVEL_KEY);
      d1 = (args.containsKey(ARGS_D1_KEY)) ? (SourcesBreakdownItem) Parcels.unwrap(args.getParcelable(ARGS_D1_KEY)) : null;
      
      // if these args hold a predefined period, setPeriod(period). if the period marker is other, then set
      // the start and end days explicitly with setPeriod(s, e)
      if (args.containsKey(ARGS_PERIOD_KEY)) {
         SourcesPeriod p = (SourcesPeriod) args.getSerializable(ARGS_PERIOD_KEY);
         if (p.equals(SourcesPeriod.OTHER)) {
            setPeriod(args.getLong(ARGS_START_KEY), args.getLong(ARGS_END_KEY));
         } else {
            setPeriod(p);
         }
      }
   }
   
   
   public void setPeriod(SourcesPeriod period) {
      this.period = period;
      // Written back to the arguments so a recreated fragment gets the same period in onCreate.
      getArguments().putSerializable(ARGS_PERIOD_KEY, period);
   }
   
   
   /**
    * Switches to a custom range. start and end are milliseconds and are also stored in the
    * arguments.
    */
   public void setPeriod(long startDate, long endDate) {
      this.period = SourcesPeriod.OTHER;
      this.start = startDate;
      this.end = endDate;
      
      Bundle args = getArguments();
      args.putSerializable(ARGS_PERIOD_KEY, period);
      args.putLong(ARGS_START_KEY, startDate);
      args.putLong(ARGS_END_KEY, endDate);
   }
   
   public void setSourceSelection(int sourceSelection) {
      this.sourceSelection = sourceSelection;
   }
   
   
   /**
    * Only requests data. Drawing happens in onEvent once a matching event is delivered.
    */
   public void update(SourcesPeriod period) {
      sourcesDataManager.fetchSources(period, source, d1);
   }
   
   
   public void update(long start, long end) {
      sourcesDataManager.fetchSources(new Date(start), new Date(end), source, d1);
   }
   
   
   public void setGraphVisibility(boolean show) {
      if (graphView != null) {
         // INVISIBLE rather than GONE keeps the view laid out, and constructBarGraphs sizes its
         // bitmap from it.
         graphView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
      }
   }
   
   
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View v = inflater.inflate(R.layout.sources_graph_root, container, false);
      graphView = (ImageView) v.findViewById(R.id.sources_graph);
      return v;
   }


   @Override
   public void onStart() {
      super.onStart();
      // Events are only received between onStart and onStop. Anything posted while stopped is
      // missed, which is why a refetch follows.
      HubSpotApi.getInstance().eventBus.register(this);
      
      // if there is a period set and it isn't currently set to visible, then request a new version of the graph
      if (period != null && graphView != null && graphView.getVisibility() != View.VISIBLE) {
         if (period.equals(SourcesPeriod.OTHER)) {
            // Visibility doubles as a drawn flag: constructBarGraphs makes the graph visible, so a
            // graph already shown is not fetched again. The fetch runs 300 ms later on the handler
            // rather than inside onStart.
            handler.postDelayed(new Runnable() {
               @Override
               public void run() {
                  sourcesDataManager.fetchSources(new Date(start), new Date(end), source, d1);               
               }}, 300);
            
         } else {
            handler.postDelayed(new Runnable() {
               @Override
               public void run() {
                  sourcesDataManager.fetchSources(period, source, d1);
               }}, 300);
         }
      }
   }


   @Override
   public void onStop() {
      super.onStop();
      HubSpotApi.getInstance().eventBus.unregister(this);
   }
   
   
   /**
    * Constructs the BarGraphs for each series group indicated by dates and then presents the result graph by Bitmap
    * @param dates: All the labels that will be used on the x axis of the chart
    * @param returnedDates: All the labels for which there are data returned from the server
    * @param sourcesDataMap: Mappings of Dates to HashMaps of sources to their values
    */
   private void constructBarGraphs(SourcesPeriod p, Date start, Date end, int indexSelector, Source source, SourcesBreakdownItem item,
                                   ArrayList<Date> dates, ArrayList<Date> returnedDates, ArrayList<HashMap<Source, int[]>> sourcesDataMap) {
      
      // Each date gives one x-axis slot, in order. Dates without returned data still get an empty,
      // labelled bar.
      ArrayList<StackedBar> stackedBars = new ArrayList<StackedBar>();
      boolean hasData = false;
      
      for (Date date : dates) {
         // Translate the date object into the correct label based on the set SourcesPeriod
         StackedBar stackedBar = new StackedBar(p.equals(SourcesPeriod.OTHER) ? getDateFormattedForPeriod(date, start, end) : getDateFormattedForPeriod(date, p));
         
         // Each bar holds at most one segment, so it starts at the baseline.
         float maxBarHeight = 0;
         
         // Now we must process any data that we have. If our query didn't return for this date it gets no bar
         if (returnedDates.contains(date)) {
            // returnedDates and sourcesDataMap are parallel lists: the map for a date sits at that
            // date's index.
            HashMap<Source, int[]> sourceMappingByDate = sourcesDataMap.get(returnedDates.indexOf(date));
            
            if (sourceMappingByDate.containsKey(source)) {
               // indexSelector (sourceSelection) picks which entry of the source's int array is
               // plotted.
               float barHeight = sourceMappingByDate.get(source)[indexSelector];
               // Only a positive value counts as data. All-zero results show the no-data image
               // instead.
               hasData |= (barHeight > 0);
               
               Bar bar = new Bar(maxBarHeight, maxBarHeight + barHeight, getResources().getColor(source.getColor()));
               stackedBar.addBar(bar);
            } else if (item != null && sourceMappingByDate.containsKey(Source.SUMMARY)) {
               // With a breakdown item and no entry for the source, the SUMMARY values are drawn,
               // still in the source's colour.
               float barHeight = sourceMappingByDate.get(Source.SUMMARY)[indexSelector];
               hasData |= (barHeight > 0);
               
               Bar bar = new Bar(maxBarHeight, maxBarHeight + barHeight, getResources().getColor(source.getColor()));
               stackedBar.addBar(bar);
            }
         }
            
         // once we are done processing the data, or if it was never there to begin with, we then add the stackedBar object to an arraylist
         stackedBars.add(stackedBar);
      }
      
      // Skipped while the view has no size, since the bitmap is sized from it. The graph then
      // stays hidden.
      if (graphView != null && graphView.getWidth() > 0 && graphView.getHeight() > 0) {
         if (!hasData) {
            // in the case that this was entirely empty, don't do any graphing, just show the no data drawable
            graphView.setImageDrawable(getResources().getDrawable(R.drawable.no_data_toast));
            
         } else {
            Bitmap graphBitmap = Bitmap.createBitmap(graphView.getWidth(), graphView.getHeight(), Bitmap.Config.ARGB_8888);
            StackedBarGraph graph = new StackedBarGraph(graphBitmap);
            graph.setStackedBars(stackedBars);
            graphView.setImageBitmap(graph.generateBitmap());
         }
         
         // Marks the graph as drawn, so onStart won't refetch it.
         setGraphVisibility(true);
      }
   }

   
   /**
    * Determines the string to place underneath the x-axis depending on the time period the graph represents
    * @param date
    * @return
    */
   private String getDateFormattedForPeriod(Date date, SourcesPeriod period) {
      date = SourcesUtilities.axisDay(date);
      String translatedDate = null;
      
      // period must be non-null. OTHER is refused because its labels depend on the range.
      switch(period) {
         case LAST_THREE_DAYS:
            translatedDate = DateUtils.formatDateTime(getActivity(), date.getTime(), DateUtils.FORMAT_NO_YEAR); // date without the year
            break;
         case LAST_WEEK:
         case LAST_MONTH:
            translatedDate = CalendarUtils.format(date, CalendarUtils.DateStyle.MON_DAY_NUMERIC, Locale.getDefault());
            break;
         case LAST_THREE_MONTHS:
            translatedDate = CalendarUtils.format(date, CalendarUtils.DateStyle.MON_YEAR, Locale.getDefault());
            break;
         case OTHER:
            throw new IllegalArgumentException("Use getDateFormattedForPeriod(date, startDate, endDate) instead");            
      }
      
      return translatedDate;
   }
   
   
   /**
    * Specifically for 'OTHER' type ranges. Adaptively shows days/week/month
    * @param date
    * @return
    */
   private String getDateFormattedForPeriod(Date date, Date start, Date end) {
      date = SourcesUtilities.axisDay(date);
      String translatedDate = null;
      
      Time startTime = new Time(Time.TIMEZONE_UTC);
      Time endTime = new Time(Time.TIMEZONE_UTC);
      
      // Date months are 0-based and years count from 1900. The start is moved two months ahead:
      // start 10 Jan, end 10 Mar gives 10 Mar, which is not after the end, so month/year labels
      // are used.
      startTime.set(start.getDate(), start.getMonth() + 2, start.getYear() + 1900);
      endTime.set(end.getDate(), end.getMonth(), end.getYear() + 1900);
      
      if (!startTime.after(endTime)) { // two months or more
         translatedDate = CalendarUtils.format(date, CalendarUtils.DateStyle.MON_YEAR, Locale.getDefault());
         
      } else {
         // Now the start plus 8 days. Start 10 Jan, end 18 Jan gives month/day numerals. An end of
         // 17 Jan falls through to plain day labels.
         startTime.set(start.getDate() + 8, start.getMonth(), start.getYear() + 1900);

         if (!startTime.after(endTime)) {  // between 8 days and 2 months
            translatedDate = CalendarUtils.format(date, CalendarUtils.DateStyle.MON_DAY_NUMERIC, Locale.getDefault());
         
         } else {
            translatedDate = DateUtils.formatDateTime(getActivity(), date.getTime(), DateUtils.FORMAT_NO_YEAR);
         }
      }
      
      return translatedDate;
   }

   
   /**
    * Called by the event bus. Period, source and breakdown item are compared by reference, so the
    * event must carry this fragment's own d1 object, or null on both sides.
    */
   @SuppressWarnings("unused")
   public void onEvent(SourcesDataAvailableEvent sdae) {      
      // continue constructing the bar graph only if the period, source and breakdown item match
      if (sdae.getPeriod() == period && sdae.getSource() == source && sdae.getD1() == d1) {
         // if the period is 'other', we still want to avoid drawing events which were fired from another fragment
         if (period.equals(SourcesPeriod.OTHER)) {
            // The event's start and end must fall on this start's and end's days. Otherwise the
            // event belongs to another range and is ignored.
            if (!SourcesUtilities.isSameRange(start, end, sdae.getStart(), sdae.getEnd())) {
               return;
            }
         }
         
         ArrayList<Date> dates = null;
         
         if (period.equals(SourcesPeriod.OTHER)) {
            // The x-axis dates come from this fragment's own range, not from the event.
            dates = SourcesUtilities.getDatesForTimePeriod(new Date(start), new Date(end));
         } else {
            dates = SourcesUtilities.getDatesForTimePeriod(period);
         }
         
         // start and end are passed for every period but only shape labels for OTHER.
         constructBarGraphs(sdae.getPeriod(), new Date(start), new Date(end), sourceSelection, sdae.getSource(), sdae.getD1(),
                            dates, sdae.getDates(), sdae.getSourcesDataMap());
      }
   }
}
