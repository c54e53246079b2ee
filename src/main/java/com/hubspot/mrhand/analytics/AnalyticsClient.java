/*
 * Creates analytics request objects on top of BaseClient, using the analytics proxy path as its
 * base. Each method wraps its arguments and listeners into a request object and returns it. The
 * nested enums name the sortable count fields and the sort directions.
 */
package com.hubspot.mrhand.analytics;

import com.android.volley.Response;
import com.hubspot.android.api.HubSpotApiRequest;
import com.hubspot.mrhand.BaseClient;
import com.hubspot.sources.SourcesBreakdownItem;

import javax.inject.Inject;

public class AnalyticsClient extends BaseClient {
    private static final String TAG = "AnalyticsClient";

    @Inject
    public AnalyticsClient() {
        super();
        // Replaces BaseClient's default of "/" for any buildApiPath call made by this client.
        this.baseUrl = "mobile/proxy/v1/analytics/";
    }

    /**
     * Only constructs and returns the request; nothing in this method queues or sends it.
     */
    public HubSpotApiRequest getBreakdowns(Period period, Source source, long start, long end, String drilldown, Response.Listener<Breakdowns> breakdownsListener, Response.ErrorListener errorListener) {
        SourcesBreakdownRequest request = new SourcesBreakdownRequest(period, source, start, end, drilldown, breakdownsListener, errorListener);
        return request;
    }

    public HubSpotApiRequest getSources(Period period, Source source, long start, long end, Field sortBy, SourcesBreakdownItem breakdownItem, SortDirection sortDir, boolean getDrilldown, Response.Listener<Sources> sourcesListener, Response.ErrorListener errorListener) {
        SourcesRequest request = new SourcesRequest(period, source, start, end, sortBy, breakdownItem, sortDir, getDrilldown, sourcesListener, errorListener);
        return request;
    }

    public enum Field {
        VISITS,
        LEADS,
        CUSTOMERS;

        /**
         * Matches constant names case-insensitively, so "leads" gives LEADS; unrecognized text
         * gives null, and a null argument throws NullPointerException.
         */
        public static Field fromString(String in) {
            if (in.equalsIgnoreCase(VISITS.name()))
                return VISITS;
            else if (in.equalsIgnoreCase(LEADS.name()))
                return LEADS;
            else if (in.equalsIgnoreCase(CUSTOMERS.name()))
                return CUSTOMERS;
            else return null;
        }
    }

    public enum SortDirection {
        ASCENDING("asc"),
        DESCENDING("desc");

        private final String shortName;

        SortDirection(String shortName) {
            this.shortName = shortName;
        }

        public String getShortName() {
            return shortName;
        }
    }
}
