// Stand-in API server (not the product's): sources and social reach reports.
package server;

import static server.StandInServer.map;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sources reports are sums over the store's "analyticsFacts": one record per portal, day (daysAgo,
 * counted back from today in UTC), source type, first- and second-level label (d1, d2) with its
 * visits, contacts and customers. Social reach comes from "reachSnapshots": one audience reading per
 * portal and month (monthsAgo), a count per network.
 */
final class AnalyticsRoutes {
    private static final String SOURCES = "/mobile/proxy/v1/analytics/sources/";
    /** Row type names in the order of the app's source list; "offline" is asked for as "imported". */
    private static final List<String> TYPES = Arrays.asList(
            "organic", "referrals", "social", "email", "paid", "paid-social", "direct", "other", "offline");
    private static final List<String> NETWORKS = Arrays.asList(
            "facebook", "twitter", "googlePlus", "linkedInCompany", "youTube", "xing", "blogSubscribers");
    private static final String UNLABELLED = "(unknown)";

    private final StandInServer server;
    private final Store store;

    AnalyticsRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.route("GET", StandInServer.API, SOURCES + "([a-z-]+)/([dwm])/", this::series);
        server.route("GET", StandInServer.API, SOURCES + "([a-z-]+)/total/", req -> totals(req, req.match.group(1)));
        server.route("GET", StandInServer.API, "/mobile/v2/sources/email/total/d1", req -> totals(req, "email"));
        server.route("GET", StandInServer.API, "/broadcast/v1/reachReport", this::reachReport);
    }

    /** The facts of the request's portal and source type (all types for "summary") within [start, end's day]. */
    private List<Map<String, Object>> facts(StandInServer.Req req, String source, LocalDate from, LocalDate to) {
        String type = typeOf(source);
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        String d1 = req.param("d1");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : store.list("analyticsFacts")) {
            LocalDate day = today.minusDays(num(f, "daysAgo"));
            if (num(f, "portalId") != req.portalId || day.isBefore(from) || day.isAfter(to)) continue;
            if (type != null && !type.equals(f.get("source"))) continue;
            if (d1 != null && !d1.equals(label(f, "d1"))) continue;
            Map<String, Object> copy = new LinkedHashMap<>(f);
            copy.put("day", day);
            out.add(copy);
        }
        return out;
    }

    /** Per bucket (the day, the Sunday starting its week, or the 1st of its month) the rows the app reads. */
    private StandInServer.Resp series(StandInServer.Req req) {
        server.auth(req);
        String source = req.match.group(1);
        char period = req.match.group(2).charAt(0);
        LocalDate from = day(req, "start");
        LocalDate to = day(req, "end");
        String d1 = req.param("d1");
        Map<LocalDate, Map<String, long[]>> buckets = new LinkedHashMap<>();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            Map<String, long[]> rows = buckets.computeIfAbsent(bucket(d, period), k -> new LinkedHashMap<>());
            if (source.equals("summary")) {
                for (String t : TYPES) rows.putIfAbsent(t, new long[3]);
            } else if (d1 == null) {
                rows.putIfAbsent(typeOf(source), new long[3]);
            }
        }
        for (Map<String, Object> f : facts(req, source, from, to)) {
            String row = source.equals("summary") ? (String) f.get("source") : d1 == null ? typeOf(source) : label(f, "d2");
            add(buckets.get(bucket((LocalDate) f.get("day"), period)).computeIfAbsent(row, k -> new long[3]), f);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        for (Map.Entry<LocalDate, Map<String, long[]>> b : buckets.entrySet()) {
            answer.put(b.getKey().toString(), rows(b.getValue()));
        }
        return StandInServer.Resp.json(answer);
    }

    /** A source's facts in the range grouped by first-level label, or with d1 by second-level label. */
    private StandInServer.Resp totals(StandInServer.Req req, String source) {
        server.auth(req);
        typeOf(source);
        String level = req.param("d1") == null ? "d1" : "d2";
        Map<String, long[]> groups = new LinkedHashMap<>();
        for (Map<String, Object> f : facts(req, source, day(req, "start"), day(req, "end"))) {
            add(groups.computeIfAbsent(label(f, level), k -> new long[3]), f);
        }
        List<Object> rows = rows(groups);
        rows.sort((a, b) -> Long.compare(visits(b), visits(a)));
        return StandInServer.Resp.json(map("offset", 0L, "total", (long) rows.size(), "breakdowns", rows));
    }

    /**
     * One point a month, newest first, from this month back to the oldest reading (at most 13): the
     * month's reading, or the latest older one when a month has none. collectionTime is the 1st of the
     * month; lastUpdate the day the reading was taken (today for this month's, else the month's last day).
     */
    private StandInServer.Resp reachReport(StandInServer.Req req) {
        server.auth(req);
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        List<Object> points = new ArrayList<>();
        for (int m = 0; m <= 12; m++) {
            Map<String, Object> reading = null;
            for (Map<String, Object> s : store.list("reachSnapshots")) {
                long ago = num(s, "monthsAgo");
                if (num(s, "portalId") == req.portalId && ago >= m && (reading == null || ago < num(reading, "monthsAgo"))) {
                    reading = s;
                }
            }
            if (reading == null) break;
            LocalDate month = today.minusMonths(m).withDayOfMonth(1);
            long ago = num(reading, "monthsAgo");
            LocalDate taken = ago == 0 ? today : today.minusMonths(ago).withDayOfMonth(1).plusMonths(1).minusDays(1);
            Map<String, Object> point = map("portalId", req.portalId, "collectionTime", month.toString(),
                    "lastUpdate", taken.toString());
            for (String n : NETWORKS) point.put(n, num(reading, n));
            points.add(point);
        }
        return StandInServer.Resp.json(points);
    }

    private static LocalDate bucket(LocalDate d, char period) {
        switch (period) {
            case 'w': return d.minusDays(d.getDayOfWeek() == DayOfWeek.SUNDAY ? 0 : d.getDayOfWeek().getValue());
            case 'm': return d.withDayOfMonth(1);
            default: return d;
        }
    }

    /** The row type of a source as the path names it; null for "summary". */
    private static String typeOf(String source) {
        if (source.equals("summary")) return null;
        String type = source.equals("imported") ? "offline" : source;
        if (!TYPES.contains(type)) throw new StandInServer.Refusal(400, "unknown source " + source);
        return type;
    }

    /** The UTC day of an epoch-millis parameter. */
    private static LocalDate day(StandInServer.Req req, String name) {
        try {
            return Instant.ofEpochMilli(Long.parseLong(req.param(name))).atZone(ZoneOffset.UTC).toLocalDate();
        } catch (RuntimeException e) {
            throw new StandInServer.Refusal(400, "missing or bad " + name);
        }
    }

    private static void add(long[] sums, Map<String, Object> fact) {
        sums[0] += num(fact, "visits");
        sums[1] += num(fact, "contacts");
        sums[2] += num(fact, "customers");
    }

    private static List<Object> rows(Map<String, long[]> sums) {
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, long[]> e : sums.entrySet()) {
            long[] s = e.getValue();
            rows.add(map("breakdown", e.getKey(), "visits", s[0], "contacts", s[1], "customers", s[2]));
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    private static long visits(Object row) {
        return num((Map<String, Object>) row, "visits");
    }

    private static String label(Map<String, Object> fact, String key) {
        Object v = fact.get(key);
        return v == null ? UNLABELLED : (String) v;
    }

    private static long num(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? 0 : ((Number) v).longValue();
    }
}
