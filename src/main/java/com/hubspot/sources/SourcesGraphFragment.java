package com.hubspot.sources;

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

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * Fragment showing the stacked bar graph of all sources for the selected period
 */
public class SourcesGraphFragment extends Fragment {
   
   public static final String TAG = "sources_graph_frag"; 

   @Inject SourcesDataManager sourcesDataManager;
   
   ImageView graphView;
   
   SourcesPeriod period;
   Handler handler;
   int sourceSelection; // index into the value array of each source
   long start;
   long end;
   
   
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      handler = new Handler();
   }
   
   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      // Injection waits until here. That is still before onStart, where sourcesDataManager is
      // first used.
      super.onActivityCreated(savedInstanceState);
      HubSpotApplication app = HubSpotApplication.get(getActivity());
      ObjectGraph activityGraph = app.getApplicationGraph().plus(new Object[0]);
      activityGraph.inject(this);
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
      HubSpotApi.getInstance().eventBus.register(this);

      // Refetch only while no graph is shown, since constructBarGraphs sets visibility after
      // drawing. The fetch is immediate and covers all sources.
      if (period != null && graphView != null && graphView.getVisibility() != View.VISIBLE) {
         if (period.equals(SourcesPeriod.OTHER)) {
            sourcesDataManager.fetchSources(new Date(start), new Date(end));
         } else {
            sourcesDataManager.fetchSources(period);
         }
      }
   }

   @Override
   public void onStop() {
      super.onStop();      
      HubSpotApi.getInstance().eventBus.unregister(this);
   }
   
   /**
    * These setters only change fields and nothing is saved in arguments, so a recreated fragment
    * needs them set again.
    */
   public void setPeriod(SourcesPeriod period) {
      this.period = period;
   }
   
   public void setStart(long start) {
      this.start = start;
   }
   
   public void setEnd(long end) {
      this.end = end;
   }
   
   public void setSourceSelection(int sourceSelection) {
      this.sourceSelection = sourceSelection;
   }
   
   public void setGraphVisibility(boolean show) {
      if (graphView != null) {
         graphView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
      }
   }
   
   /**
    * Constructs the BarGraphs for each series group indicated by dates and then presents the result graph by Bitmap
    * @param dates: All the labels that will be used on the x axis of the chart
    * @param returnedDates: All the labels for which there are data returned from the server
    * @param sourcesDataMap: Mappings of Dates to HashMaps of sources to their values
    */
   private void constructBarGraphs(SourcesPeriod p, Date start, Date end, int indexSelector, ArrayList<Date> dates, ArrayList<Date> returnedDates, ArrayList<HashMap<Source, int[]>> sourcesDataMap) {
      
      ArrayList<StackedBar> stackedBars = new ArrayList<StackedBar>();
      boolean hasData = false;
      
      for (Date date : dates) {
         // Translate the date object into the correct label based on the set SourcesPeriod
         StackedBar stackedBar = new StackedBar(p.equals(SourcesPeriod.OTHER) ? getDateFormattedForPeriod(date, start, end) : getDateFormattedForPeriod(date, p));
         
         // Running top of the stack for this date.
         float maxBarHeight = 0;
         
         // Now we must process any data that we have. If our query didn't return for this date it gets no bars
         if (returnedDates.contains(date)) {
            HashMap<Source, int[]> sourceMappingByDate = sourcesDataMap.get(returnedDates.indexOf(date));
            
            // The map has no fixed order, so walk the list of sources in drawing order to stack
            // the bars the same way every time
            for (int i = 0; i < SourcesUtilities.SOURCES_DRAWING_ORDER.size(); i++) {
               
               // SOURCES_COLORS_ORDER is index-aligned with SOURCES_DRAWING_ORDER: colour i
               // belongs to source i.
               if (sourceMappingByDate.containsKey(SourcesUtilities.SOURCES_DRAWING_ORDER.get(i))) {
                  float barHeight = sourceMappingByDate.get(SourcesUtilities.SOURCES_DRAWING_ORDER.get(i))[indexSelector];
                  // Any positive value marks the graph as having data. Otherwise the no-data image
                  // is shown.
                  hasData |= (barHeight > 0);
                  
                  Bar bar = new Bar(maxBarHeight, maxBarHeight + barHeight, getResources().getColor(SourcesUtilities.SOURCES_COLORS_ORDER.get(i)));
                  stackedBar.addBar(bar);
                  
                  // The next segment starts where this one ends. Values 3 then 5 give segments 0–3
                  // and 3–8.
                  maxBarHeight += barHeight;
               }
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
      
      // period must be non-null, and OTHER throws.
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
      
      // Date months are 0-based and years count from 1900. Start 10 Jan, end 10 Mar gives a
      // shifted start of 10 Mar, not after the end, so month/year labels are used.
      startTime.set(start.getDate(), start.getMonth() + 2, start.getYear() + 1900);
      endTime.set(end.getDate(), end.getMonth(), end.getYear() + 1900);
      
      if (!startTime.after(endTime)) { // two months or more
         translatedDate = CalendarUtils.format(date, CalendarUtils.DateStyle.MON_YEAR, Locale.getDefault());
         
      } else {
         // Start plus 8 days. Start 10 Jan, end 18 Jan gives month/day numerals. An end of 17 Jan
         // gives day labels.
         startTime.set(start.getDate() + 8, start.getMonth(), start.getYear() + 1900);

         if (!startTime.after(endTime)) {  // between 8 days and 2 months
            translatedDate = CalendarUtils.format(date, CalendarUtils.DateStyle.MON_DAY_NUMERIC, Locale.getDefault());
         
         } else {
            translatedDate = DateUtils.formatDateTime(getActivity(), date.getTime(), DateUtils.FORMAT_NO_YEAR);
         }
      }
      
      return translatedDate;
   }

   
   @SuppressWarnings("unused")
   public void onEvent(final SourcesDataAvailableEvent sdae) {
      // Only summary events feed this all-sources graph. Events for a single source are ignored.
      if (sdae.getSource().equals(Source.SUMMARY)) {
         // Uses the default time zone. The whole days from the queried start and end to the
         // event's must each be below one (for a custom range, the days must be the same), and the
         // period must match.
         DateTime s = new DateTime(start);
         DateTime e = new DateTime(end);
         DateTime eventStart = new DateTime(sdae.getStart());
         DateTime eventEnd = new DateTime(sdae.getEnd());
         
         // make sure the events match. the difference between the start and end of the event
         // and the queried start and end should be less than a day
         boolean sameRange = period == SourcesPeriod.OTHER ? SourcesUtilities.isSameRange(start, end, sdae.getStart(), sdae.getEnd())
                                                           : Days.daysBetween(s, eventStart).isLessThan(Days.ONE) && Days.daysBetween(e, eventEnd).isLessThan(Days.ONE);
         if (sdae.getPeriod() == period && sameRange) {
            // The x-axis dates are computed now. start, end and sourceSelection are read again
            // when the runnable runs.
            final ArrayList<Date> dates = (period.equals(SourcesPeriod.OTHER)) ? SourcesUtilities.getDatesForTimePeriod(new Date(start), new Date(end))
                                                                               : SourcesUtilities.getDatesForTimePeriod(period);
               
            // Drawn 250 ms later. isAdded skips drawing if the fragment was detached in the
            // meantime, because getResources needs an attached activity.
            handler.postDelayed(new Runnable() {
               @Override
               public void run() {
                  if (isAdded()) {
                     constructBarGraphs(sdae.getPeriod(), new Date(start), new Date(end), sourceSelection, dates, sdae.getDates(), sdae.getSourcesDataMap());
                  }
               }}, 250);
         }
      }
   }
}
