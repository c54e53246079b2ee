// Stand-in API server (not the product's): contacts, lists, properties and timelines.
package server;

import static server.StandInServer.map;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Contacts of a portal ("contacts": portalId, vid, properties name to text, and optionally dated
 * facts: createdDaysAgo, formSubmissions with the fields they filled, history of older values),
 * lists with their members and join times ("contactLists"), property groups ("contactPropertyGroups",
 * for the portals in portalIds), each user's starred properties ("contactPropertyStars"), and the
 * seeded interactions of a contact ("contactEvents"). Dates in the seed count back from the time the
 * server started (daysAgo) or, for hour-scale facts (hoursAgo, minutesAgo), from a moment that keeps
 * them inside one calendar month; every version, timeline event and paging cursor is computed from
 * these facts at request time.
 */
final class ContactsRoutes {
    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final int RECENT_PAGE = 20;
    private static final int LIST_PAGE = 25;

    private final StandInServer server;
    private final Store store;
    /** The "now" that day offsets count back from. */
    private final long now0 = System.currentTimeMillis();
    /** The "now" that hour and minute offsets count back from: never in an earlier month than now0's last 12 hours. */
    private final long recent0;
    /** Contact records whose versions and dates have been worked out. */
    private final Set<Map<String, Object>> prepared = Collections.newSetFromMap(new IdentityHashMap<>());

    ContactsRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store;
        Calendar month = Calendar.getInstance();
        month.setTimeInMillis(now0);
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);
        // Early on the first day of a month, hour-scale facts go to the end of the month before,
        // so that facts a few hours apart never fall into two months.
        recent0 = now0 - month.getTimeInMillis() < 12 * HOUR ? month.getTimeInMillis() - MINUTE : now0;
    }

    void register() {
        String api = StandInServer.API;
        server.route("GET", api, "/contacts/v1/lists/(all|\\d+)/contacts/recent/?", this::recent);
        server.route("POST", api, "/contacts/search/v1/search/contacts/?", this::search);
        server.route("GET", api, "/contacts/v1/lists/?", this::lists);
        server.route("GET", api, "/contacts/v1/lists/search/?", this::searchLists);
        server.route("GET", api, "/contacts/v1/contact/vid/(\\d+)/profile/?", this::profileByVid);
        server.route("POST", api, "/contacts/v1/contact/vid/(\\d+)/profile/?", this::update);
        server.route("GET", api, "/contacts/v1/contact/email/([^/]+)/profile/?", this::profileByEmail);
        server.route("POST", api, "/contacts/v1/contact/?", this::create);
        server.route("GET", api, "/mobile/v2/contacts/groups/?", this::groups);
        server.route("GET", api, "/timeline/v1/contacts/(\\d+)/?", this::timeline);
        server.route("GET", "app\\.hubspot(qa)?\\.com", "/mobileHelpers/contactsTimeline/?", this::helperPage);
    }

    // ---------------------------------------------------------------- dates

    /** The time a fact happened: prefix+"At" (epoch ms), else prefix+"DaysAgo" / "HoursAgo" / "MinutesAgo". */
    private long at(Map<String, Object> m, String prefix, long fallback) {
        String p = prefix.isEmpty() ? "" : prefix;
        Object abs = m.get(p.isEmpty() ? "at" : p + "At");
        if (abs instanceof Number) return ((Number) abs).longValue();
        Object days = m.get(p.isEmpty() ? "daysAgo" : p + "DaysAgo");
        Object hours = m.get(p.isEmpty() ? "hoursAgo" : p + "HoursAgo");
        Object minutes = m.get(p.isEmpty() ? "minutesAgo" : p + "MinutesAgo");
        if (days == null && hours == null && minutes == null) return fallback;
        // Dates in this stub are not stored. Each one is worked out from seeded offsets counted
        // back from now0, which is taken when this object is built, or from recent0, so a restart
        // moves every date. The real service returns the times it recorded.
        long t = days != null ? now0 - (long) (((Number) days).doubleValue() * DAY) : recent0;
        if (hours != null) t -= (long) (((Number) hours).doubleValue() * HOUR);
        if (minutes != null) t -= (long) (((Number) minutes).doubleValue() * MINUTE);
        return t;
    }

    private static long num(Object o, long fallback) {
        if (o instanceof Number) return ((Number) o).longValue();
        if (o instanceof String) {
            try {
                return Long.parseLong((String) o);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
        return fallback;
    }

    // ---------------------------------------------------------------- contacts in the store

    @SuppressWarnings("unchecked")
    private static Map<String, Object> sub(Map<String, Object> m, String key) {
        Object v = m.get(key);
        if (!(v instanceof Map)) {
            v = new LinkedHashMap<String, Object>();
            m.put(key, v);
        }
        return (Map<String, Object>) v;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> items(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> props(Map<String, Object> c) {
        return (Map<String, String>) (Map<String, ?>) sub(c, "properties");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, List<Map<String, Object>>> versions(Map<String, Object> c) {
        return (Map<String, List<Map<String, Object>>>) (Map<String, ?>) sub(c, "_versions");
    }

    private static long vid(Map<String, Object> c) {
        return num(c.get("vid"), -1);
    }

    private static long lastModified(Map<String, Object> c) {
        return num(props(c).get("lastmodifieddate"), 0);
    }

    private static void addVersion(Map<String, List<Map<String, Object>>> versions, String name, String value,
                                   String sourceType, String sourceId, String sourceLabel, long t) {
        versions.computeIfAbsent(name, k -> new ArrayList<>()).add(map(
                "value", value, "source-type", sourceType, "source-id", sourceId, "source-label", sourceLabel,
                "timestamp", t, "selected", false));
    }

    private static final Comparator<Map<String, Object>> NEWEST_FIRST =
            (a, b) -> Long.compare(num(b.get("timestamp"), 0), num(a.get("timestamp"), 0));

    /**
     * Works out a seeded contact once: the versions of each property (from the form submissions that
     * filled it, its history and its current value), the dated properties, createdate and
     * lastmodifieddate. Values in "properties" stay plain text so other areas can read them.
     */
    private Map<String, Object> prepare(Map<String, Object> c) {
        // Property versions in this stub are built once per record from the seed: form fields,
        // history entries and the current value. IMPORT or CRM_UI is filled in as the source where
        // the seed names none, and lastmodifieddate is set to the newest of these times. The real
        // service returns the versions it kept as each change was made.
        if (prepared.contains(c)) return c;
        prepared.add(c);
        Map<String, String> props = props(c);
        for (Map.Entry<String, String> e : props.entrySet()) {
            Object v = e.getValue();
            if (!(v instanceof String) && v != null) e.setValue(String.valueOf(v));
        }
        long created = at(c, "created", num(props.get("createdate"), now0));
        Map<String, List<Map<String, Object>>> versions = versions(c);
        List<Map<String, Object>> subs = new ArrayList<>();
        for (Map<String, Object> fs : items(c, "formSubmissions")) {
            long t = at(fs, "", created);
            String conversion = (String) fs.get("conversionId");
            subs.add(map("conversion-id", conversion, "timestamp", t, "form-id", fs.get("formId"),
                    "portal-id", c.get("portalId"), "page-url", fs.get("pageUrl"), "title", fs.get("title"),
                    "page-title", fs.get("pageTitle")));
            for (Map.Entry<String, Object> f : sub(fs, "fields").entrySet()) {
                addVersion(versions, f.getKey(), String.valueOf(f.getValue()), "FORM", conversion, (String) fs.get("title"), t);
            }
        }
        subs.sort(NEWEST_FIRST);
        c.put("_formSubmissions", subs);
        for (Map.Entry<String, Object> h : sub(c, "history").entrySet()) {
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> older = (List<Map<String, Object>>) h.getValue();
            for (Map<String, Object> v : older) {
                Object type = v.get("sourceType");
                addVersion(versions, h.getKey(), String.valueOf(v.get("value")), type == null ? "CRM_UI" : (String) type,
                        null, null, at(v, "", created));
            }
        }
        for (Map.Entry<String, Object> d : sub(c, "dates").entrySet()) {
            @SuppressWarnings("unchecked")
            Map<String, Object> spec = (Map<String, Object>) d.getValue();
            props.put(d.getKey(), String.valueOf(at(spec, "", created)));
        }
        props.put("createdate", String.valueOf(created));
        int pageViews = 0;
        for (Map<String, Object> e : store.list("contactEvents")) {
            if (samePortalAndVid(e, c) && "eventPageView".equals(e.get("etype"))) pageViews++;
        }
        // The page-view count here is the number of seeded eventPageView entries for this portal
        // and vid, and it is written only when there is at least one. The real service counts the
        // page views it tracked.
        if (pageViews > 0) props.put("hs_analytics_num_page_views", String.valueOf(pageViews));
        long modified = at(c, "modified", created);
        for (List<Map<String, Object>> list : versions.values()) list.sort(NEWEST_FIRST);
        // The newest version holds the value unless the seed names another current value.
        for (Map.Entry<String, List<Map<String, Object>>> v : versions.entrySet()) {
            props.putIfAbsent(v.getKey(), (String) v.getValue().get(0).get("value"));
        }
        for (Map.Entry<String, String> p : props.entrySet()) {
            List<Map<String, Object>> list = versions.get(p.getKey());
            if (list == null) {
                addVersion(versions, p.getKey(), p.getValue(), "IMPORT", null, null, created);
            } else if (!String.valueOf(p.getValue()).equals(list.get(0).get("value"))) {
                long t = Math.max(num(list.get(0).get("timestamp"), created) + MINUTE, modified);
                list.add(0, map("value", p.getValue(), "source-type", "CRM_UI", "source-id", null,
                        "source-label", null, "timestamp", t, "selected", false));
            }
        }
        long last = Math.max(created, modified);
        for (List<Map<String, Object>> list : versions.values()) last = Math.max(last, num(list.get(0).get("timestamp"), 0));
        for (Map<String, Object> fs : subs) last = Math.max(last, num(fs.get("timestamp"), 0));
        setValue(c, "lastmodifieddate", String.valueOf(last), "IMPORT", null, last);
        return c;
    }

    private static boolean samePortalAndVid(Map<String, Object> e, Map<String, Object> c) {
        return num(e.get("portalId"), -1) == num(c.get("portalId"), -2) && num(e.get("vid"), -1) == vid(c);
    }

    /** Sets a property and keeps the change as its newest version. */
    private void setValue(Map<String, Object> c, String name, String value, String sourceType, String label, long t) {
        props(c).put(name, value);
        List<Map<String, Object>> list = versions(c).computeIfAbsent(name, k -> new ArrayList<>());
        list.add(0, map("value", value, "source-type", sourceType, "source-id", null, "source-label", label,
                "timestamp", t, "selected", false));
    }

    private List<Map<String, Object>> contactsOf(long portalId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : store.list("contacts")) {
            if (num(c.get("portalId"), -1) == portalId && vid(c) >= 0) out.add(prepare(c));
        }
        return out;
    }

    private Map<String, Object> contact(long portalId, long vid) {
        for (Map<String, Object> c : contactsOf(portalId)) {
            if (vid(c) == vid) return c;
        }
        return null;
    }

    private Map<String, Object> contactByEmail(long portalId, String email) {
        for (Map<String, Object> c : contactsOf(portalId)) {
            if (email.equalsIgnoreCase(props(c).get("email"))) return c;
        }
        return null;
    }

    private static String profileToken(Map<String, Object> c) {
        return String.format("pt-%d-%08x", vid(c), (vid(c) * 2654435761L) & 0xffffffffL);
    }

    /** The contact as the API returns it: all properties (or only the names given), with versions when full. */
    private Map<String, Object> contactJson(Map<String, Object> c, List<String> only, boolean full, Long addedAt) {
        long pid = num(c.get("portalId"), 0);
        Map<String, Object> properties = new LinkedHashMap<>();
        for (Map.Entry<String, String> p : props(c).entrySet()) {
            if (only != null && !only.contains(p.getKey())) continue;
            Map<String, Object> prop = map("value", p.getValue());
            if (full) {
                prop.put("versions", versions(c).getOrDefault(p.getKey(), new ArrayList<>()));
            }
            properties.put(p.getKey(), prop);
        }
        Map<String, Object> json = map("addedAt", addedAt, "vid", vid(c), "canonical-vid", vid(c), "portal-id", pid,
                "is-contact", true, "profile-token", profileToken(c),
                "profile-url", "https://app.hubspot.com/contacts/" + pid + "/contact/" + vid(c) + "/",
                "properties", properties, "form-submissions", c.get("_formSubmissions"),
                "identity-profiles", List.of(map("vid", vid(c), "identities", List.of(
                        map("type", "EMAIL", "value", props(c).get("email"))))));
        if (addedAt == null) json.remove("addedAt");
        if (full) {
            List<Object> memberships = new ArrayList<>();
            for (Map<String, Object> l : listsOf(pid)) {
                for (Map<String, Object> m : items(l, "members")) {
                    if (num(m.get("vid"), -1) == vid(c)) {
                        memberships.add(map("static-list-id", l.get("listId"), "timestamp", at(m, "", 0), "is-member", true));
                    }
                }
            }
            json.put("list-memberships", memberships);
        }
        return json;
    }

    // ---------------------------------------------------------------- lists

    private List<Map<String, Object>> listsOf(long portalId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> l : store.list("contactLists")) {
            if (num(l.get("portalId"), -1) == portalId) out.add(l);
        }
        return out;
    }

    private Map<String, Object> listJson(Map<String, Object> l) {
        long pid = num(l.get("portalId"), 0);
        long created = at(l, "created", now0);
        long updated = at(l, "updated", created);
        long sizeChanged = created;
        int size = 0;
        for (Map<String, Object> m : items(l, "members")) {
            if (contact(pid, num(m.get("vid"), -1)) == null) continue;
            size++;
            long joined = at(m, "", created);
            sizeChanged = Math.max(sizeChanged, joined);
        }
        boolean dynamic = Boolean.TRUE.equals(l.get("dynamic"));
        return map("portalId", pid, "listId", l.get("listId"), "name", l.get("name"), "dynamic", dynamic,
                "listType", dynamic ? "DYNAMIC" : "STATIC", "createdAt", created, "updatedAt", Math.max(updated, sizeChanged),
                "metaData", map("size", size, "processing", "DONE", "lastSizeChangeAt", sizeChanged));
    }

    private StandInServer.Resp listPage(List<Map<String, Object>> lists, StandInServer.Req req) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> l : lists) rows.add(listJson(l));
        rows.sort((a, b) -> {
            int byTime = Long.compare(num(b.get("updatedAt"), 0), num(a.get("updatedAt"), 0));
            return byTime != 0 ? byTime : Long.compare(num(b.get("listId"), 0), num(a.get("listId"), 0));
        });
        int offset = (int) num(req.param("offset"), 0);
        int count = (int) num(req.param("count"), LIST_PAGE);
        int end = Math.min(rows.size(), offset + count);
        List<Map<String, Object>> page = offset < end ? rows.subList(offset, end) : List.of();
        return StandInServer.Resp.json(map("lists", page, "offset", offset + page.size(), "has-more", end < rows.size(),
                "total", rows.size()));
    }

    private StandInServer.Resp lists(StandInServer.Req req) {
        server.auth(req);
        return listPage(listsOf(req.portalId), req);
    }

    private StandInServer.Resp searchLists(StandInServer.Req req) {
        server.auth(req);
        String q = String.valueOf(req.param("q") == null ? "" : req.param("q")).toLowerCase(Locale.ROOT);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> l : listsOf(req.portalId)) {
            if (String.valueOf(l.get("name")).toLowerCase(Locale.ROOT).contains(q)) found.add(l);
        }
        return listPage(found, req);
    }

    // ---------------------------------------------------------------- contact pages and search

    /** The repeated "property" names of the query, in order. */
    private static List<String> propertyNames(StandInServer.Req req) {
        List<String> names = new ArrayList<>();
        String raw = req.exchange.getRequestURI().getRawQuery();
        if (raw == null) return names;
        for (String pair : raw.split("&")) {
            if (pair.startsWith("property=")) {
                names.add(URLDecoder.decode(pair.substring("property=".length()), StandardCharsets.UTF_8));
            }
        }
        return names;
    }

    /**
     * The most recent contacts of the portal (by last change) or of one list (by the time they
     * joined), newest first, paged by the (time, vid) cursor of the last row sent.
     */
    private StandInServer.Resp recent(StandInServer.Req req) {
        server.auth(req);
        String listId = req.match.group(1);
        List<Object[]> rows = new ArrayList<>();
        if (listId.equals("all")) {
            for (Map<String, Object> c : contactsOf(req.portalId)) rows.add(new Object[] {c, lastModified(c)});
        } else {
            Map<String, Object> list = null;
            for (Map<String, Object> l : listsOf(req.portalId)) {
                if (num(l.get("listId"), -1) == Long.parseLong(listId)) list = l;
            }
            if (list == null) throw new StandInServer.Refusal(404, "no list " + listId + " in portal " + req.portalId);
            for (Map<String, Object> m : items(list, "members")) {
                Map<String, Object> c = contact(req.portalId, num(m.get("vid"), -1));
                if (c != null) rows.add(new Object[] {c, at(m, "", at(list, "created", now0))});
            }
        }
        rows.sort((a, b) -> {
            int byTime = Long.compare((Long) b[1], (Long) a[1]);
            return byTime != 0 ? byTime : Long.compare(vid(castMap(b[0])), vid(castMap(a[0])));
        });
        long timeOffset = num(req.param("timeOffset"), -1);
        long vidOffset = num(req.param("vidOffset"), -1);
        if (timeOffset >= 0 && vidOffset >= 0) {
            List<Object[]> after = new ArrayList<>();
            for (Object[] r : rows) {
                long t = (Long) r[1];
                if (t < timeOffset || (t == timeOffset && vid(castMap(r[0])) < vidOffset)) after.add(r);
            }
            rows = after;
        }
        int count = (int) num(req.param("count"), RECENT_PAGE);
        List<String> names = propertyNames(req);
        List<Object> page = new ArrayList<>();
        long lastTime = timeOffset;
        long lastVid = vidOffset;
        for (Object[] r : rows.subList(0, Math.min(count, rows.size()))) {
            Map<String, Object> c = castMap(r[0]);
            page.add(contactJson(c, names.isEmpty() ? null : names, false, (Long) r[1]));
            lastTime = (Long) r[1];
            lastVid = vid(c);
        }
        return StandInServer.Resp.json(map("contacts", page, "has-more", rows.size() > count,
                "time-offset", lastTime, "vid-offset", lastVid));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }

    /** Contacts whose name, email or any other text property holds the query, newest first, paged by offset. */
    private StandInServer.Resp search(StandInServer.Req req) {
        server.auth(req);
        Object parsed = req.json();
        Map<String, Object> body = parsed instanceof Map ? castMap(parsed) : map();
        String q = String.valueOf(body.getOrDefault("query", "")).trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> c : contactsOf(req.portalId)) {
            Map<String, String> p = props(c);
            boolean hit = ((p.getOrDefault("firstname", "") + " " + p.getOrDefault("lastname", ""))
                    .toLowerCase(Locale.ROOT).contains(q));
            for (String v : p.values()) hit |= v != null && v.toLowerCase(Locale.ROOT).contains(q);
            if (hit) found.add(c);
        }
        found.sort((a, b) -> {
            int byCreate = Long.compare(num(props(b).get("createdate"), 0), num(props(a).get("createdate"), 0));
            return byCreate != 0 ? byCreate : Long.compare(vid(b), vid(a));
        });
        int offset = (int) num(body.get("offset"), 0);
        int count = (int) num(body.get("count"), LIST_PAGE);
        int end = Math.min(found.size(), offset + count);
        List<Object> page = new ArrayList<>();
        for (int i = offset; i < end; i++) page.add(contactJson(found.get(i), null, false, null));
        return StandInServer.Resp.json(map("contacts", page, "has-more", end < found.size(), "offset", end,
                "time-offset", end, "vid-offset", 0, "total", found.size()));
    }

    private StandInServer.Resp profileByVid(StandInServer.Req req) {
        server.auth(req);
        Map<String, Object> c = contact(req.portalId, Long.parseLong(req.match.group(1)));
        if (c == null) throw new StandInServer.Refusal(404, "contact does not exist");
        return StandInServer.Resp.json(contactJson(c, null, true, null));
    }

    private StandInServer.Resp profileByEmail(StandInServer.Req req) {
        server.auth(req);
        // The app puts the address in the path as it is: a "+" is part of it, not a space.
        String email = URLDecoder.decode(req.match.group(1).replace("+", "%2B"), StandardCharsets.UTF_8);
        Map<String, Object> c = contactByEmail(req.portalId, email);
        if (c == null) throw new StandInServer.Refusal(404, "contact does not exist");
        return StandInServer.Resp.json(contactJson(c, null, true, null));
    }

    // ---------------------------------------------------------------- writes

    /** The properties defined for the portal, by name, each with its group's name. */
    private Map<String, Map<String, Object>> definitions(long portalId) {
        Map<String, Map<String, Object>> defs = new LinkedHashMap<>();
        for (Map<String, Object> g : groupsOf(portalId)) {
            for (Map<String, Object> p : items(g, "properties")) defs.put((String) p.get("name"), p);
        }
        return defs;
    }

    /** The {"properties":[{"property","value"}]} of a write, checked against the definitions; refuses the whole write on one bad value. */
    private Map<String, String> checkedValues(StandInServer.Req req, boolean dropEmpty) {
        Object parsed;
        try {
            parsed = req.json();
        } catch (IllegalArgumentException e) {
            throw new StandInServer.Refusal(400, "body is not JSON");
        }
        if (!(parsed instanceof Map) || !(castMap(parsed).get("properties") instanceof List)) {
            throw new StandInServer.Refusal(400, "expected {\"properties\":[...]}");
        }
        Map<String, Map<String, Object>> defs = definitions(req.portalId);
        Map<String, String> values = new LinkedHashMap<>();
        for (Map<String, Object> pv : items(castMap(parsed), "properties")) {
            String name = String.valueOf(pv.get("property"));
            String value = pv.get("value") == null ? "" : String.valueOf(pv.get("value"));
            if (dropEmpty && value.isEmpty()) continue;
            Map<String, Object> def = defs.get(name);
            if (def == null) throw new StandInServer.Refusal(400, "property " + name + " does not exist");
            if (Boolean.TRUE.equals(def.get("readOnlyValue"))) throw new StandInServer.Refusal(400, "property " + name + " is read-only");
            if (!value.isEmpty()) {
                String type = String.valueOf(def.get("type"));
                if (type.equals("enumeration")) {
                    boolean known = false;
                    for (Map<String, Object> o : items(def, "options")) known |= value.equals(o.get("value"));
                    if (!known) throw new StandInServer.Refusal(400, value + " is not an option of " + name);
                } else if (type.equals("number")) {
                    try {
                        Double.parseDouble(value);
                    } catch (NumberFormatException e) {
                        throw new StandInServer.Refusal(400, name + " must be a number");
                    }
                } else if (type.equals("datetime") || type.equals("date")) {
                    if (num(value, Long.MIN_VALUE) == Long.MIN_VALUE) {
                        throw new StandInServer.Refusal(400, name + " must be a time in epoch milliseconds");
                    }
                }
            }
            values.put(name, value);
        }
        return values;
    }

    /** Changes properties of a contact; each change becomes the property's newest version. */
    private StandInServer.Resp update(StandInServer.Req req) {
        server.auth(req);
        Map<String, Object> c = contact(req.portalId, Long.parseLong(req.match.group(1)));
        if (c == null) throw new StandInServer.Refusal(404, "contact does not exist");
        Map<String, String> values = checkedValues(req, false);
        String email = values.get("email");
        if (email != null && !email.isEmpty()) {
            Map<String, Object> other = contactByEmail(req.portalId, email);
            if (other != null && other != c) throw new StandInServer.Refusal(409, "another contact has the email " + email);
        }
        long now = System.currentTimeMillis();
        for (Map.Entry<String, String> v : values.entrySet()) {
            setValue(c, v.getKey(), v.getValue(), "API", (String) req.user.get("email"), now);
        }
        if (!values.isEmpty()) setValue(c, "lastmodifieddate", String.valueOf(now), "API", null, now);
        return StandInServer.Resp.text(204, "");
    }

    /** Creates a contact from the values given (empty ones dropped); the email is required and unique in the portal. */
    private StandInServer.Resp create(StandInServer.Req req) {
        server.auth(req);
        Map<String, String> values = checkedValues(req, true);
        String email = values.get("email");
        if (email == null || email.isEmpty()) throw new StandInServer.Refusal(400, "a contact needs an email");
        if (contactByEmail(req.portalId, email) != null) throw new StandInServer.Refusal(409, "contact already exists");
        long vid = 0;
        for (Map<String, Object> c : store.list("contacts")) vid = Math.max(vid, vid(c));
        vid++;
        long now = System.currentTimeMillis();
        Map<String, Object> c = map("portalId", req.portalId, "vid", vid, "createdAt", now,
                "properties", new LinkedHashMap<String, Object>(), "_formSubmissions", new ArrayList<>());
        prepared.add(c);
        for (Map.Entry<String, String> v : values.entrySet()) {
            setValue(c, v.getKey(), v.getValue(), "API", (String) req.user.get("email"), now);
        }
        setValue(c, "createdate", String.valueOf(now), "API", null, now);
        setValue(c, "lastmodifieddate", String.valueOf(now), "API", null, now);
        store.list("contacts").add(c);
        return StandInServer.Resp.json(contactJson(c, null, true, null));
    }

    // ---------------------------------------------------------------- property groups

    private List<Map<String, Object>> groupsOf(long portalId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : store.list("contactPropertyGroups")) {
            for (Object id : g.get("portalIds") instanceof List ? (List<?>) g.get("portalIds") : List.of()) {
                if (num(id, -1) == portalId) out.add(g);
            }
        }
        out.sort(Comparator.comparingLong(g -> num(g.get("displayOrder"), 0)));
        return out;
    }

    /** The property groups of the portal, with the signed-in user's starred properties marked as favorited, in their order. */
    private StandInServer.Resp groups(StandInServer.Req req) {
        server.auth(req);
        long userId = num(req.user.get("userId"), -1);
        List<?> stars = List.of();
        for (Map<String, Object> s : store.list("contactPropertyStars")) {
            if (num(s.get("userId"), -2) == userId && num(s.get("portalId"), -2) == req.portalId) {
                stars = (List<?>) s.get("properties");
            }
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> g : groupsOf(req.portalId)) {
            List<Object> properties = new ArrayList<>();
            for (Map<String, Object> p : items(g, "properties")) {
                int star = stars.indexOf(p.get("name"));
                Map<String, Object> prop = map("name", p.get("name"), "label", p.get("label"),
                        "description", p.getOrDefault("description", ""), "groupName", g.get("name"),
                        "type", p.getOrDefault("type", "string"), "fieldType", p.getOrDefault("fieldType", "text"),
                        "displayOrder", p.getOrDefault("displayOrder", 0L), "options", p.getOrDefault("options", List.of()),
                        "favorited", star >= 0, "favoritedOrder", star >= 0 ? star : -1,
                        "hidden", Boolean.TRUE.equals(p.get("hidden")),
                        "readOnlyDefinition", !Boolean.FALSE.equals(p.get("readOnlyDefinition")),
                        "readOnlyValue", Boolean.TRUE.equals(p.get("readOnlyValue")),
                        "formField", Boolean.TRUE.equals(p.get("formField")));
                properties.add(prop);
            }
            out.add(map("portalId", req.portalId, "name", g.get("name"), "displayName", g.get("displayName"),
                    "displayOrder", g.get("displayOrder"), "properties", properties));
        }
        return StandInServer.Resp.json(out);
    }

    // ---------------------------------------------------------------- timeline

    private static Map<String, Object> event(String id, String etype, long t, Object data) {
        return map("id", id, "etype", etype, "timestamp", t, "eventData", data);
    }

    /**
     * The contact's timeline, newest first: its seeded interactions (page views, emails, workflow
     * actions, tweets, videos, surveys, webinars), and events derived from its record: form
     * submissions, lifecycle stage changes, list joins and becoming a contact.
     */
    private StandInServer.Resp timeline(StandInServer.Req req) {
        server.auth(req);
        Map<String, Object> c = contact(req.portalId, Long.parseLong(req.match.group(1)));
        if (c == null) throw new StandInServer.Refusal(404, "contact does not exist");
        long vid = vid(c);
        long created = num(props(c).get("createdate"), now0);
        List<Map<String, Object>> events = new ArrayList<>();
        int n = 0;
        for (Map<String, Object> e : store.list("contactEvents")) {
            if (!samePortalAndVid(e, c)) continue;
            n++;
            String etype = (String) e.get("etype");
            String id = e.get("id") != null ? String.valueOf(e.get("id")) : etype + "-" + vid + "-" + n;
            if ("eventEmail".equals(etype)) {
                events.add(emailEvent(id, e));
                continue;
            }
            long t = at(e, "", created);
            Map<String, Object> data = new LinkedHashMap<>(sub(e, "data"));
            if (data.get("body") instanceof Map) {
                Map<String, Object> body = new LinkedHashMap<>(castMap(data.get("body")));
                body.putIfAbsent("createdAt", t);
                data.put("body", body);
            }
            events.add(event(id, etype, t, data));
        }
        for (Map<String, Object> fs : castList(c.get("_formSubmissions"))) {
            events.add(event("formsub-" + fs.get("conversion-id"), "eventFormSubmission", num(fs.get("timestamp"), created), fs));
        }
        for (Map<String, Object> v : versions(c).getOrDefault("lifecyclestage", List.of())) {
            if (v.get("value") == null || String.valueOf(v.get("value")).isEmpty()) continue;
            long t = num(v.get("timestamp"), created);
            events.add(event("lifecycle-" + vid + "-" + t, "eventLifecycleStage", t, map("value", v.get("value"))));
        }
        for (Map<String, Object> l : listsOf(req.portalId)) {
            for (Map<String, Object> m : items(l, "members")) {
                if (num(m.get("vid"), -1) != vid) continue;
                events.add(event("list-" + l.get("listId") + "-" + vid, "eventListMembership", at(m, "", created),
                        map("list", map("listId", l.get("listId"), "name", l.get("name")))));
            }
        }
        events.add(event("created-" + vid, "eventBecameContact", created, map("vid", vid)));
        events.sort((a, b) -> {
            int byTime = Long.compare(num(b.get("timestamp"), 0), num(a.get("timestamp"), 0));
            return byTime != 0 ? byTime : String.valueOf(a.get("id")).compareTo(String.valueOf(b.get("id")));
        });
        Map<String, Object> first = events.get(0);
        return StandInServer.Resp.json(map("events", events, "lastInteraction", map("timestamp", first.get("timestamp"),
                "etype", first.get("etype"), "id", first.get("id"), "title", null)));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> castList(Object o) {
        return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<>();
    }

    /** One email of a campaign to the contact: its steps (sent, delivered, opened, clicked) as they happened, the latest one last. */
    private Map<String, Object> emailEvent(String id, Map<String, Object> e) {
        List<Map<String, Object>> history = new ArrayList<>();
        Map<String, Object> last = null;
        long lastTime = Long.MIN_VALUE;
        for (Map<String, Object> step : items(e, "steps")) {
            long t = at(step, "", now0);
            Map<String, Object> h = map("type", step.get("type"), "serviceEventType", step.get("type"),
                    "emailCampaignId", e.get("campaignId"), "created", t,
                    "message", map("subject", e.get("subject")));
            history.add(h);
            if (t >= lastTime) {
                lastTime = t;
                last = h;
            }
        }
        history.sort(Comparator.comparingLong(h -> num(h.get("created"), 0)));
        return event(id, "eventEmail", lastTime, map("lastEvent", last, "historicalEvents", history));
    }

    // ---------------------------------------------------------------- helper page

    /**
     * The page the app's web view loads for survey and video events: a doRender(event) that draws the
     * event the app hands it, with the kinds of events and their captions from the store, and a
     * readiness signal (androidStatus.pageIsReady(), else the #ready address).
     */
    private StandInServer.Resp helperPage(StandInServer.Req req) {
        Map<String, Object> helper = castMap(store.data.getOrDefault("contactTimelineHelper", map()));
        Map<String, Object> captions = castMap(helper.getOrDefault("captions", map()));
        String title = String.valueOf(helper.getOrDefault("title", "Timeline event"));
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>").append(escape(title))
                .append("</title>\n<meta name=\"viewport\" content=\"width=device-width\">\n")
                .append("<style>body{font-family:sans-serif;margin:12px;color:#333}h2{font-size:15px}")
                .append(".answer{color:#666;margin:0 0 8px 12px}iframe{width:100%;border:0;height:240px}</style>\n")
                .append("</head><body><div id=\"event\">").append(escape(title)).append("</div>\n<script>\n")
                .append("var captions = ").append(Json.write(captions)).append(";\n")
                .append("function esc(s){return String(s==null?'':s).replace(/[&<>\"]/g,function(c){")
                .append("return {'&':'&amp;','<':'&lt;','>':'&gt;','\"':'&quot;'}[c];});}\n")
                .append("function doRender(obj){\n")
                .append("  var d = obj.eventData || {}, out = '<h1>' + esc(captions[obj.etype] || obj.etype) + '</h1>';\n")
                .append("  if (obj.etype == 'eventSurveyMonkeySurvey') {\n")
                .append("    out += '<p>' + esc(d.surveyTitle) + '</p>';\n")
                .append("    (d.questions || []).forEach(function(q){ out += '<h2>' + esc(q.heading) + '</h2>';\n")
                .append("      (q.answers || []).forEach(function(a){ out += '<p class=\"answer\">' +")
                .append(" esc(a.denormalizedAnswer && a.denormalizedAnswer.answerText) + '</p>'; }); });\n")
                .append("  } else if (obj.etype == 'eventWistia') {\n")
                .append("    out += '<p>' + esc(d.media_name) + '</p><iframe src=\"' + esc(d.iframe_heatmap_url) + '\"></iframe>';\n")
                .append("  }\n  document.getElementById('event').innerHTML = out;\n}\n")
                .append("window.onload = function(){ if (window.androidStatus) { window.androidStatus.pageIsReady(); }")
                .append(" else { window.location.hash = 'ready'; } };\n</script></body></html>\n");
        return StandInServer.Resp.html(html.toString());
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
