/*
 * Fetches analytics source counts and breakdowns for preset or custom time ranges and delivers
 * them as events on the shared EventBus instead of returning them. Public fetch methods go through
 * fetchInternal, which turns a period or a date pair into UTC start and end millis and an
 * aggregation Period, then into a private fetch method that builds an AnalyticsClient request. On
 * a cache hit the cached event is posted and the request is never sent; on a miss the response is
 * turned into count maps and posted. The instance receives its own posted events through onEvent
 * and stores them in the cache, which a portal change empties.
 */
package com.hubspot.sources;

import android.text.format.Time;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hubspot.android.api.HubSpotApi;
import com.hubspot.android.api.HubSpotApiRequest;
import com.hubspot.android.api.events.PortalChangedEvent;
import com.hubspot.events.sources.SourcesBreakdownsAvailableEvent;
import com.hubspot.events.sources.SourcesDataAvailableEvent;
import com.hubspot.events.sources.SourcesDataErrorEvent;
import com.hubspot.mrhand.analytics.AnalyticsClient;
import com.hubspot.mrhand.analytics.Breakdown;
import com.hubspot.mrhand.analytics.Breakdowns;
import com.hubspot.mrhand.analytics.Period;
import com.hubspot.mrhand.analytics.Source;
import com.hubspot.mrhand.analytics.Sources;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Singleton class that manages and caches data for Sources.
 *
 */
@Singleton
public class SourcesDataManager {

    /**
     * The cache is created before registering with the bus, so an event delivered to onEvent right
     * after registration already has a cache to write to. Registering here subscribes this
     * instance to its own data events, which fill the cache, and to PortalChangedEvent.
     */
    @Inject
    public SourcesDataManager(EventBus eventBus, AnalyticsClient analyticsClient) {
        this.eventBus = eventBus;
        this.analyticsClient = analyticsClient;
        cache = new SourcesDataCache();
        eventBus.register(this);
    }

    /**
     * Fetch counts for breakdown of sources for a given period. Summaries are returned.
     *
     * @param sourcesPeriod
     */
    public void fetchSources(SourcesPeriod sourcesPeriod) {
        // A null d1 makes the request ask for no drilldown, because the private fetchSources
        // passes d1 != null as the drilldown flag.
        fetchSources(sourcesPeriod, Source.SUMMARY, null);
    }

    /**
     * Fetch counts for breakdown of sources for a given period. Fetches breakdowns of the specified source if d1 is not null.
     *
     * @param sourcesPeriod
     * @param source - the source to fetch.
     * @param d1 - optional source to pass to analytics api to fetch breakdowns.
     */
    public void fetchSources(SourcesPeriod sourcesPeriod, Source source, SourcesBreakdownItem d1) {
        fetchInternal(sourcesPeriod, source, d1, FetchType.SOURCES);
    }

    /**
     * Fetch counts for breakdown of sources for a custom time period. Summaries are returned.
     *
     * @param startDate custom start date.
     * @param endDate custom end date.
     */
    public void fetchSources(Date startDate, Date endDate) {
        fetchSources(startDate, endDate, Source.SUMMARY, null);
    }

    /**
     * Fetch counts for breakdown of sources for a custom time period. Fetches breakdowns of the specified source if d1 is not null.
     *
     * @param startDate custom start date.
     * @param endDate custom end date.
     * @param source - the source to fetch.
     * @param d1 - optional d1 source to pass to analytics api to fetch breakdowns.
     */
    public void fetchSources(Date startDate, Date endDate, Source source, SourcesBreakdownItem d1) {
        fetchInternal(startDate, endDate, source, d1, FetchType.SOURCES);
    }

    /**
     * Fetch breakdowns of a specified source for a given period.
     *
     * @param sourcesPeriod time period to fetch breakdowns of.
     * @param d1 - breakdown source selected by user.
     * @param d2 - optional breakdown selected by user.
     */
    public void fetchBreakdowns(SourcesPeriod sourcesPeriod, Source d1, SourcesBreakdownItem d2) {
        // Only the breakdown overloads reject a null source; fetchSources accepts any source,
        // including SUMMARY.
        if (d1 == null) throw new IllegalArgumentException("source cannot be null");
        fetchInternal(sourcesPeriod, d1, d2, FetchType.BREAKDOWNS);
    }

    /**
     * Fetch breakdowns of a specified source for a custom time period.
     *
     * @param startDate custom start Date.
     * @param endDate custom end date.
     * @param d1 - breakdown source selected by user.
     * @param d2 - optional breakdown selected by user.
     */
    public void fetchBreakdowns(Date startDate, Date endDate, Source d1, SourcesBreakdownItem d2) {
        if (d1 == null) throw new IllegalArgumentException("source cannot be null");
        fetchInternal(startDate, endDate, d1, d2, FetchType.BREAKDOWNS);
    }

