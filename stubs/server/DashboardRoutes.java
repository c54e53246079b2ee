// Stand-in API server (not the product's): the dashboard (katamari) and its settings and goals.
package server;

import static server.StandInServer.map;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The dashboard's answers are sums over dated facts of the store, for the span and the time-zone offset
 * the request gives. Facts:
 * <ul>
 * <li>dashboardTraffic: per portal and source, a daily pattern of visits, leads and customers (the value
 * of a day is pattern[epochDay mod length]) from fromDaysAgo until today; offline sources count only when
 * the portal's includeOfflineSources setting is on.</li>
 * <li>dashboardTrafficEvents: single facts of one day (daysAgo, or "at" in ms for recorded ones).</li>
 * <li>dashboardLandingPages, dashboardBlogPosts, dashboardBlogs; emails come from the email area's store.</li>
 * <li>dashboardSettings (includeOfflineSources per portal) and dashboardPortalSettings (name/value
 * settings per portal, among them the goals dashboard-plus:visits_goal, leads_goal, customers_goal).</li>
 * </ul>
 * Days are local days of the request: local = UTC + timezoneOffsetMinutes; "today" comes from
 * timeToDisplay.
 */
final class DashboardRoutes {
    private static final String GOAL_PREFIX = "dashboard-plus:";
    private static final String[] METRICS = {"visits", "leads", "customers"};

    private final StandInServer server;
    private final Store store;

    DashboardRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.route("POST", StandInServer.API, "/katamari/v1/?", this::katamari);
        server.route("GET", StandInServer.API, "/katamari-dashboard/v1/dashboard", this::dashboardSettings);
        server.route("PUT", StandInServer.API, "/katamari-dashboard/v1/dashboard/settings", this::putDashboardSettings);
        server.route("GET", StandInServer.API, "/settings/v1/settings", this::settings);
        server.route("POST", StandInServer.API, "/settings/v1/settings", this::postSetting);
        // Not called by the app: what the portal's website tracking records when someone visits, converts
        // or buys, so the dashboard's numbers change while the app is open.
        server.route("POST", StandInServer.API, "/dashboard-standin/v1/traffic", this::recordTraffic);
    }

    /** The dashboard and its settings are open to users with the dash-access scope (403 otherwise). */
    private void dashboardAuth(StandInServer.Req req) {
        server.auth(req);
        Object scopes = req.user.get("scopes");
        if (!(scopes instanceof List) || !((List<?>) scopes).contains("dash-access")) {
            throw new StandInServer.Refusal(403, "the dashboard needs the dash-access scope");
        }
    }

    // ---------------------------------------------------------------- the request's days

    /** The local days of a query: [start, end] counted, fullEnd the natural end of the period. */
    private static final class Range {
        final LocalDate start;
        final LocalDate end;
        final LocalDate fullEnd;

        Range(LocalDate start, LocalDate end, LocalDate fullEnd) {
            this.start = start;
            this.end = end;
            this.fullEnd = fullEnd;
        }

        Range(LocalDate start, LocalDate fullEnd) {
            this(start, fullEnd, fullEnd);
        }

        int days() {
            return (int) (end.toEpochDay() - start.toEpochDay() + 1);
        }
    }

    /** One katamari request as read from its body. */
    private static final class Query {
        String span;
        LocalDate today;
        int offsetMinutes;
        String type;
        String comparison;
        boolean ascending;
        Range range;
        long portalId;
    }

    private static LocalDate firstOfQuarter(LocalDate d) {
        return LocalDate.of(d.getYear(), (d.getMonthValue() - 1) / 3 * 3 + 1, 1);
    }

    private static Range primary(String span, LocalDate today) {
        switch (span) {
            case "MONTH_TO_DATE": {
                LocalDate first = today.withDayOfMonth(1);
                return new Range(first, today, first.plusMonths(1).minusDays(1));
            }
            case "PREVIOUS_CALENDAR_MONTH": {
                LocalDate first = today.withDayOfMonth(1).minusMonths(1);
                return new Range(first, first.plusMonths(1).minusDays(1));
            }
            case "PAST_30_DAYS":
                return new Range(today.minusDays(29), today);
            case "PAST_90_DAYS":
                return new Range(today.minusDays(89), today);
            case "QUARTER_TO_DATE": {
                LocalDate first = firstOfQuarter(today);
                return new Range(first, today, first.plusMonths(3).minusDays(1));
            }
            case "PREVIOUS_QUARTER": {
                LocalDate first = firstOfQuarter(today).minusMonths(3);
                return new Range(first, first.plusMonths(3).minusDays(1));
            }
            default:
                throw new StandInServer.Refusal(400, "unknown span " + span);
        }
    }

    private static boolean monthSpan(String span) {
        return span.equals("MONTH_TO_DATE") || span.equals("PREVIOUS_CALENDAR_MONTH");
    }

    /** The whole period a comparison series covers, for PREVIOUS and YEAR_ON_YEAR. */
    private static Range comparisonRange(Query q) {
        Range r = q.range;
        if (q.comparison.equals("YEAR_ON_YEAR")) {
            return new Range(r.start.minusYears(1), r.fullEnd.minusYears(1));
        }
        switch (q.span) {
            case "PAST_30_DAYS":
            case "PAST_90_DAYS":
                return new Range(r.start.minusDays(r.days()), r.start.minusDays(1));
            case "QUARTER_TO_DATE":
            case "PREVIOUS_QUARTER":
                return new Range(r.start.minusMonths(3), r.start.minusDays(1));
            default:
                return new Range(r.start.minusMonths(1), r.start.minusDays(1));
        }
    }

    private static long startMs(LocalDate day, int offsetMinutes) {
        return day.atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli() - offsetMinutes * 60000L;
    }

    private static Map<String, Object> dates(Query q) {
        return map("start", startMs(q.range.start, q.offsetMinutes),
                "end", startMs(q.range.end.plusDays(1), q.offsetMinutes) - 1);
    }

    // ---------------------------------------------------------------- facts

    private static long num(Object o) {
        return o == null ? 0 : ((Number) o).longValue();
    }

    private static boolean portalOf(Map<String, Object> fact, long portalId) {
        return num(fact.get("portalId")) == portalId;
    }

    /** The value of a daily pattern on a day: pattern[epochDay mod length]. */
    private static long pattern(Object values, LocalDate day) {
        if (!(values instanceof List) || ((List<?>) values).isEmpty()) return 0;
        List<?> list = (List<?>) values;
        return num(list.get((int) Math.floorMod(day.toEpochDay(), (long) list.size())));
    }

    /** The local day of a single fact: daysAgo before today, or its "at" instant in the request's zone. */
    private static LocalDate dayOf(Map<String, Object> fact, Query q) {
        if (fact.get("at") != null) {
            return Instant.ofEpochMilli(num(fact.get("at")) + q.offsetMinutes * 60000L).atZone(ZoneOffset.UTC).toLocalDate();
        }
        return q.today.minusDays(num(fact.get("daysAgo")));
    }

    private static boolean within(LocalDate day, LocalDate from, LocalDate to) {
        return !day.isBefore(from) && !day.isAfter(to);
    }

    private boolean includeOfflineSources(long portalId) {
        Map<String, Object> s = dashboardSettingsOf(portalId);
        return Boolean.TRUE.equals(s.get("includeOfflineSources"));
    }

    /** Visits, leads or customers per day of [from, to] (days after today count 0). */
    private long[] daily(Query q, String metric, LocalDate from, LocalDate to) {
        int n = (int) (to.toEpochDay() - from.toEpochDay() + 1);
        long[] out = new long[Math.max(n, 0)];
        boolean offline = includeOfflineSources(q.portalId);
        for (Map<String, Object> source : store.list("dashboardTraffic")) {
            if (!portalOf(source, q.portalId) || (Boolean.TRUE.equals(source.get("offline")) && !offline)) continue;
            LocalDate since = q.today.minusDays(num(source.get("fromDaysAgo")));
            for (int i = 0; i < n; i++) {
                LocalDate day = from.plusDays(i);
                if (within(day, since, q.today)) out[i] += pattern(source.get(metric), day);
            }
        }
        for (Map<String, Object> fact : store.list("dashboardTrafficEvents")) {
            if (!portalOf(fact, q.portalId) || (Boolean.TRUE.equals(fact.get("offline")) && !offline)) continue;
            LocalDate day = dayOf(fact, q);
            if (within(day, from, to) && !day.isAfter(q.today)) {
                out[(int) (day.toEpochDay() - from.toEpochDay())] += num(fact.get(metric));
            }
        }
        return out;
    }

    private static long sum(long[] values, int count) {
        long s = 0;
        for (int i = 0; i < Math.min(count, values.length); i++) s += values[i];
        return s;
    }

    private static Map<String, Object> series(long[] values, int untilCount) {
        List<Object> list = new ArrayList<>();
        for (long v : values) list.add(v);
        if (list.isEmpty()) list.add(0L);
        return map("series", list, "total", sum(values, values.length), "totalUntil", sum(values, untilCount));
    }

    // ---------------------------------------------------------------- POST katamari/v1/

    @SuppressWarnings("unchecked")
    private StandInServer.Resp katamari(StandInServer.Req req) {
        dashboardAuth(req);
        Object parsed = req.json();
        if (!(parsed instanceof Map)) throw new StandInServer.Refusal(400, "a JSON request body is required");
        Map<String, Object> body = (Map<String, Object>) parsed;
        Object items = body.get("items");
        if (!(items instanceof Map) || ((Map<?, ?>) items).size() != 1) {
            throw new StandInServer.Refusal(400, "items must hold exactly one query");
        }
        Map.Entry<String, Object> item = ((Map<String, Object>) items).entrySet().iterator().next();
        Map<String, Object> query = item.getValue() instanceof Map ? (Map<String, Object>) item.getValue() : map();
        if (body.get("span") == null || body.get("timeToDisplay") == null) {
            throw new StandInServer.Refusal(400, "span and timeToDisplay are required");
        }
        Query q = new Query();
        q.portalId = req.portalId;
        q.span = String.valueOf(body.get("span"));
        q.offsetMinutes = (int) num(body.get("timezoneOffsetMinutes"));
        q.today = Instant.ofEpochMilli(num(body.get("timeToDisplay")) + q.offsetMinutes * 60000L).atZone(ZoneOffset.UTC).toLocalDate();
        q.range = primary(q.span, q.today);
        q.type = query.get("type") != null ? String.valueOf(query.get("type")) : item.getKey();
        q.comparison = query.get("comparison") != null ? String.valueOf(query.get("comparison")) : "PREVIOUS";
        q.ascending = "ASCENDING".equals(query.get("sortDir"));
        Map<String, Object> answer = map("dates", dates(q));
        switch (q.type) {
            case "sources":
                answer.put("sources", sources(q));
                break;
            case "emails":
                answer.put("item", emails(q));
                break;
            case "landingPages":
                answer.put("item", landingPages(q));
                break;
            case "blogs":
                answer.put("item", blogs(q));
                break;
            default:
                throw new StandInServer.Refusal(400, "unknown query type " + q.type);
        }
        return StandInServer.Resp.json(answer);
    }

    private Map<String, Object> sources(Query q) {
        boolean month = monthSpan(q.span);
        switch (q.comparison) {
            case "PREVIOUS":
            case "YEAR_ON_YEAR":
                break;
            case "THREE_MONTH_AVERAGE":
            case "GOALS":
                if (!month) throw new StandInServer.Refusal(400, q.comparison + " is offered for month spans only");
                break;
            default:
                throw new StandInServer.Refusal(400, "unknown comparison " + q.comparison);
        }
        Map<String, Object> out = map();
        for (String metric : METRICS) {
            long[] data = daily(q, metric, q.range.start, q.range.end);
            long[] comparison = comparisonSeries(q, metric);
            out.put(metric, map("data", series(data, data.length), "comparison", series(comparison, data.length)));
        }
        return out;
    }

    private long[] comparisonSeries(Query q, String metric) {
        int monthDays = (int) (q.range.fullEnd.toEpochDay() - q.range.start.toEpochDay() + 1);
        switch (q.comparison) {
            case "GOALS": {
                // The goal spread over the days of the month so that the series sums to it exactly.
                long goal = goal(q.portalId, metric);
                long[] out = new long[monthDays];
                for (int i = 0; i < monthDays; i++) out[i] = goal / monthDays + (i < goal % monthDays ? 1 : 0);
                return out;
            }
            case "THREE_MONTH_AVERAGE": {
                // Day by day, the rounded average of the same day of the three months before.
                long[] sums = new long[monthDays];
                int[] counts = new int[monthDays];
                for (int k = 1; k <= 3; k++) {
                    LocalDate first = q.range.start.minusMonths(k);
                    LocalDate last = first.plusMonths(1).minusDays(1);
                    long[] month = daily(q, metric, first, last);
                    for (int i = 0; i < Math.min(monthDays, month.length); i++) {
                        sums[i] += month[i];
                        counts[i]++;
                    }
                }
                long[] out = new long[monthDays];
                for (int i = 0; i < monthDays; i++) out[i] = counts[i] == 0 ? 0 : Math.round((double) sums[i] / counts[i]);
                return out;
            }
            default: {
                Range r = comparisonRange(q);
                return daily(q, metric, r.start, r.end);
            }
        }
    }

    private long goal(long portalId, String metric) {
        Map<String, Object> setting = setting(portalId, GOAL_PREFIX + metric + "_goal");
        return setting == null ? 0 : Long.parseLong(String.valueOf(setting.get("value")));
    }

    /**
     * Campaigns sent within the range, counted from the email area's store: "emails" (publishDaysAgo,
     * campaignIds; an A/B email's two campaigns are its variants) and "emailEvents" (per recipient and
     * campaign, the event types that happened). sent, opens and clicks are distinct recipients; a
     * campaign that reached no one was not sent.
     */
    private Map<String, Object> emails(Query q) {
        List<Map<String, Object>> sent = new ArrayList<>();
        for (Map<String, Object> e : store.list("emails")) {
            if (!portalOf(e, q.portalId) || e.get("publishDaysAgo") == null || num(e.get("publishDaysAgo")) < 0) continue;
            List<?> campaigns = e.get("campaignIds") instanceof List ? (List<?>) e.get("campaignIds") : List.of();
            if (!within(q.today.minusDays(num(e.get("publishDaysAgo"))), q.range.start, q.range.end)) continue;
            for (int i = 0; i < campaigns.size(); i++) {
                long campaignId = Long.parseLong(String.valueOf(campaigns.get(i)));
                if (recipients(q.portalId, campaignId, "sent") == 0) continue;
                String name = String.valueOf(e.get("name")) + (campaigns.size() > 1 ? " (" + (char) ('A' + i) + ")" : "");
                sent.add(map("campaignId", campaignId, "name", name, "sentDaysAgo", num(e.get("publishDaysAgo")),
                        "sent", recipients(q.portalId, campaignId, "sent"), "opens", recipients(q.portalId, campaignId, "open"),
                        "clicks", recipients(q.portalId, campaignId, "click")));
            }
        }
        Comparator<Map<String, Object>> newestFirst = Comparator.<Map<String, Object>>comparingLong(c -> num(c.get("sentDaysAgo")))
                .thenComparingLong(c -> -num(c.get("campaignId")));
        sent.sort(q.ascending ? newestFirst.reversed() : newestFirst);
        List<Object> rows = new ArrayList<>();
        long sentSum = 0, opens = 0, clicks = 0;
        for (Map<String, Object> c : sent) {
            c.remove("sentDaysAgo");
            rows.add(c);
            sentSum += num(c.get("sent"));
            opens += num(c.get("opens"));
            clicks += num(c.get("clicks"));
        }
        return map("emails", rows, "overall", map("sent", sentSum, "opens", opens, "clicks", clicks,
                "clickRate", sentSum == 0 ? 0.0 : (double) clicks / sentSum));
    }

    /** Distinct recipients of a campaign with an event of the type. */
    private long recipients(long portalId, long campaignId, String type) {
        java.util.Set<Object> who = new java.util.HashSet<>();
        for (Map<String, Object> r : store.list("emailEvents")) {
            if (portalOf(r, portalId) && num(r.get("campaignId")) == campaignId && r.get("events") instanceof Map
                    && ((Map<?, ?>) r.get("events")).containsKey(type)) {
                who.add(r.get("recipient"));
            }
        }
        return who.size();
    }

    /** Sum of a daily pattern over the days of the range from a first day on (days after today count 0). */
    private static long patternSum(Object values, Query q, LocalDate since) {
        long s = 0;
        for (LocalDate d = q.range.start; !d.isAfter(q.range.end); d = d.plusDays(1)) {
            if (!d.isBefore(since) && !d.isAfter(q.today)) s += pattern(values, d);
        }
        return s;
    }

    private Map<String, Object> landingPages(Query q) {
        List<Map<String, Object>> rows = new ArrayList<>();
        long views = 0, submissions = 0, contacts = 0;
        for (Map<String, Object> page : store.list("dashboardLandingPages")) {
            LocalDate since = q.today.minusDays(num(page.get("fromDaysAgo")));
            if (!portalOf(page, q.portalId) || since.isAfter(q.range.end)) continue;
            long v = patternSum(page.get("views"), q, since);
            long s = patternSum(page.get("submissions"), q, since);
            views += v;
            submissions += s;
            contacts += patternSum(page.get("newContacts"), q, since);
            rows.add(map("name", page.get("name"), "url", page.get("url"), "views", v, "submissions", s,
                    "conversionRate", v == 0 ? 0.0 : (double) s / v));
        }
        Comparator<Map<String, Object>> byViews = Comparator.comparingLong(r -> num(r.get("views")));
        rows.sort(q.ascending ? byViews : byViews.reversed());
        return map("landingPages", rows, "overall", map("views", views, "submissions", submissions,
                "conversionRate", views == 0 ? 0.0 : (double) submissions / views, "contacts", contacts));
    }

    private Map<String, Object> blogs(Query q) {
        List<Map<String, Object>> rows = new ArrayList<>();
        long postCount = 0, views = 0;
        for (Map<String, Object> post : store.list("dashboardBlogPosts")) {
            LocalDate published = q.today.minusDays(num(post.get("publishedDaysAgo")));
            if (!portalOf(post, q.portalId) || published.isAfter(q.range.end)) continue;
            if (within(published, q.range.start, q.range.end)) postCount++;
            long v = patternSum(post.get("views"), q, published);
            views += v;
            long comments = 0;
            for (Object c : (List<?>) post.getOrDefault("commentsDaysAgo", List.of())) {
                LocalDate day = q.today.minusDays(num(c));
                if (within(day, q.range.start, q.range.end) && !day.isBefore(published)) comments++;
            }
            rows.add(map("title", post.get("title"), "url", post.get("url"), "views", v, "comments", comments,
                    "inboundLinks", num(post.get("inboundLinks")),
                    "publicationDate", startMs(published, q.offsetMinutes) + num(post.getOrDefault("publishedMinute", 540L)) * 60000L));
        }
        Comparator<Map<String, Object>> byViews = Comparator.comparingLong(r -> num(r.get("views")));
        rows.sort(q.ascending ? byViews : byViews.reversed());
        Map<String, Object> blog = store.find("dashboardBlogs", "portalId", q.portalId);
        return map("blogs", rows, "postCount", postCount, "views", views,
                "emailSubscribers", blog == null ? 0 : num(blog.get("emailSubscribers")),
                "rssSubscribers", blog == null ? 0 : num(blog.get("rssSubscribers")));
    }

    // ---------------------------------------------------------------- dashboard settings

    private Map<String, Object> dashboardSettingsOf(long portalId) {
        Map<String, Object> s = store.find("dashboardSettings", "portalId", portalId);
        if (s == null) {
            s = map("portalId", portalId, "includeOfflineSources", false);
            store.list("dashboardSettings").add(s);
        }
        return s;
    }

    private StandInServer.Resp dashboardSettings(StandInServer.Req req) {
        dashboardAuth(req);
        Map<String, Object> s = dashboardSettingsOf(req.portalId);
        return StandInServer.Resp.json(map("settings", map("includeOfflineSources", Boolean.TRUE.equals(s.get("includeOfflineSources")))));
    }

    @SuppressWarnings("unchecked")
    private StandInServer.Resp putDashboardSettings(StandInServer.Req req) {
        dashboardAuth(req);
        Object parsed = req.json();
        if (!(parsed instanceof Map) || !(((Map<String, Object>) parsed).get("includeOfflineSources") instanceof Boolean)) {
            throw new StandInServer.Refusal(400, "includeOfflineSources (true or false) is required");
        }
        Map<String, Object> s = dashboardSettingsOf(req.portalId);
        s.put("includeOfflineSources", ((Map<String, Object>) parsed).get("includeOfflineSources"));
        return StandInServer.Resp.json(map("settings", map("includeOfflineSources", s.get("includeOfflineSources"))));
    }

    // ---------------------------------------------------------------- settings/v1/settings

    private Map<String, Object> setting(long portalId, String name) {
        for (Map<String, Object> s : store.list("dashboardPortalSettings")) {
            if (portalOf(s, portalId) && name.equals(s.get("name"))) return s;
        }
        return null;
    }

    private static Map<String, Object> settingJson(Map<String, Object> s) {
        String name = String.valueOf(s.get("name"));
        int colon = name.indexOf(':');
        return map("name", name, "value", String.valueOf(s.get("value")), "portalId", num(s.get("portalId")),
                "internal", Boolean.TRUE.equals(s.get("internal")),
                "appKey", colon > 0 ? name.substring(0, colon) : null,
                "createdAt", s.get("createdAt"), "updatedAt", s.get("updatedAt"));
    }

    /** The portal's settings, all of them or the one named by ?name=. */
    private StandInServer.Resp settings(StandInServer.Req req) {
        server.auth(req);
        String name = req.param("name");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> s : store.list("dashboardPortalSettings")) {
            if (portalOf(s, req.portalId) && (name == null || name.equals(s.get("name")))) out.add(settingJson(s));
        }
        return StandInServer.Resp.json(out);
    }

    /** Creates or replaces one setting of the portal; goals must be whole numbers of 0 or more. */
    private StandInServer.Resp postSetting(StandInServer.Req req) {
        server.auth(req);
        String name = req.param("name");
        String value = req.param("value");
        if (name == null || name.isEmpty() || value == null) {
            throw new StandInServer.Refusal(400, "name and value are required");
        }
        if (name.startsWith(GOAL_PREFIX) && name.endsWith("_goal")) {
            try {
                if (Long.parseLong(value) < 0) throw new NumberFormatException();
            } catch (NumberFormatException e) {
                throw new StandInServer.Refusal(400, "a goal must be a whole number of 0 or more");
            }
        }
        long now = System.currentTimeMillis();
        Map<String, Object> s = setting(req.portalId, name);
        if (s == null) {
            s = map("portalId", req.portalId, "name", name, "createdAt", now);
            store.list("dashboardPortalSettings").add(s);
        }
        s.put("value", value);
        s.put("updatedAt", now);
        return StandInServer.Resp.json(settingJson(s));
    }

    // ---------------------------------------------------------------- recorded traffic

    /** Records visits, leads or customers of a source now: {"source":..,"offline":..,"visits":n,...}. */
    @SuppressWarnings("unchecked")
    private StandInServer.Resp recordTraffic(StandInServer.Req req) {
        server.auth(req);
        Object parsed = req.json();
        if (!(parsed instanceof Map)) throw new StandInServer.Refusal(400, "a JSON body is required");
        Map<String, Object> in = (Map<String, Object>) parsed;
        Map<String, Object> fact = map("portalId", req.portalId, "source", in.getOrDefault("source", "DIRECT_TRAFFIC"),
                "offline", Boolean.TRUE.equals(in.get("offline")), "at", System.currentTimeMillis());
        for (String metric : METRICS) {
            long n = num(in.get(metric));
            if (n < 0) throw new StandInServer.Refusal(400, metric + " must not be negative");
            fact.put(metric, n);
        }
        store.list("dashboardTrafficEvents").add(fact);
        return StandInServer.Resp.json(201, fact);
    }
}
