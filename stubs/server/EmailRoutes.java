// Stand-in API server (not the product's): email reports.
package server;

import static server.StandInServer.map;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Emails ("emails": one record per email, keyed by portalId, its dates as day offsets from today) and
 * what happened to each recipient of each campaign ("emailEvents": portalId, campaignId, recipient and
 * the minutes after the send at which each event type occurred). Every figure is counted from those
 * events when asked for.
 */
final class EmailRoutes {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final long MINUTE = 60L * 1000;
    /** Event types in the order of a message's life. */
    private static final List<String> EVENT_TYPES = Arrays.asList(
            "processed", "drop", "sent", "deferred", "bounce", "delivered", "open", "click", "unsubscribed", "spamreport");
    /** A/B states whose two campaigns are variants A and B. */
    private static final Set<String> AB_STATES = new HashSet<>(Arrays.asList(
            "DRAFT_AB", "DRAFT_AB_VARIANT", "PUBLISHED_AB", "PUBLISHED_AB_VARIANT", "SCHEDULED_AB", "LOSER_AB_VARIANT"));
    /** Recipients per page when the app names no count. */
    private static final int RECIPIENTS_PAGE = 25;

    private final StandInServer server;
    private final Store store;

    EmailRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        String emails = "/content/api/v2/emails/";
        server.route("GET", StandInServer.API, emails + "data-table", this::dataTable);
        server.route("GET", StandInServer.API, emails + "metrics", this::metrics);
        server.route("GET", StandInServer.API, emails + "set/by-email-campaign-id/(\\d+)", this::byCampaign);
        server.route("GET", StandInServer.API, emails + "(\\d+)", this::byId);
        server.route("GET", StandInServer.API, "/email/v1/emailcampaigns/contacts", this::recipients);
        server.route("GET", "preview\\.sites\\.example", "/_hcms/preview/content/(\\d+)", this::preview);
    }

    // ---------------------------------------------------------------------------------------------
    // Endpoints

    /** The list: filtered by state and search text, newest first, one page from a filtered total. */
    private StandInServer.Resp dataTable(StandInServer.Req req) {
        server.auth(req);
        long now = System.currentTimeMillis();
        String state = req.param("state");
        Set<String> states = state == null || state.isEmpty() ? null : new HashSet<>(Arrays.asList(state.split("\\|")));
        String search = req.param("sSearch");
        String needle = search == null ? "" : search.trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> inPortal = emailsOf(req.portalId);
        List<Map<String, Object>> matching = new ArrayList<>();
        for (Map<String, Object> e : inPortal) {
            if (states != null && !states.contains(e.get("state"))) continue;
            if (!needle.isEmpty() && !contains(e.get("name"), needle) && !contains(e.get("subject"), needle)) continue;
            matching.add(e);
        }
        matching.sort(Comparator.<Map<String, Object>>comparingLong(e -> -shownDate(e, now))
                .thenComparingLong(e -> -num(e.get("id"))));
        int start = intParam(req, "iDisplayStart", 0);
        int length = intParam(req, "iDisplayLength", 20);
        List<Object> page = new ArrayList<>();
        for (int i = Math.max(0, start); i < matching.size() && i < start + length; i++) {
            page.add(emailJson(matching.get(i), now));
        }
        return StandInServer.Resp.json(map("aaData", page, "iTotalDisplayRecords", matching.size(),
                "iTotalRecords", inPortal.size(), "sEcho", intParam(req, "sEcho", 1)));
    }

    /** Counters and percentages of the campaigns asked for; A/B emails also per variant. */
    private StandInServer.Resp metrics(StandInServer.Req req) {
        server.auth(req);
        Map<String, Object> email = null;
        String contentId = req.param("content_id");
        if (contentId != null && !contentId.isEmpty()) {
            email = email(req.portalId, Long.parseLong(contentId));
            if (email == null) throw new StandInServer.Refusal(404, "no email " + contentId + " in portal " + req.portalId);
        }
        List<String> campaigns = new ArrayList<>(new LinkedHashSet<>(rawParams(req, "campaign_ids")));
        if (campaigns.isEmpty() && email != null) campaigns.addAll(campaignIds(email));
        if (campaigns.isEmpty()) throw new StandInServer.Refusal(400, "no campaign_ids and no content_id");
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("all", container(req.portalId, campaigns, 0));
        List<String> own = email == null ? List.of() : campaignIds(email);
        if (email != null && AB_STATES.contains(email.get("state")) && own.size() == 2
                && new HashSet<>(own).equals(new HashSet<>(campaigns))) {
            message.put("variant_a", container(req.portalId, List.of(own.get(0)), Long.parseLong(own.get(0))));
            message.put("variant_b", container(req.portalId, List.of(own.get(1)), Long.parseLong(own.get(1))));
        } else {
            message.put("variant_a", map());
            message.put("variant_b", map());
        }
        return StandInServer.Resp.json(map("message", message));
    }

    /** Which email a campaign belongs to. */
    private StandInServer.Resp byCampaign(StandInServer.Req req) {
        server.auth(req);
        String campaignId = req.match.group(1);
        for (Map<String, Object> e : emailsOf(req.portalId)) {
            if (campaignIds(e).contains(campaignId)) {
                Map<String, Object> found = new LinkedHashMap<>();
                found.put(campaignId, emailJson(e, System.currentTimeMillis()));
                found.put("not_found", new ArrayList<>());
                return StandInServer.Resp.json(found);
            }
        }
        return StandInServer.Resp.json(map("not_found", new ArrayList<>(List.of(Long.parseLong(campaignId)))));
    }

    private StandInServer.Resp byId(StandInServer.Req req) {
        server.auth(req);
        Map<String, Object> e = email(req.portalId, Long.parseLong(req.match.group(1)));
        if (e == null) throw new StandInServer.Refusal(404, "no email " + req.match.group(1) + " in portal " + req.portalId);
        return StandInServer.Resp.json(emailJson(e, System.currentTimeMillis()));
    }

    /** Recipients with an event of one type in any of the campaigns, by address, a page at a time. */
    private StandInServer.Resp recipients(StandInServer.Req req) {
        server.auth(req);
        String type = req.param("eventType");
        if (type == null || !EVENT_TYPES.contains(type)) throw new StandInServer.Refusal(400, "unknown eventType " + type);
        List<String> campaigns = rawParams(req, "emailCampaignIds");
        long now = System.currentTimeMillis();
        TreeMap<String, Map<String, Object>> rows = new TreeMap<>();
        for (String recipient : recipientsWith(req.portalId, campaigns, type)) {
            rows.put(recipient, mergedEvents(req.portalId, campaigns, recipient, now));
        }
        int count = intParam(req, "count", 0);
        if (count <= 0) count = RECIPIENTS_PAGE;
        int start = intParam(req, "emailOffset", 0);
        List<Object> page = new ArrayList<>();
        int i = 0;
        for (Map.Entry<String, Map<String, Object>> row : rows.entrySet()) {
            if (i >= start && i < start + count) {
                page.add(map("email", row.getKey(), "emailCampaignEvents", row.getValue()));
            }
            i++;
        }
        boolean hasMore = start + count < rows.size();
        return StandInServer.Resp.json(map("contacts", page, "hasMore", hasMore,
                "emailOffset", hasMore ? String.valueOf(start + count) : null));
    }

    /** The email's body as its web preview, for whoever holds the email's preview key. */
    private StandInServer.Resp preview(StandInServer.Req req) {
        String portal = req.param("portalId");
        Map<String, Object> e = portal == null ? null : email(Long.parseLong(portal), Long.parseLong(req.match.group(1)));
        if (e == null) throw new StandInServer.Refusal(404, "no such email");
        if (!String.valueOf(e.get("previewKey")).equals(req.param("preview_key"))) {
            throw new StandInServer.Refusal(403, "wrong preview key");
        }
        return StandInServer.Resp.html("<!DOCTYPE html><html><head><title>" + esc(e.get("subject")) + "</title></head><body>"
                + "<p>From: " + esc(e.get("fromName")) + " &lt;" + esc(e.get("fromEmail")) + "&gt;</p>"
                + "<h1>" + esc(e.get("subject")) + "</h1><p>" + esc(e.get("body")) + "</p></body></html>");
    }

    // ---------------------------------------------------------------------------------------------
    // Computation over the store

    private List<Map<String, Object>> emailsOf(long portalId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : store.list("emails")) {
            if (num(e.get("portalId")) == portalId) out.add(e);
        }
        return out;
    }

    private Map<String, Object> email(long portalId, long id) {
        for (Map<String, Object> e : emailsOf(portalId)) {
            if (num(e.get("id")) == id) return e;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<String> campaignIds(Map<String, Object> e) {
        List<String> ids = new ArrayList<>();
        Object list = e.get("campaignIds");
        if (list != null) for (Object id : (List<Object>) list) ids.add(String.valueOf(id));
        return ids;
    }

    /** The stored event records of these campaigns in this portal. */
    private List<Map<String, Object>> eventsOf(long portalId, List<String> campaigns) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : store.list("emailEvents")) {
            if (num(r.get("portalId")) == portalId && campaigns.contains(String.valueOf(num(r.get("campaignId"))))) out.add(r);
        }
        return out;
    }

    /** Distinct recipients with at least one event of the type in any of the campaigns. */
    @SuppressWarnings("unchecked")
    private Set<String> recipientsWith(long portalId, List<String> campaigns, String type) {
        Set<String> out = new LinkedHashSet<>();
        for (Map<String, Object> r : eventsOf(portalId, campaigns)) {
            if (((Map<String, Object>) r.get("events")).containsKey(type)) out.add(((String) r.get("recipient")).toLowerCase(Locale.ROOT));
        }
        return out;
    }

    /** One recipient's events across the campaigns, the latest of each type, as dated flags. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> mergedEvents(long portalId, List<String> campaigns, String recipient, long now) {
        Map<String, Object> merged = new LinkedHashMap<>();
        for (Map<String, Object> r : eventsOf(portalId, campaigns)) {
            if (!((String) r.get("recipient")).equalsIgnoreCase(recipient)) continue;
            long sentAt = sendTime(portalId, String.valueOf(num(r.get("campaignId"))), now);
            for (Map.Entry<String, Object> ev : ((Map<String, Object>) r.get("events")).entrySet()) {
                long at = sentAt + num(ev.getValue()) * MINUTE;
                Object old = merged.get(ev.getKey());
                if (old == null || num(((Map<String, Object>) old).get("timestamp")) < at) {
                    merged.put(ev.getKey(), map("value", true, "timestamp", at));
                }
            }
        }
        return merged;
    }

    /** When the email of a campaign went out (its publish date), or now if it has none. */
    private long sendTime(long portalId, String campaignId, long now) {
        for (Map<String, Object> e : emailsOf(portalId)) {
            if (campaignIds(e).contains(campaignId) && e.get("publishDaysAgo") != null) {
                return now - num(e.get("publishDaysAgo")) * DAY;
            }
        }
        return now;
    }

    /** One metrics container: counts of distinct recipients per event type and rates derived from them. */
    private Map<String, Object> container(long portalId, List<String> campaigns, long campaignId) {
        Set<String> processed = recipientsWith(portalId, campaigns, "processed");
        Set<String> drop = recipientsWith(portalId, campaigns, "drop");
        Set<String> included = new HashSet<>(processed);
        included.addAll(drop);
        long sent = recipientsWith(portalId, campaigns, "sent").size();
        long delivered = recipientsWith(portalId, campaigns, "delivered").size();
        long opened = recipientsWith(portalId, campaigns, "open").size();
        long clicked = recipientsWith(portalId, campaigns, "click").size();
        long bounced = recipientsWith(portalId, campaigns, "bounce").size();
        long deferred = recipientsWith(portalId, campaigns, "deferred").size();
        long unsubscribes = recipientsWith(portalId, campaigns, "unsubscribed").size();
        long spam = recipientsWith(portalId, campaigns, "spamreport").size();
        double unsubscribedRate = rate(unsubscribes, delivered);
        double spamRate = rate(spam, delivered);
        return map(
                "email_campaign_id", campaignId,
                "message", "ok",
                "counters", map("included", (long) included.size(), "processed", (long) processed.size(), "sent", sent,
                        "delivered", delivered, "opened", opened, "clicked", clicked, "bounced", bounced,
                        "deferred", deferred, "drop", (long) drop.size(), "unsubscribes", unsubscribes, "spam_reports", spam),
                "percentages", map("delivered", rate(delivered, sent), "opened", rate(opened, delivered),
                        "clicked_delivered", rate(clicked, delivered), "clicked_opened", rate(clicked, opened),
                        "spam", spamRate, "unsubscribed", unsubscribedRate,
                        "churn", round1(unsubscribedRate + spamRate),
                        "hard_bounce", rate(bounced, sent), "soft_bounce", rate(deferred, sent),
                        "failure", rate(bounced + drop.size(), included.size())));
    }

    /** An email as the app's EmailWrapper reads it; dates are computed from today. */
    private Map<String, Object> emailJson(Map<String, Object> e, long now) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", num(e.get("id")));
        out.put("name", e.get("name"));
        out.put("subject", e.get("subject"));
        out.put("state", e.get("state"));
        out.put("publishDate", e.get("publishDaysAgo") == null ? 0L : now - num(e.get("publishDaysAgo")) * DAY);
        out.put("created", now - num(e.get("createdDaysAgo")) * DAY);
        out.put("updated", now - num(e.get("updatedDaysAgo")) * DAY);
        out.put("campaignIds", campaignIds(e));
        out.put("campaignName", e.get("campaignName"));
        out.put("previewKey", e.get("previewKey"));
        List<String> campaigns = campaignIds(e);
        if (e.get("publishDaysAgo") != null && num(e.get("publishDaysAgo")) >= 0 && !campaigns.isEmpty()) {
            long portalId = num(e.get("portalId"));
            Set<String> included = new HashSet<>(recipientsWith(portalId, campaigns, "processed"));
            included.addAll(recipientsWith(portalId, campaigns, "drop"));
            out.put("selected", (long) included.size());
        }
        out.put("fromName", e.get("fromName"));
        out.put("fromEmail", e.get("fromEmail"));
        out.put("replyTo", e.get("replyTo"));
        out.put("authorName", e.get("authorName"));
        out.put("mailingListNames", e.get("mailingListNames"));
        return out;
    }

    /** The date the list shows and sorts by: the publish date, or the last update for unpublished emails. */
    private static long shownDate(Map<String, Object> e, long now) {
        Object days = e.get("publishDaysAgo") != null ? e.get("publishDaysAgo") : e.get("updatedDaysAgo");
        return now - num(days) * DAY;
    }

    // ---------------------------------------------------------------------------------------------
    // Small helpers

    /** Every value of a query key that the app repeats (campaign_ids=1&campaign_ids=2). */
    private static List<String> rawParams(StandInServer.Req req, String name) {
        List<String> values = new ArrayList<>();
        String raw = req.exchange.getRequestURI().getRawQuery();
        if (raw == null) return values;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                String v = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                if (!v.isEmpty()) values.add(v);
            }
        }
        return values;
    }

    private static int intParam(StandInServer.Req req, String name, int otherwise) {
        String v = req.param(name);
        if (v == null || v.isEmpty()) return otherwise;
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new StandInServer.Refusal(400, name + " is not a number: " + v);
        }
    }

    private static double rate(long part, long whole) {
        return whole == 0 ? 0.0 : round1(100.0 * part / whole);
    }

    private static double round1(double v) {
        return Math.round(v * 10.0) / 10.0;
    }

    private static long num(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : Long.parseLong(String.valueOf(o));
    }

    private static boolean contains(Object text, String needle) {
        return text != null && text.toString().toLowerCase(Locale.ROOT).contains(needle);
    }

    private static String esc(Object o) {
        return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