    /**
     * Start is midnight UTC of a day taken from today's UTC date, and end is the current instant.
     * If today is the 10th, LAST_THREE_DAYS starts on the 8th and LAST_WEEK on the 4th. LAST_MONTH
     * starts on the first of the previous month and LAST_THREE_MONTHS on the first of the month
     * two months back. Calendar.MONTH and Time.set both count months from 0, so the month value
     * carries over unchanged.
     */
    private void fetchInternal(SourcesPeriod sourcesPeriod, Source source, SourcesBreakdownItem d1, FetchType fetchType) {
        // The Calendar and both Time objects all use UTC, so the day, month and year read here
        // match the zone the start time is built in.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Time timeEnd = new Time("UTC");
        timeEnd.setToNow();
        // Passing true to toMillis ignores the daylight-saving flag, which has no effect in UTC
        // anyway.
        final long endTime = timeEnd.toMillis(true);

        final Period period;
        final Time time = new Time("UTC");
        time.setToNow();

        switch(sourcesPeriod) {
            case LAST_THREE_DAYS:
                time.set(0, 0, 0, cal.get(Calendar.DAY_OF_MONTH) - 2, cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
                period = Period.DAILY;
                break;
            case LAST_WEEK:
                time.set(0, 0, 0, cal.get(Calendar.DAY_OF_MONTH) - 6, cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
                period = Period.DAILY;
                break;
            case LAST_MONTH:
                time.set(0, 0, 0, 1, cal.get(Calendar.MONTH) -1, cal.get(Calendar.YEAR));
                period = Period.WEEKLY;
                break;
            case LAST_THREE_MONTHS:
                time.set(0, 0, 0, 1, cal.get(Calendar.MONTH) - 2, cal.get(Calendar.YEAR));
                period = Period.MONTHLY;
                break;
            // OTHER has no preset start, so custom ranges must come through the Date overloads.
            // The message names the overload that matches fetchType.
            case OTHER:
                throw new IllegalArgumentException(String.format("Use fetch%s when passing in custom time periods",
                        (fetchType.equals(FetchType.BREAKDOWNS)) ? "Breakdowns(startdate, endDate, source, d1)" : "Sources(startdate, endDate)"));
            // Here the start keeps the current instant set above and data is requested daily.
            default:
                period = Period.DAILY;
                break;
        }

        final long startTime = time.toMillis(true);

        if (fetchType.equals(FetchType.BREAKDOWNS)) {
            fetchBreakdowns(sourcesPeriod, period, source, startTime, endTime, d1);
        } else {
            fetchSources(sourcesPeriod, period, startTime, endTime, source, d1);
        }
    }

    /**
     * Both dates are cut to midnight UTC from the Date's own day, month and year fields. getYear
     * counts from 1900, hence the added 1900. The same Time object is reused, so the end time is
     * read before it is overwritten with the start date.
     */
    private void fetchInternal(Date startDate, Date endDate, Source source, SourcesBreakdownItem d1, FetchType fetchType) {
        Time timeStart = new Time("UTC");
        timeStart.set(0, 0, 0, endDate.getDate(), endDate.getMonth(), endDate.getYear() + 1900);
        final long endTime = timeStart.toMillis(true);
        timeStart.set(0, 0, 0, startDate.getDate(), startDate.getMonth(), startDate.getYear() + 1900);
        final long startTime = timeStart.toMillis(true);

        // Ranges of more than a week are fetched weekly, of two months or more monthly.
        Period period = Period.DAILY;
        // Each check shifts the start date forward and compares it with the end date. For a start
        // of Jan 1, the shifted date is Jan 9: an end of Jan 9 gives WEEKLY, while an end of Jan 8
        // stays DAILY.
        Time w = new Time("UTC");
        Time e = new Time("UTC");
        w.set(startDate.getDate() + 8, startDate.getMonth(), startDate.getYear() + 1900);
        e.set(endDate.getDate(), endDate.getMonth(), endDate.getYear() + 1900);

        if (!w.after(e)) {
            period = Period.WEEKLY;
        }

        // For a start of Jan 15 the shifted date is Mar 15, so an end on or after Mar 15 gives
        // MONTHLY. Because this check runs second, it overrides WEEKLY.
        w.set(startDate.getDate(), startDate.getMonth() + 2, startDate.getYear() + 1900);
        e.set(endDate.getDate(), endDate.getMonth(), endDate.getYear() + 1900);

        if (!w.after(e)) {
            period = Period.MONTHLY;
        }

        // Custom ranges are tagged OTHER, so their events and cache keys are told apart only by
        // start and end.
        if (fetchType.equals(FetchType.BREAKDOWNS)) {
            fetchBreakdowns(SourcesPeriod.OTHER, period, source, startTime, endTime, d1);
        } else {
            fetchSources(SourcesPeriod.OTHER, period, startTime, endTime, source, d1);
        }
    }

        /**
         * The request is always built, but it is only sent on a cache miss. Parameters are final
         * so the anonymous listeners can capture them for the event. This method never writes to
         * the cache; storing happens when onEvent receives the posted event.
         */
        private void fetchSources(final SourcesPeriod sourcesPeriod, Period period, final long startTime, final long endTime, final Source source, final SourcesBreakdownItem d1) {
        Request<?> sourcesRequest = analyticsClient.getSources(
                period,
                source,
                startTime,
                endTime,
                null,
                d1,
                null,
                d1 != null,
                new Response.Listener<Sources>() {
                    @Override
                    public void onResponse(Sources response) {
                        ArrayList<HashMap<Source, int[]>> sourcesDataMap = buildSourcesDataMap(response);
                        HashMap<Source, int[]> sourcesDataMapSummaries = buildSourcesDataMapSummaries(sourcesDataMap);

                        SourcesDataAvailableEvent sourcesDataAvailable = new SourcesDataAvailableEvent.Builder()
                                .withPeriod(sourcesPeriod)
                                .withSource(source)
                                .withD1(d1)
                                .withStart(startTime)
                                .withEnd(endTime)
                                .withDates(response.getDates())
                                .withSourcesDataMap(sourcesDataMap)
                                .withSummaries(sourcesDataMapSummaries)
                                .build();

                        eventBus.post(sourcesDataAvailable);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        eventBus.post(new SourcesDataErrorEvent());
                    }
                }
        );

        // The key is built from the same five values that onEvent reads back from the event
        // (period, start, end, source, d1). This is why an event posted by an earlier identical
        // fetch is found here.
        SourcesDataAvailableEvent cachedEvent = cache.getSourcesDataEvent(SourcesDataCache.generateCacheKey(sourcesPeriod, startTime, endTime, source, d1));

        if (cachedEvent != null) {
            eventBus.post(cachedEvent);
        } else {
            // Both a success and a failure reach callers only as events: SourcesDataAvailableEvent
            // or SourcesDataErrorEvent.
            HubSpotApi.getInstance().makeRequest(sourcesRequest);
        }
    }

    /**
     * Here d1 is the Source being broken down and d2 is an optional second-level item. Its
     * breakdown text narrows the request, and its presence switches the event from LEVEL_1 to
     * LEVEL_2. Unlike fetchSources, the source comes before the times in the parameter list.
     */
    private void fetchBreakdowns(final SourcesPeriod sourcesPeriod, Period period, final Source d1, final long startTime, final long endTime, final SourcesBreakdownItem d2)  {
        HubSpotApiRequest<Breakdowns> breakdownRequest = analyticsClient.getBreakdowns(
                period,
                d1,
                startTime,
                endTime,
                d2 == null ? null : d2.getBreakdownText(),
                new Response.Listener<Breakdowns>() {
                    @Override
                    public void onResponse(Breakdowns response) {
                        SourcesBreakdownsAvailableEvent breakdownsAvailable = new SourcesBreakdownsAvailableEvent.Builder()
                                .withPeriod(sourcesPeriod)
                                .withStart(startTime)
                                .withEnd(endTime)
                                .withSource(d1)
                                .withLevel(d2 == null ? SourcesBreakdownsAvailableEvent.DrilldownLevel.LEVEL_1
                                        : SourcesBreakdownsAvailableEvent.DrilldownLevel.LEVEL_2)
                                .withD1(d2)
                                .withBreakdowns(response)
                                .build();
                        eventBus.post(breakdownsAvailable);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        eventBus.post(new SourcesDataErrorEvent());
                    }
                }
        );

        // d1 and d2 fill the key's source and d1 slots, matching the getSource and getD1 values
        // onEvent uses for breakdown events.
        SourcesBreakdownsAvailableEvent cachedEvent = cache.getSourcesBreakdownsEvent(SourcesDataCache.generateCacheKey(sourcesPeriod, startTime, endTime, d1, d2));

        if (cachedEvent != null) {
            eventBus.post(cachedEvent);
        } else {
            HubSpotApi.getInstance().makeRequest(breakdownRequest);
        }
    }

    /**
     * Builds one map per date, in the order of getDates. Each map holds the source's [visits,
     * contacts, customers] counts plus a SUMMARY entry with that date's totals. Breakdowns of
     * {5,2,1} and {3,1,0} give SUMMARY [8,3,1]. If two breakdowns resolve to the same Source, the
     * later put replaces the earlier entry, but the totals include both.
     */
    private ArrayList<HashMap<Source, int[]>> buildSourcesDataMap(Sources sources) {
        ArrayList<Date> dates = sources.getDates();
        ArrayList<HashMap<Source, int[]>> sourcesDataMap = new ArrayList<HashMap<Source, int[]>>();

        for (Date date : dates) {
            HashMap<Source, int[]> sourcesDataMapForDate = new HashMap<Source, int[]>();
            int[] totals = new int[] { 0, 0, 0 };

            ArrayList<Breakdown> breakdowns = sources.getBreakdowns(date);
            for (Breakdown breakdown : breakdowns) {
                Source source = Source.getSourceByType(breakdown.getType());
                int[] valuesBySource = new int[] {
                    breakdown.getVisits(),
                    breakdown.getContacts(),
                    breakdown.getCustomers()
                };

                totals[VISITS_INDEX_SELECTOR] += breakdown.getVisits();
                totals[CONTACTS_INDEX_SELECTOR] += breakdown.getContacts();
                totals[CUSTOMERS_INDEX_SELECTOR] += breakdown.getCustomers();
                sourcesDataMapForDate.put(source, valuesBySource);
            }

            // This put runs after the loop, so the SUMMARY entry replaces any breakdown that
            // resolved to SUMMARY. A date with no breakdowns still gets [0,0,0].
            sourcesDataMapForDate.put(Source.SUMMARY, totals);
            sourcesDataMap.add(sourcesDataMapForDate);
        }

        return sourcesDataMap;
    }

    /**
     * Sums each source's counts across all dates. A source present as [2,1,0] on one date and
     * [3,0,1] on another ends as [5,1,1]. The put runs after every matching date with the running
     * totals, so the last put holds the full sum. A source absent from every date gets no entry,
     * and an empty list gives an empty map.
     */
    private HashMap<Source, int[]> buildSourcesDataMapSummaries(ArrayList<HashMap<Source, int[]>> sourcesDataMap) {
        HashMap<Source, int[]> sourcesDataMapSummaries = new HashMap<Source, int[]>();

        int sourcesDataMapSize = sourcesDataMap.size();
        for (Source source : Source.getSources()) {
            int visits = 0;
            int contacts = 0;
            int customers = 0;

            for (int i = 0; i < sourcesDataMapSize; i++) {
                int[] sourceCountsForDate = sourcesDataMap.get(i).get(source);

                if (sourceCountsForDate != null) {
                    visits += sourceCountsForDate[0];
                    contacts += sourceCountsForDate[1];
                    customers += sourceCountsForDate[2];

                    sourcesDataMapSummaries.put(source, new int[] {visits, contacts, customers});
                }
            }
        }

        return sourcesDataMapSummaries;
    }

    /**
     * EventBus calls this by its onEvent name and parameter type. The first event stored for a key
     * is kept. Reposting a cached event therefore leaves the cache unchanged.
     */
    public void onEvent(SourcesDataAvailableEvent sourcesDataAvailable) {
        String cacheKey = SourcesDataCache.generateCacheKey(
                sourcesDataAvailable.getPeriod(),
                sourcesDataAvailable.getStart(),
                sourcesDataAvailable.getEnd(),
                sourcesDataAvailable.getSource(),
                sourcesDataAvailable.getD1()
        );

        if(cache.getSourcesDataEvent(cacheKey) == null) {
            cache.putSourcesDataEvent(cacheKey, sourcesDataAvailable);
        }
    }

    public void onEvent(SourcesBreakdownsAvailableEvent breakdownsAvailable) {
        String cacheKey = SourcesDataCache.generateCacheKey(
                breakdownsAvailable.getPeriod(),
                breakdownsAvailable.getStart(),
                breakdownsAvailable.getEnd(),
                breakdownsAvailable.getSource(),
                breakdownsAvailable.getD1()
        );

        if(cache.getSourcesBreakdownsEvent(cacheKey) == null) {
            cache.putSourcesBreakdownsEvent(cacheKey, breakdownsAvailable);
        }
    }

    /**
     * Emptying the cache on a portal change stops events fetched for the previous portal from
     * being served by later fetches.
     */
    public void onEvent(PortalChangedEvent pce) {
        cache.clear();
    }

    EventBus eventBus;
    AnalyticsClient analyticsClient;
    /**
     * Written only by the onEvent handlers and read by the private fetch methods.
     */
    SourcesDataCache cache;

    /**
     * Positions in every int[3] count array: visits, contacts, customers. The literal 0, 1 and 2
     * used in buildSourcesDataMapSummaries follow the same order.
     */
    public final static int VISITS_INDEX_SELECTOR = 0, CONTACTS_INDEX_SELECTOR = 1, CUSTOMERS_INDEX_SELECTOR = 2;

    /**
     * Chooses which private fetch method fetchInternal ends in, and which overload the OTHER error
     * message names.
     */
    private enum FetchType {
        SOURCES, BREAKDOWNS
    }
}
