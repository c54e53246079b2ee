// Stand-in API server (not the product's): social monitoring streams and Twitter.
package server;

import static server.StandInServer.map;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Monitoring streams of a portal, computed over one Twitter world: the seed's Twitter users, their
 * tweets and who follows whom ("monitoringTwitterUsers", "monitoringTweets", "monitoringTweetSeries",
 * "monitoringFollows"), the portal's streams ("monitoringStreams"), suggested streams
 * ("monitoringPromotedStreams") and the actions taken on stream items ("monitoringStreamItemActions").
 * The portal's Twitter accounts are its Twitter channels ("channels", kept by the publishing routes);
 * each gets its four account streams (timeline, mentions, retweets, sent) when the streams are read.
 * What the channels tweet through the publishing routes joins the world: their replies
 * ("twitterReplies") and retweets ("socialItemActions"). Seeded tweets carry "minutesAgo" and seeded
 * streams "daysAgo"; their times are fixed when the server starts.
 */
final class MonitoringRoutes {
    private static final String SM = "/socialmonitoring";
    private static final String TW = "/broadcast/v1/twitter";
    private static final int STREAM_PAGE = 100;
    private static final String[][] ACCOUNT_STREAMS = {
            {"TWITTER_TIMELINE", "timeline", "@%s's Timeline"},
            {"TWITTER_MENTIONS", "mentions", "Mentions of @%s"},
            {"TWITTER_RETWEETS", "retweets", "Retweets of @%s"},
            {"TWITTER_USER_TIMELINE", "sent", "@%s's Sent Messages"}};

    private final StandInServer server;
    private final Store store;

    MonitoringRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        placeSeededTweets();

        server.route("GET", StandInServer.API, SM + "/streams/promoted", this::promoted);
        server.route("POST", StandInServer.API, SM + "/streams/promoted", this::subscribePromoted);
        server.route("GET", StandInServer.API, SM + "/streams", this::streams);
        server.route("POST", StandInServer.API, SM + "/streams", this::createStream);
        server.route("DELETE", StandInServer.API, SM + "/streams/([^/]+)", this::deleteStream);
        server.route("PUT", StandInServer.API, SM + "/streams/([^/]+)/notifications", this::notifications);
        server.route("GET", StandInServer.API, SM + "/streams/([^/]+)/stream_items", this::streamItems);
        server.route("GET", StandInServer.API, SM + "/streams/([^/]+)/stream_items/([^/]+)", this::streamItem);
        server.route("POST", StandInServer.API, SM + "/stream_preview", this::preview);
        server.route("GET", StandInServer.API, SM + "/stream_items/([^/]+)/actions", this::actions);
        server.route("POST", StandInServer.API, SM + "/stream_items/([^/]+)/actions", this::addAction);
        // An empty channel guid gives "twitter//ancestors", which the server folds to one slash.
        server.route("GET", StandInServer.API, TW + "/(?:([^/]+)/)?ancestors/([^/]+)", this::replies);
        server.route("GET", StandInServer.API, TW + "/lookup/([^/]+)/streamitems", this::lookup);
        server.route("GET", StandInServer.API, TW + "/(\\d+)/relationships", this::relationships);
        server.route("POST", StandInServer.API, TW + "/([^/]+)/(follow|unfollow)/(\\d+)", this::follow);
        server.route("POST", StandInServer.API, "/socialintel/v1/fullIntelligence", this::intelligence);
    }

    // ---------------------------------------------------------------------------------------------
    // The Twitter world

    /**
     * Seeded tweets get their times now (minutes before the start), seeded streams theirs (days
     * before); each series becomes its tweets.
     */
    private void placeSeededTweets() {
        long now = System.currentTimeMillis();
        for (Map<String, Object> s : store.list("monitoringStreams")) {
            if (s.containsKey("daysAgo") && !s.containsKey("createdAt")) {
                s.put("createdAt", now - num(s.get("daysAgo")) * 86400000L);
                s.put("updatedAt", s.get("createdAt"));
            }
        }
        List<Map<String, Object>> tweets = store.list("monitoringTweets");
        for (Map<String, Object> t : tweets) {
            if (!t.containsKey("createdAt")) t.put("createdAt", now - num(t.get("minutesAgo")) * 60000L);
        }
        for (Map<String, Object> s : store.list("monitoringTweetSeries")) {
            long count = num(s.get("count"));
            for (int i = 1; i <= count; i++) {
                long minutesAgo = num(s.get("startMinutesAgo")) + (count - i) * num(s.get("everyMinutes"));
                tweets.add(map("tweetId", s.get("idPrefix") + "-" + i, "userId", num(s.get("userId")),
                        "text", String.format((String) s.get("text"), i), "createdAt", now - minutesAgo * 60000L));
            }
        }
    }

    private Map<String, Object> twitterUser(long id) {
        return store.find("monitoringTwitterUsers", "id", id);
    }

    private Map<String, Object> twitterUserByName(String screenName) {
        String name = screenName.replaceFirst("^@", "");
        for (Map<String, Object> u : store.list("monitoringTwitterUsers")) {
            if (((String) u.get("screenName")).equalsIgnoreCase(name)) return u;
        }
        return null;
    }

    /**
     * Every tweet: the seeded ones, plus what the portals' Twitter channels sent through the
     * publishing routes: their replies ("twitterReplies") and their retweets ("socialItemActions").
     */
    private List<Map<String, Object>> tweets() {
        List<Map<String, Object>> all = new ArrayList<>(store.list("monitoringTweets"));
        for (Map<String, Object> r : store.list("twitterReplies")) {
            Map<String, Object> channel = channelByGuid(num(r.get("portalId")), (String) r.get("channelGuid"));
            if (channel == null) continue;
            all.add(map("tweetId", r.get("tweetId"), "userId", userOfChannel(channel).get("id"), "text", r.get("text"),
                    "inReplyTo", r.get("inReplyTo"), "createdAt", r.get("createdAt")));
        }
        List<String> retweets = new ArrayList<>();
        for (Map<String, Object> a : store.list("socialItemActions")) {
            Map<String, Object> channel = channelByGuid(num(a.get("portalId")), (String) a.get("channelGuid"));
            Map<String, Object> original = store.find("monitoringTweets", "tweetId", a.get("childForeignId"));
            if (channel == null || original == null || !"RETWEET".equals(a.get("type"))) continue;
            long actor = num(userOfChannel(channel).get("id"));
            String id = "rt-" + actor + "-" + original.get("tweetId");
            if (retweets.contains(id)) continue;
            retweets.add(id);
            all.add(map("tweetId", id, "userId", actor, "retweetOf", original.get("tweetId"),
                    "text", "RT @" + twitterUser(num(original.get("userId"))).get("screenName") + ": " + original.get("text"),
                    "createdAt", a.get("createdAt")));
        }
        return all;
    }

    private Map<String, Object> tweet(String tweetId) {
        for (Map<String, Object> t : tweets()) {
            if (tweetId.equals(t.get("tweetId"))) return t;
        }
        return null;
    }

    private boolean follows(long follower, long followee) {
        for (Map<String, Object> f : store.list("monitoringFollows")) {
            if (num(f.get("follower")) == follower && num(f.get("followee")) == followee) return true;
        }
        return false;
    }

    private int countFollows(String side, long id) {
        int n = 0;
        for (Map<String, Object> f : store.list("monitoringFollows")) {
            if (num(f.get(side)) == id) n++;
        }
        return n;
    }

    private int tweetCount(long userId) {
        int n = 0;
        for (Map<String, Object> t : tweets()) {
            if (num(t.get("userId")) == userId) n++;
        }
        return n;
    }

    /** An avatar the stand-in's avatar route draws, one colour per handle. */
    private static String avatar(Map<String, Object> user, int size) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(
                    ((String) user.get("screenName")).toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) hex.append(String.format("%02x", b));
            return "https://www.gravatar.com/avatar/" + hex + "?s=" + size;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Channels: the portal's Twitter accounts

    private List<Map<String, Object>> twitterChannels(long portalId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : store.list("channels")) {
            if (num(c.get("portalId")) == portalId && "Twitter".equals(c.get("type"))) out.add(c);
        }
        return out;
    }

    private Map<String, Object> channelByGuid(long portalId, String channelGuid) {
        for (Map<String, Object> c : twitterChannels(portalId)) {
            if (c.get("channelGuid").equals(channelGuid)) return c;
        }
        return null;
    }

    private Map<String, Object> channelByAccount(long portalId, String accountGuid) {
        for (Map<String, Object> c : twitterChannels(portalId)) {
            if (c.get("accountGuid").equals(accountGuid)) return c;
        }
        return null;
    }

    /** The Twitter user a channel acts as: by its channel id, else by its handle; made if unknown. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> userOfChannel(Map<String, Object> channel) {
        long id = Long.parseLong(String.valueOf(channel.get("channelId")));
        Map<String, Object> u = twitterUser(id);
        Map<String, Object> data = channel.get("dataMap") instanceof Map ? (Map<String, Object>) channel.get("dataMap") : map();
        String handle = data.get("userName") != null ? (String) data.get("userName") : "user" + id;
        if (u == null) u = twitterUserByName(handle);
        if (u == null) {
            String name = data.get("realName") != null ? (String) data.get("realName") : String.valueOf(channel.get("name"));
            u = map("id", id, "screenName", handle, "name", name, "description", "", "location", "");
            store.list("monitoringTwitterUsers").add(u);
        }
        return u;
    }

    /** The Twitter user id a relationship or action names: a channel id of the portal, or a user id. */
    private long twitterIdOf(long portalId, String id) {
        for (Map<String, Object> c : twitterChannels(portalId)) {
            if (id.equals(String.valueOf(c.get("channelId")))) return num(userOfChannel(c).get("id"));
        }
        return Long.parseLong(id);
    }

    // ---------------------------------------------------------------------------------------------
    // Streams

    private static boolean isAccountType(Object type) {
        for (String[] a : ACCOUNT_STREAMS) {
            if (a[0].equals(type)) return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> definition(Map<String, Object> stream) {
        return (Map<String, Object>) stream.computeIfAbsent("definition", k -> new LinkedHashMap<>());
    }

    /** Gives every Twitter channel of the portal its four account streams, once. */
    private void ensureAccountStreams(long portalId) {
        for (Map<String, Object> channel : twitterChannels(portalId)) {
            Map<String, Object> user = userOfChannel(channel);
            for (String[] a : ACCOUNT_STREAMS) {
                String guid = "acct-" + channel.get("channelGuid") + "-" + a[1];
                if (store.find("monitoringStreams", "streamGuid", guid) != null) continue;
                long now = System.currentTimeMillis();
                store.list("monitoringStreams").add(map(
                        "streamGuid", guid, "portalId", portalId,
                        "name", String.format(a[2], user.get("screenName")),
                        "streamType", a[0], "state", "ACTIVE", "createdAt", now, "updatedAt", now,
                        "definition", map("accountGuid", channel.get("accountGuid"),
                                "twitterId", String.valueOf(channel.get("channelId")),
                                "twitterUsername", user.get("screenName"), "includeRetweets", true)));
            }
        }
    }

    private List<Map<String, Object>> portalStreams(long portalId) {
        ensureAccountStreams(portalId);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> s : store.list("monitoringStreams")) {
            if (num(s.get("portalId")) == portalId) out.add(s);
        }
        return out;
    }

    private Map<String, Object> activeStream(StandInServer.Req req, String guid) {
        for (Map<String, Object> s : portalStreams(req.portalId)) {
            if (guid.equals(s.get("streamGuid")) && "ACTIVE".equals(s.get("state"))) return s;
        }
        throw new StandInServer.Refusal(404, "no stream " + guid + " in portal " + req.portalId);
    }

    /** The account a stream belongs to; a seeded stream naming none belongs to the first account. */
    private String accountGuidOf(long portalId, Map<String, Object> stream) {
        Object guid = definition(stream).get("accountGuid");
        if (guid != null) return (String) guid;
        List<Map<String, Object>> channels = twitterChannels(portalId);
        return channels.isEmpty() ? null : (String) channels.get(0).get("accountGuid");
    }

    private static List<String> keywords(Object query) {
        List<String> out = new ArrayList<>();
        if (query == null) return out;
        for (String k : ((String) query).split(",")) {
            if (!k.trim().isEmpty()) out.add(k.trim());
        }
        return out;
    }

    private static boolean containsWord(String text, String word) {
        return Pattern.compile("(?<![\\w])" + Pattern.quote(word) + "(?![\\w])",
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(text).find();
    }

    /** Whether a tweet belongs in a stream, by the stream's type and definition. */
    private boolean matches(long portalId, Map<String, Object> stream, Map<String, Object> tweet) {
        Map<String, Object> def = definition(stream);
        String type = (String) stream.get("streamType");
        long author = num(tweet.get("userId"));
        String text = (String) tweet.get("text");
        boolean retweet = tweet.get("retweetOf") != null;
        if ("TWITTER_SEARCH".equals(type)) {
            if (retweet && !Boolean.TRUE.equals(def.get("includeRetweets"))) return false;
            if (def.get("excludeAuthors") instanceof List) {
                Map<String, Object> u = twitterUser(author);
                for (Object ex : (List<?>) def.get("excludeAuthors")) {
                    if (u != null && String.valueOf(ex).replaceFirst("^@", "").equalsIgnoreCase((String) u.get("screenName"))) return false;
                }
            }
            List<String> all = keywords(def.get("query"));
            List<String> any = keywords(def.get("queryAny"));
            if (all.isEmpty() && any.isEmpty()) return false;
            for (String k : all) {
                if (!containsWord(text, k)) return false;
            }
            if (any.isEmpty()) return true;
            for (String k : any) {
                if (containsWord(text, k)) return true;
            }
            return false;
        }
        Map<String, Object> channel = channelByAccount(portalId, accountGuidOf(portalId, stream));
        if (channel == null) return false;
        Map<String, Object> account = userOfChannel(channel);
        long me = num(account.get("id"));
        switch (type) {
            case "TWITTER_TIMELINE":
                return author == me || follows(me, author);
            case "TWITTER_MENTIONS":
                return author != me && !retweet && containsWord(text, "@" + account.get("screenName"));
            case "TWITTER_RETWEETS": {
                Map<String, Object> original = retweet ? tweet((String) tweet.get("retweetOf")) : null;
                return original != null && num(original.get("userId")) == me;
            }
            case "TWITTER_USER_TIMELINE":
                return author == me;
            default:
                return false;
        }
    }

    /** The stream's tweets, newest first; with startAt only those at or before it. */
    private List<Map<String, Object>> itemsOf(long portalId, Map<String, Object> stream, Long startAt) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : tweets()) {
            if ((startAt == null || num(t.get("createdAt")) <= startAt) && matches(portalId, stream, t)) out.add(t);
        }
        out.sort(Comparator.comparingLong((Map<String, Object> t) -> num(t.get("createdAt"))).reversed()
                .thenComparing(t -> (String) t.get("tweetId"), Comparator.reverseOrder()));
        return out;
    }

    /** A stream as the app reads it, with lastItemAt from its newest tweet. */
    private Map<String, Object> streamJson(long portalId, Map<String, Object> s) {
        List<Map<String, Object>> items = itemsOf(portalId, s, null);
        Map<String, Object> def = definition(s);
        Map<String, Object> d = map(
                "accountGuid", accountGuidOf(portalId, s), "query", def.get("query"), "queryAny", def.get("queryAny"),
                "queryAll", null, "twitterId", def.get("twitterId"), "twitterUsername", def.get("twitterUsername"),
                "twitterListId", null, "excludeAuthors", def.get("excludeAuthors") != null ? def.get("excludeAuthors") : List.of(),
                "includeRetweets", Boolean.TRUE.equals(def.get("includeRetweets")));
        long created = s.get("createdAt") != null ? num(s.get("createdAt")) : 0L;
        return map("streamGuid", s.get("streamGuid"), "portalId", portalId, "name", s.get("name"),
                "streamType", s.get("streamType"), "state", s.get("state") != null ? s.get("state") : "ACTIVE",
                "createdBy", s.get("createdBy") != null ? s.get("createdBy") : 0L,
                "updatedBy", s.get("updatedBy") != null ? s.get("updatedBy") : 0L,
                "createdAt", created, "updatedAt", s.get("updatedAt") != null ? s.get("updatedAt") : created,
                "runAt", 0L, "succeededAt", 0L, "nextRunAt", 0L, "taskQueueId", null,
                "lastItemAt", items.isEmpty() ? -1L : num(items.get(0).get("createdAt")),
                "description", s.get("description") != null ? s.get("description") : "",
                "streamPriority", "REGULAR", "lastNotifiedAt", 0L, "promotedId", s.get("promotedId"),
                "definition", d, "notificationSetting", notificationSetting(s.get("notificationSetting")));
    }

    private static Map<String, Object> notificationSetting(Object given) {
        Map<?, ?> n = given instanceof Map ? (Map<?, ?>) given : map();
        return map("notificationType", n.get("notificationType") != null ? n.get("notificationType") : "HOURLY",
                "userIds", ids(n.get("userIds")), "mobileDeviceIds", ids(n.get("mobileDeviceIds")),
                "mobileUserIds", ids(n.get("mobileUserIds")));
    }

    private static List<Object> ids(Object given) {
        List<Object> out = new ArrayList<>();
        if (given instanceof List) {
            for (Object o : (List<?>) given) {
                if (o != null && !out.contains(num(o))) out.add(num(o));
            }
        }
        return out;
    }

    private StandInServer.Resp streams(StandInServer.Req req) {
        server.auth(req);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> s : portalStreams(req.portalId)) out.add(streamJson(req.portalId, s));
        return StandInServer.Resp.json(map("streams", out));
    }

    /** A stream from the add-stream body: "query" holds ALL keywords, "queryAny" ANY of them. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> streamFromBody(StandInServer.Req req) {
        Map<String, Object> body = (Map<String, Object>) req.json();
        if (body == null || !(body.get("definition") instanceof Map)) {
            throw new StandInServer.Refusal(400, "a stream needs a definition");
        }
        Map<String, Object> def = (Map<String, Object>) body.get("definition");
        if (keywords(def.get("query")).isEmpty() && keywords(def.get("queryAny")).isEmpty()) {
            throw new StandInServer.Refusal(400, "a search stream needs at least one keyword");
        }
        Object accountGuid = def.get("accountGuid");
        if (accountGuid != null && channelByAccount(req.portalId, (String) accountGuid) == null) {
            throw new StandInServer.Refusal(400, "account " + accountGuid + " is not a Twitter account of the portal");
        }
        String name = body.get("name") instanceof String && !((String) body.get("name")).trim().isEmpty()
                ? (String) body.get("name") : String.join(", ", keywords(def.get("query") != null ? def.get("query") : def.get("queryAny")));
        long now = System.currentTimeMillis();
        return map("streamGuid", null, "portalId", req.portalId, "name", name, "streamType", "TWITTER_SEARCH",
                "state", "ACTIVE", "createdBy", num(req.user.get("userId")), "updatedBy", num(req.user.get("userId")),
                "createdAt", now, "updatedAt", now,
                "definition", map("accountGuid", accountGuid, "query", def.get("query"), "queryAny", def.get("queryAny"),
                        "twitterId", def.get("twitterUserId"), "twitterUsername", def.get("twitterUsername"),
                        "includeRetweets", Boolean.TRUE.equals(def.get("includeRetweets"))),
                "notificationSetting", notificationSetting(body.get("notificationSetting")));
    }

    private StandInServer.Resp createStream(StandInServer.Req req) {
        server.auth(req);
        Map<String, Object> s = streamFromBody(req);
        s.put("streamGuid", "s-" + StandInServer.newId().substring(0, 12));
        store.list("monitoringStreams").add(s);
        return StandInServer.Resp.json(streamJson(req.portalId, s));
    }

    private StandInServer.Resp deleteStream(StandInServer.Req req) {
        server.auth(req);
        Map<String, Object> s = activeStream(req, req.match.group(1));
        if (isAccountType(s.get("streamType"))) {
            throw new StandInServer.Refusal(400, "the streams of a Twitter account cannot be deleted");
        }
        s.put("state", "ARCHIVED");
        s.put("updatedAt", System.currentTimeMillis());
        s.put("updatedBy", num(req.user.get("userId")));
        return StandInServer.Resp.text(204, "");
    }

    @SuppressWarnings("unchecked")
    private StandInServer.Resp notifications(StandInServer.Req req) {
        server.auth(req);
        Map<String, Object> s = activeStream(req, req.match.group(1));
        Map<String, Object> body = (Map<String, Object>) req.json();
        if (body == null || !(body.get("notificationSetting") instanceof Map)) {
            throw new StandInServer.Refusal(400, "notificationSetting expected");
        }
        s.put("notificationSetting", notificationSetting(body.get("notificationSetting")));
        s.put("updatedAt", System.currentTimeMillis());
        s.put("updatedBy", num(req.user.get("userId")));
        return StandInServer.Resp.json(streamJson(req.portalId, s));
    }

    private StandInServer.Resp streamItems(StandInServer.Req req) {
        server.auth(req);
        Map<String, Object> s = activeStream(req, req.match.group(1));
        String startAt = req.param("startAt");
        List<Map<String, Object>> all = itemsOf(req.portalId, s, startAt != null ? Long.parseLong(startAt) : null);
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> t : all.subList(0, Math.min(STREAM_PAGE, all.size()))) {
            items.add(itemJson(req.portalId, t, (String) s.get("streamGuid")));
        }
        return StandInServer.Resp.json(map("stream", streamJson(req.portalId, s), "items", items));
    }

    private StandInServer.Resp streamItem(StandInServer.Req req) {
        server.auth(req);
        Map<String, Object> s = activeStream(req, req.match.group(1));
        String itemId = req.match.group(2);
        for (Map<String, Object> t : itemsOf(req.portalId, s, null)) {
            if (itemId.equals(itemId(t))) return StandInServer.Resp.json(itemJson(req.portalId, t, (String) s.get("streamGuid")));
        }
        throw new StandInServer.Refusal(404, "no item " + itemId + " in stream " + s.get("streamGuid"));
    }

    private StandInServer.Resp preview(StandInServer.Req req) {
        server.auth(req);
        Map<String, Object> s = streamFromBody(req);
        List<Map<String, Object>> all = itemsOf(req.portalId, s, null);
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> t : all.subList(0, Math.min(STREAM_PAGE, all.size()))) items.add(itemJson(req.portalId, t, null));
        return StandInServer.Resp.json(map("stream", streamJson(req.portalId, s), "items", items));
    }

    // ---------------------------------------------------------------------------------------------
    // Promoted streams

    private List<Map<String, Object>> unsubscribedPromoted(long portalId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : store.list("monitoringPromotedStreams")) {
            if (num(p.get("portalId")) != portalId) continue;
            boolean subscribed = false;
            for (Map<String, Object> s : portalStreams(portalId)) {
                if (p.get("promotedId").equals(s.get("promotedId")) && "ACTIVE".equals(s.get("state"))) subscribed = true;
            }
            if (!subscribed) out.add(p);
        }
        return out;
    }

    private Map<String, Object> promotedStream(long portalId, Map<String, Object> p, String guid) {
        return map("streamGuid", guid, "portalId", portalId, "name", p.get("name"), "streamType", "TWITTER_SEARCH",
                "state", "ACTIVE", "description", p.get("description"), "promotedId", p.get("promotedId"),
                "definition", map("query", p.get("query"), "queryAny", p.get("queryAny"), "includeRetweets", false));
    }

    private StandInServer.Resp promoted(StandInServer.Req req) {
        server.auth(req);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : unsubscribedPromoted(req.portalId)) {
            out.add(streamJson(req.portalId, promotedStream(req.portalId, p, "promoted-" + p.get("promotedId"))));
        }
        return StandInServer.Resp.json(map("streams", out));
    }

    private StandInServer.Resp subscribePromoted(StandInServer.Req req) {
        server.auth(req);
        List<Object> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Map<String, Object> p : unsubscribedPromoted(req.portalId)) {
            Map<String, Object> s = promotedStream(req.portalId, p, "s-" + StandInServer.newId().substring(0, 12));
            s.put("createdAt", now);
            s.put("createdBy", num(req.user.get("userId")));
            s.put("updatedBy", num(req.user.get("userId")));
            definition(s).put("accountGuid", accountGuidOf(req.portalId, s));
            store.list("monitoringStreams").add(s);
            out.add(streamJson(req.portalId, s));
        }
        return StandInServer.Resp.json(map("streams", out));
    }

    // ---------------------------------------------------------------------------------------------
    // Stream items and their actions

    private static String itemId(Map<String, Object> tweet) {
        return "si-" + tweet.get("tweetId");
    }

    private Map<String, Object> tweetOfItem(String streamItemId) {
        Map<String, Object> t = streamItemId.startsWith("si-") ? tweet(streamItemId.substring(3)) : null;
        if (t == null) throw new StandInServer.Refusal(404, "no stream item " + streamItemId);
        return t;
    }

    private Map<String, Object> itemJson(long portalId, Map<String, Object> t, String streamGuid) {
        Map<String, Object> u = twitterUser(num(t.get("userId")));
        long uid = num(u.get("id"));
        List<Object> entities = new ArrayList<>();
        if (t.get("urls") instanceof List) entities.addAll((List<?>) t.get("urls"));
        return map("streamItemId", itemId(t), "streamGuid", streamGuid, "tweetId", t.get("tweetId"),
                "userId", String.valueOf(uid), "userName", u.get("screenName"), "name", u.get("name"),
                "avatarUrl", avatar(u, 96), "followerCount", countFollows("followee", uid),
                "followingCount", countFollows("follower", uid), "userDescription", u.get("description"),
                "body", t.get("text"), "createdAt", t.get("createdAt"), "imageUrl", t.get("imageUrl"),
                "reply", t.get("inReplyTo") != null, "inReplyToTweetId", t.get("inReplyTo"),
                "urlEntities", entities, "actions", actionsOf(portalId, itemId(t)));
    }

    private List<Object> actionsOf(long portalId, String streamItemId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : store.list("monitoringStreamItemActions")) {
            if (num(a.get("portalId")) == portalId && streamItemId.equals(a.get("streamItemId"))) out.add(a);
        }
        out.sort(Comparator.comparingLong(a -> num(a.get("createdAt"))));
        return new ArrayList<>(out);
    }

    private StandInServer.Resp actions(StandInServer.Req req) {
        server.auth(req);
        tweetOfItem(req.match.group(1));
        return StandInServer.Resp.json(actionsOf(req.portalId, req.match.group(1)));
    }

    private static final List<String> ACTION_TYPES = List.of("FAVORITE", "RETWEET", "REPLY", "DONE_GOOD", "DONE_BAD",
            "FORWARDED", "LESS_LIKE_THIS", "SHARED", "UNFAVORITE", "UNRETWEET");

    /**
     * Records what a user did with an item. The retweet itself is the publishing routes' Twitter
     * action; it reaches the streams through tweets().
     */
    @SuppressWarnings("unchecked")
    private StandInServer.Resp addAction(StandInServer.Req req) {
        server.auth(req);
        String itemId = req.match.group(1);
        tweetOfItem(itemId);
        Map<String, Object> body = (Map<String, Object>) req.json();
        if (body == null || !ACTION_TYPES.contains(body.get("type"))) {
            throw new StandInServer.Refusal(400, "unknown action type");
        }
        String type = (String) body.get("type");
        Map<String, Object> action = map("streamItemActionsGuid", "sia-" + StandInServer.newId().substring(0, 12),
                "userId", body.get("userId") != null ? num(body.get("userId")) : num(req.user.get("userId")),
                "streamItemId", itemId, "remoteUserId", body.get("remoteUserId"), "type", type,
                "portalId", req.portalId,
                "createdAt", body.get("createdAt") != null ? num(body.get("createdAt")) : System.currentTimeMillis());
        if (body.get("text") != null) action.put("text", body.get("text"));
        if (body.get("url") != null) action.put("url", body.get("url"));
        store.list("monitoringStreamItemActions").add(action);

        return StandInServer.Resp.json(action);
    }

    // ---------------------------------------------------------------------------------------------
    // Replies, users, relationships

    private Map<String, Object> replyUser(Map<String, Object> u) {
        return map("id", u.get("id"), "name", u.get("name"), "screenName", u.get("screenName"),
                "profileImageURL", avatar(u, 48), "biggerProfileImageURL", avatar(u, 73));
    }

    /** The replies to a tweet, oldest first. */
    private StandInServer.Resp replies(StandInServer.Req req) {
        server.auth(req);
        String tweetId = req.match.group(2);
        if (tweet(tweetId) == null) throw new StandInServer.Refusal(404, "no tweet " + tweetId);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> t : tweets()) {
            if (tweetId.equals(t.get("inReplyTo"))) found.add(t);
        }
        found.sort(Comparator.comparingLong(t -> num(t.get("createdAt"))));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : found) {
            out.add(map("text", t.get("text"), "createdAt", t.get("createdAt"),
                    "user", replyUser(twitterUser(num(t.get("userId"))))));
        }
        return StandInServer.Resp.json(out);
    }

    private Map<String, Object> profile(Map<String, Object> u) {
        long id = num(u.get("id"));
        return map("id", id, "name", u.get("name"), "screenName", u.get("screenName"),
                "description", u.get("description") != null ? u.get("description") : "",
                "location", u.get("location") != null ? u.get("location") : "",
                "followersCount", countFollows("followee", id), "friendsCount", countFollows("follower", id),
                "tweetCount", tweetCount(id), "profileImageURL", avatar(u, 48),
                "originalProfileImageURL", avatar(u, 120), "profileBannerIPadRetinaURL", avatar(u, 320));
    }

    /** A user's profile and one page of their tweets, newest first (page is 1-based). */
    private StandInServer.Resp lookup(StandInServer.Req req) {
        server.auth(req);
        Map<String, Object> u = twitterUserByName(req.match.group(1));
        if (u == null) throw new StandInServer.Refusal(404, "no Twitter user " + req.match.group(1));
        String pageParam = req.param("page");
        String countParam = req.param("count");
        int page = pageParam == null || !pageParam.matches("\\d+") ? 1 : Math.max(1, Integer.parseInt(pageParam));
        int count = countParam == null || !countParam.matches("\\d+") ? 20 : Integer.parseInt(countParam);
        List<Map<String, Object>> tweets = new ArrayList<>();
        for (Map<String, Object> t : tweets()) {
            if (num(t.get("userId")) == num(u.get("id"))) tweets.add(t);
        }
        tweets.sort(Comparator.comparingLong((Map<String, Object> t) -> num(t.get("createdAt"))).reversed());
        List<Object> items = new ArrayList<>();
        for (int i = (page - 1) * count; i < Math.min(tweets.size(), page * count); i++) {
            items.add(itemJson(req.portalId, tweets.get(i), null));
        }
        return StandInServer.Resp.json(map("profile", profile(u), "streamItems", items));
    }

    /** For each id: "follower" when that account follows the user, "following" when the user follows it. */
    private StandInServer.Resp relationships(StandInServer.Req req) {
        server.auth(req);
        long user = Long.parseLong(req.match.group(1));
        Map<String, Object> out = new LinkedHashMap<>();
        String ids = req.param("ids");
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            if (id.trim().isEmpty()) continue;
            long other = twitterIdOf(req.portalId, id.trim());
            out.put(id.trim(), map("following", follows(user, other), "follower", follows(other, user)));
        }
        return StandInServer.Resp.json(out);
    }

    private StandInServer.Resp follow(StandInServer.Req req) {
        server.auth(req);
        Map<String, Object> channel = channelByGuid(req.portalId, req.match.group(1));
        if (channel == null) throw new StandInServer.Refusal(404, "no Twitter channel " + req.match.group(1));
        long me = num(userOfChannel(channel).get("id"));
        long other = Long.parseLong(req.match.group(3));
        if (twitterUser(other) == null) throw new StandInServer.Refusal(404, "no Twitter user " + other);
        if (me == other) throw new StandInServer.Refusal(400, "an account cannot follow itself");
        boolean follow = req.match.group(2).equals("follow");
        store.list("monitoringFollows").removeIf(f -> num(f.get("follower")) == me && num(f.get("followee")) == other);
        if (follow) store.list("monitoringFollows").add(map("follower", me, "followee", other));
        return StandInServer.Resp.json(map("following", follow));
    }

    // ---------------------------------------------------------------------------------------------
    // Social intelligence: which contact of the portal a Twitter user is

    private static String property(Map<?, ?> contact, String name) {
        Object props = contact.get("properties");
        Object v = props instanceof Map ? ((Map<?, ?>) props).get(name) : null;
        if (v instanceof Map) v = ((Map<?, ?>) v).get("value");
        return v == null ? null : String.valueOf(v);
    }

    /** The contact's stage: its property, else the latest of its stage history. */
    private static String lifecycleStage(Map<?, ?> contact) {
        String stage = property(contact, "lifecyclestage");
        Object history = contact.get("history") instanceof Map ? ((Map<?, ?>) contact.get("history")).get("lifecyclestage") : null;
        if (stage != null || !(history instanceof List)) return stage;
        long newest = Long.MAX_VALUE;
        for (Object o : (List<?>) history) {
            Map<?, ?> h = (Map<?, ?>) o;
            long ago = (h.get("daysAgo") != null ? num(h.get("daysAgo")) * 1440 : 0)
                    + (h.get("minutesAgo") != null ? num(h.get("minutesAgo")) : 0);
            if (ago < newest) {
                newest = ago;
                stage = String.valueOf(h.get("value"));
            }
        }
        return stage;
    }

    @SuppressWarnings("unchecked")
    private StandInServer.Resp intelligence(StandInServer.Req req) {
        server.auth(req);
        Map<String, Object> body = (Map<String, Object>) req.json();
        List<Object> results = new ArrayList<>();
        for (Object l : body != null && body.get("lookups") instanceof List ? (List<Object>) body.get("lookups") : List.of()) {
            Map<String, Object> lookup = (Map<String, Object>) l;
            String handle = null;
            for (Object p : (List<Object>) lookup.get("pairs")) {
                Map<String, Object> pair = (Map<String, Object>) p;
                if ("TWITTER_NAME".equals(pair.get("lookup")) && pair.get("value") != null) handle = (String) pair.get("value");
            }
            Object contact = null;
            for (Map<String, Object> c : store.list("contacts")) {
                String h = property(c, "twitterhandle");
                if (handle == null || h == null || num(c.get("portalId")) != req.portalId) continue;
                if (h.replaceFirst("^@", "").equalsIgnoreCase(handle.replaceFirst("^@", ""))) {
                    String stage = lifecycleStage(c);
                    // The intelligence answer names the stage by its label ("customer" -> "Customer").
                    String label = stage == null || stage.isEmpty() ? null
                            : stage.substring(0, 1).toUpperCase(Locale.ROOT) + stage.substring(1);
                    contact = map("vid", num(c.get("vid")), "email", property(c, "email"),
                            "properties", map("lifecyclestage", label));
                    break;
                }
            }
            results.add(map("lookup", map("pairs", lookup.get("pairs")), "contact", contact));
        }
        return StandInServer.Resp.json(map("results", results));
    }

    private static long num(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        return Long.parseLong(String.valueOf(o));
    }
}
