// Stand-in API server (not the product's): social publishing, channels, broadcasts and files.
package server;

import static server.StandInServer.map;

import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Social publishing. Store lists (seed-publishing.json), all keyed by portalId:
 * <ul>
 * <li>channels: the portal's social accounts in the app's Channel shape (channelGuid, channelId, accountGuid,
 * type, name, dataMap, settings {publish, monitoring, reach}); createdDaysAgo gives createdAt. Shared with the
 * monitoring routes, which read the Twitter ones (dataMap.userName) for the account streams.</li>
 * <li>broadcasts: posts of a channel. Seeded ones are dated relative to today ("day" offset and local "time");
 * created ones carry triggerAt in ms. A WAITING broadcast whose time has come is sent (SUCCESS, with a
 * foreignId) when next read; DELETE cancels one.</li>
 * <li>broadcastInteractions: retweets, favorites, replies, likes and comments on a broadcast ("minutesAfter" its
 * trigger time, or createdAt). A broadcast's interactionCounts are counted from them.</li>
 * <li>publishingBlogPosts, publishingLandingPages (publishDay/publishTime, or draft), publishingCampaigns.</li>
 * <li>publishingFileQuotas: a portal's file storage in bytes (no entry: no limit).</li>
 * <li>Written here: publishingFiles (uploads, bytes in base64), socialItemActions (retweet/favorite/unfavorite
 * as an account, for broadcast interactions and stream tweets alike) and twitterReplies (every Twitter reply
 * sent, with the tweet it answers).</li>
 * </ul>
 * Days and times are those of this machine's time zone, which the app under test shares.
 */
final class PublishingRoutes {
    private static final String B = "/broadcast/v1";
    private static final String[] COUNT_TYPES = {"TWITTER_RETWEET", "TWITTER_REPLY", "TWITTER_FAVORITE",
            "FACEBOOK_LIKE", "FACEBOOK_COMMENT", "LINKEDIN_LIKE", "LINKEDIN_COMMENT", "GOOGLEPLUS_LIKE",
            "GOOGLEPLUS_COMMENT"};
    /** Posting hours used when a portal has no sent broadcast with any response yet. */
    private static final int[] DEFAULT_HOURS = {9, 12, 15};
    private static final int SUGGESTIONS = 4;

    private final StandInServer server;
    private final Store store;
    /** The server contexts whose request bodies are kept as bytes (see {@link #keepRawBodies}). */
    private final Set<HttpContext> rawContexts = ConcurrentHashMap.newKeySet();

    PublishingRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        mergeChannels();
        route("GET", StandInServer.API, B + "/channels/?", this::channels);
        route("GET", StandInServer.API, B + "/channels/publishable/?", this::publishableChannels);
        route("GET", StandInServer.API, B + "/broadcasts/?", this::broadcasts);
        route("POST", StandInServer.API, B + "/broadcasts/group/?", this::publish);
        route("GET", StandInServer.API, B + "/broadcasts/([^/]+)/?", this::broadcast);
        route("DELETE", StandInServer.API, B + "/broadcasts/([^/]+)/?", this::deleteBroadcast);
        route("GET", StandInServer.API, B + "/suggested-time/?", this::suggestedTimes);
        route("GET", StandInServer.API, B + "/interactions/([^/]+)/?", this::interactions);
        route("POST", StandInServer.API, B + "/twitter/([^/]+)/socialItemAction/([^/]+)/?", this::socialItemAction);
        route("POST", StandInServer.API, B + "/facebook/([^/]+)/comment/([^/]+)/like/?", this::likeComment);
        route("POST", StandInServer.API, B + "/(facebook|linkedin)/([^/]+)/post/([^/]+)/comment/?", this::comment);
        route("POST", StandInServer.API, B + "/googleplus/([^/]+)/reply/([^/]+)/?", this::googlePlusReply);
        route("POST", StandInServer.API, B + "/twitter/([^/]+)/reply/([^/]+)/?", this::twitterReply);
        route("GET", StandInServer.API, B + "/blog/getBlogPosts/?", this::blogPosts);
        route("GET", StandInServer.API, B + "/blog/getLandingPages/?", this::landingPages);
        route("GET", StandInServer.API, "/campaigns/v1/campaigns/?", this::campaigns);
        route("POST", StandInServer.API, "/content/api/v2/files/?", this::upload);
        route("GET", StandInServer.API, "/content/api/v2/files/(\\w+)/([^/]+)", this::file);
        route("GET", "graph\\.facebook\\.com", "/(\\w+)/picture", this::facebookPicture);
    }

    /**
     * One record per channel in the shared "channels" list, whichever seeds name it: the first record of a guid
     * stays, later ones only add the fields it lacks.
     */
    private void mergeChannels() {
        Map<Object, Map<String, Object>> byGuid = new LinkedHashMap<>();
        for (java.util.Iterator<Map<String, Object>> it = store.list("channels").iterator(); it.hasNext(); ) {
            Map<String, Object> c = it.next();
            Map<String, Object> first = byGuid.putIfAbsent(c.get("channelGuid"), c);
            if (first != null) {
                c.forEach(first::putIfAbsent);
                it.remove();
            }
        }
    }

    private void route(String method, String host, String path, StandInServer.Handler handler) {
        server.route(method, host, path, req -> {
            keepRawBodies(req.exchange);
            return handler.handle(req);
        });
    }

    /**
     * The server reads request bodies as text, which spoils the bytes of an uploaded image. From the first
     * request it answers here on, a filter of the server context keeps each body as bytes too (attribute
     * "rawBody") and hands the same bytes on to the server.
     */
    private void keepRawBodies(HttpExchange exchange) {
        HttpContext context = exchange.getHttpContext();
        if (!rawContexts.add(context)) return;
        context.getFilters().add(0, new Filter() {
            @Override
            public void doFilter(HttpExchange ex, Chain chain) throws IOException {
                byte[] raw = StandInServer.readAll(ex.getRequestBody());
                ex.setAttribute("rawBody", raw);
                ex.setStreams(new ByteArrayInputStream(raw), null);
                chain.doFilter(ex);
            }

            @Override
            public String description() {
                return "keeps request bodies as bytes";
            }
        });
    }

    // ---------------------------------------------------------------- helpers

    static long num(Object o) {
        return o == null ? 0 : ((Number) o).longValue();
    }

    static String str(Object o) {
        return o == null ? null : String.valueOf(o);
    }

    private static boolean ofPortal(Map<String, Object> m, long portalId) {
        return num(m.get("portalId")) == portalId;
    }

    private static ZoneId zone() {
        return ZoneId.systemDefault();
    }

    /** Local day offset from today (e.g. -3) and local time "HH:mm" as epoch ms. */
    private static long relative(Object day, Object time) {
        LocalTime t = time == null ? LocalTime.NOON : LocalTime.parse((String) time);
        return LocalDate.now(zone()).plusDays(num(day)).atTime(t).atZone(zone()).toInstant().toEpochMilli();
    }

    private static StandInServer.Refusal notFound(String what) {
        return new StandInServer.Refusal(404, what + " not found");
    }

    private static StandInServer.Refusal bad(String what) {
        return new StandInServer.Refusal(400, what);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> body(StandInServer.Req req) {
        Object o = req.json();
        if (!(o instanceof Map)) throw bad("a JSON object is expected");
        return (Map<String, Object>) o;
    }

    // ---------------------------------------------------------------- channels

    private Map<String, Object> channel(long portalId, String guid) {
        for (Map<String, Object> c : store.list("channels")) {
            if (ofPortal(c, portalId) && guid.equals(c.get("channelGuid"))) return c;
        }
        return null;
    }

    private Map<String, Object> channelView(Map<String, Object> c) {
        Map<String, Object> out = new LinkedHashMap<>(c);
        if (out.containsKey("createdDaysAgo")) {
            long created = System.currentTimeMillis() - num(out.remove("createdDaysAgo")) * 86400000L;
            out.put("createdAt", created);
            out.put("updatedAt", created);
        }
        return out;
    }

    private static boolean publishable(Map<String, Object> c) {
        Object settings = c.get("settings");
        return settings instanceof Map && Boolean.TRUE.equals(((Map<?, ?>) settings).get("publish"));
    }

    private StandInServer.Resp channels(StandInServer.Req req) {
        return channelList(req, false);
    }

    private StandInServer.Resp publishableChannels(StandInServer.Req req) {
        return channelList(req, true);
    }

    private StandInServer.Resp channelList(StandInServer.Req req, boolean onlyPublishable) {
        server.auth(req);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : store.list("channels")) {
            if (ofPortal(c, req.portalId) && (!onlyPublishable || publishable(c))) out.add(channelView(c));
        }
        return StandInServer.Resp.json(out);
    }

    /** The network of a channel type, as the interaction types name it. */
    private static String network(String channelType) {
        if (channelType == null) return "UNKNOWN";
        if (channelType.startsWith("Twitter")) return "TWITTER";
        if (channelType.startsWith("Facebook")) return "FACEBOOK";
        if (channelType.startsWith("LinkedIn")) return "LINKEDIN";
        if (channelType.startsWith("GooglePlus")) return "GOOGLEPLUS";
        return "UNKNOWN";
    }

    /** The channel's own account as the author of an interaction. */
    private static Map<String, Object> channelAuthor(Map<String, Object> c) {
        @SuppressWarnings("unchecked")
        Map<String, Object> data = (Map<String, Object>) c.getOrDefault("dataMap", Map.of());
        String name = str(c.get("name"));
        String handle = str(data.getOrDefault("userName", data.getOrDefault("pageName", name)));
        Object image = data.getOrDefault("imageUrl", data.getOrDefault("pictureUrl", data.get("picture")));
        if (image == null && data.get("pageId") != null) image = "http://graph.facebook.com/" + data.get("pageId") + "/picture";
        return map("name", name, "id", str(c.getOrDefault("channelId", c.get("channelGuid"))),
                "followersCount", 0, "username", handle, "image", image);
    }

    // ---------------------------------------------------------------- broadcasts

    private static long triggerAt(Map<String, Object> b) {
        return b.containsKey("triggerAt") ? num(b.get("triggerAt")) : relative(b.get("day"), b.get("time"));
    }

    /** Sends every waiting broadcast whose time has come: it becomes SUCCESS with a foreign id. */
    private void sendDue(Map<String, Object> b) {
        String status = str(b.get("status"));
        if ((status == null || "WAITING".equals(status)) && triggerAt(b) <= System.currentTimeMillis()) {
            b.put("status", "SUCCESS");
        } else if (status == null) {
            b.put("status", "WAITING");
        }
        if ("SUCCESS".equals(b.get("status")) && b.get("foreignId") == null) {
            b.put("foreignId", Long.toString(Math.abs((long) String.valueOf(b.get("broadcastGuid")).hashCode()) + 100000000000L));
        }
    }

    private Map<String, Object> broadcast(long portalId, String guid) {
        for (Map<String, Object> b : store.list("broadcasts")) {
            if (ofPortal(b, portalId) && guid.equals(b.get("broadcastGuid"))) return b;
        }
        return null;
    }

    private List<Map<String, Object>> interactionsOf(String broadcastGuid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> i : store.list("broadcastInteractions")) {
            if (broadcastGuid.equals(i.get("broadcastGuid"))) out.add(i);
        }
        return out;
    }

    private Map<String, Object> broadcastView(Map<String, Object> b) {
        sendDue(b);
        long trigger = triggerAt(b);
        String status = str(b.get("status"));
        Map<String, Object> content = map("body", b.getOrDefault("body", ""));
        if (b.get("link") != null) content.put("link", b.get("link"));
        if (b.get("photoUrl") != null) content.put("photoUrl", b.get("photoUrl"));
        if (b.get("postTitle") != null) content.put("postTitle", b.get("postTitle"));
        Map<String, Object> counts = new LinkedHashMap<>();
        for (String type : COUNT_TYPES) counts.put(type, 0L);
        for (Map<String, Object> i : interactionsOf((String) b.get("broadcastGuid"))) {
            counts.merge(str(i.get("interactionType")), 1L, (x, y) -> num(x) + num(y));
        }
        long created = b.containsKey("createdAt") ? num(b.get("createdAt")) : trigger - 2 * 86400000L;
        return map("broadcastGuid", b.get("broadcastGuid"), "foreignId", b.get("foreignId"),
                "portalId", num(b.get("portalId")), "channelGuid", b.get("channelGuid"),
                "createdAt", Math.min(created, trigger), "triggerAt", trigger, "status", status,
                "isPending", "WAITING".equals(status), "clicks", num(b.get("clicks")),
                "campaignGuid", b.getOrDefault("campaignGuid", ""), "content", content,
                "interactionCounts", counts);
    }

    /** The portal's broadcasts triggered within [startRange, endRange], earliest first, at most count. */
    private StandInServer.Resp broadcasts(StandInServer.Req req) {
        server.auth(req);
        long start = req.param("startRange") != null ? Long.parseLong(req.param("startRange")) : Long.MIN_VALUE;
        long end = req.param("endRange") != null ? Long.parseLong(req.param("endRange")) : Long.MAX_VALUE;
        int count = req.param("count") != null ? Integer.parseInt(req.param("count")) : 100;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : store.list("broadcasts")) {
            long t = triggerAt(b);
            if (ofPortal(b, req.portalId) && t >= start && t <= end) out.add(broadcastView(b));
        }
        out.sort(Comparator.comparingLong(b -> num(b.get("triggerAt"))));
        return StandInServer.Resp.json(out.subList(0, Math.min(count, out.size())));
    }

    private StandInServer.Resp broadcast(StandInServer.Req req) {
        server.auth(req);
        Map<String, Object> b = broadcast(req.portalId, req.match.group(1));
        if (b == null) throw notFound("broadcast");
        return StandInServer.Resp.json(broadcastView(b));
    }

    /** One broadcast per element of the JSON array: scheduled when its time is to come, else sent now. */
    private StandInServer.Resp publish(StandInServer.Req req) {
        server.auth(req);
        Object parsed = req.json();
        if (!(parsed instanceof List) || ((List<?>) parsed).isEmpty()) throw bad("a JSON array of broadcasts is expected");
        long now = System.currentTimeMillis();
        List<Map<String, Object>> created = new ArrayList<>();
        for (Object o : (List<?>) parsed) {
            @SuppressWarnings("unchecked")
            Map<String, Object> in = (Map<String, Object>) o;
            String channelGuid = str(in.get("channelGuid"));
            Map<String, Object> channel = channelGuid == null ? null : channel(req.portalId, channelGuid);
            if (channel == null || !publishable(channel)) throw bad("channel " + channelGuid + " cannot publish");
            @SuppressWarnings("unchecked")
            Map<String, Object> content = (Map<String, Object>) in.get("content");
            String body = content == null ? null : str(content.get("body"));
            if (body == null || body.trim().isEmpty()) throw bad("a broadcast needs a body");
            if ("LinkedInGroup".equals(channel.get("type")) && (content.get("postTitle") == null
                    || str(content.get("postTitle")).trim().isEmpty())) {
                throw bad("a post to a LinkedIn group needs a title");
            }
            // A time already past means now.
            long trigger = Math.max(in.get("triggerAt") != null ? num(in.get("triggerAt")) : now, now);
            Map<String, Object> b = map("broadcastGuid", StandInServer.newId(), "portalId", req.portalId,
                    "channelGuid", channelGuid, "createdAt", now, "triggerAt", trigger,
                    "status", trigger > now ? "WAITING" : "SUCCESS", "clicks", 0L, "body", body,
                    "originalBody", content.get("originalBody"), "photoUrl", content.get("photoUrl"),
                    "postTitle", content.get("postTitle"), "campaignGuid", in.getOrDefault("campaignGuid", ""),
                    "clientTag", in.get("clientTag"), "createdBy", in.get("createdBy"));
            created.add(b);
        }
        store.list("broadcasts").addAll(created);
        List<Object> views = new ArrayList<>();
        for (Map<String, Object> b : created) views.add(broadcastView(b));
        return StandInServer.Resp.json(map("groupGuid", StandInServer.newId(), "broadcasts", views));
    }

    /** Cancels a scheduled broadcast; one already sent cannot be taken back. */
    private StandInServer.Resp deleteBroadcast(StandInServer.Req req) {
        server.auth(req);
        Map<String, Object> b = broadcast(req.portalId, req.match.group(1));
        if (b == null || "CANCELED".equals(b.get("status"))) throw notFound("broadcast");
        sendDue(b);
        if (!"WAITING".equals(b.get("status"))) throw new StandInServer.Refusal(409, "the broadcast was already sent");
        b.put("status", "CANCELED");
        b.put("canceledAt", System.currentTimeMillis());
        return StandInServer.Resp.json(broadcastView(b));
    }

    /**
     * The next free slots at or after max(start, now), at the portal's best hours: the hours of day whose sent
     * broadcasts drew the most interactions and clicks (three at most; 9, 12 and 15 without any), skipping
     * times a waiting broadcast already holds.
     */
    private StandInServer.Resp suggestedTimes(StandInServer.Req req) {
        server.auth(req);
        long now = System.currentTimeMillis();
        long from = Math.max(req.param("start") != null ? Long.parseLong(req.param("start")) : now, now);
        Map<Integer, Long> score = new TreeMap<>();
        List<Long> taken = new ArrayList<>();
        for (Map<String, Object> b : store.list("broadcasts")) {
            if (!ofPortal(b, req.portalId)) continue;
            sendDue(b);
            long t = triggerAt(b);
            if ("WAITING".equals(b.get("status"))) taken.add(t);
            if (!"SUCCESS".equals(b.get("status"))) continue;
            long response = num(b.get("clicks")) + interactionsOf((String) b.get("broadcastGuid")).size();
            if (response > 0) {
                score.merge(ZonedDateTime.ofInstant(java.time.Instant.ofEpochMilli(t), zone()).getHour(), response, Long::sum);
            }
        }
        List<Integer> hours = new ArrayList<>(score.keySet());
        hours.sort((a, b) -> Long.compare(score.get(b), score.get(a)));
        hours = new ArrayList<>(hours.subList(0, Math.min(3, hours.size())));
        if (hours.isEmpty()) for (int h : DEFAULT_HOURS) hours.add(h);
        Collections.sort(hours);
        List<Long> out = new ArrayList<>();
        LocalDate day = ZonedDateTime.ofInstant(java.time.Instant.ofEpochMilli(from), zone()).toLocalDate();
        while (out.size() < SUGGESTIONS) {
            for (int h : hours) {
                long slot = day.atTime(h, 0).atZone(zone()).toInstant().toEpochMilli();
                if (slot >= from && !taken.contains(slot) && out.size() < SUGGESTIONS) out.add(slot);
            }
            day = day.plusDays(1);
        }
        return StandInServer.Resp.json(out);
    }

    // ---------------------------------------------------------------- interactions

    private Map<String, Object> interactionView(Map<String, Object> i, Map<String, Object> b) {
        String type = str(i.get("interactionType"));
        long created = i.containsKey("createdAt") ? num(i.get("createdAt"))
                : triggerAt(b) + num(i.get("minutesAfter")) * 60000L;
        @SuppressWarnings("unchecked")
        Map<String, Object> user = (Map<String, Object>) i.getOrDefault("user", map());
        Map<String, Object> metadata = new LinkedHashMap<>(map("retweetedByMe", false, "favorited", false, "liked", false));
        @SuppressWarnings("unchecked")
        Map<String, Object> stored = (Map<String, Object>) i.get("metadata");
        if (stored != null) metadata.putAll(stored);
        return map("interactionGuid", i.get("interactionGuid"), "socialNetwork", type.substring(0, type.indexOf('_')),
                "interactionType", type, "createdAt", created, "message", i.getOrDefault("message", ""),
                "id", str(user.getOrDefault("id", "")), "replied", Boolean.TRUE.equals(i.get("replied")),
                "profileId", user.get("id"), "user", user, "metadata", metadata);
    }

    /**
     * A sent broadcast's interactions, newest first; a scheduled one has none yet, and one that failed or was
     * canceled never reached the network.
     */
    private StandInServer.Resp interactions(StandInServer.Req req) {
        server.auth(req);
        Map<String, Object> b = broadcast(req.portalId, req.match.group(1));
        if (b == null) throw notFound("broadcast");
        sendDue(b);
        String status = str(b.get("status"));
        if (!"SUCCESS".equals(status) && !"WAITING".equals(status)) {
            throw new StandInServer.Refusal(409, "the broadcast was not published (" + status + ")");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> i : interactionsOf((String) b.get("broadcastGuid"))) out.add(interactionView(i, b));
        out.sort((x, y) -> Long.compare(num(y.get("createdAt")), num(x.get("createdAt"))));
        return StandInServer.Resp.json(out);
    }

    /** The portal's interactions whose post (metadata.id) is the one given. */
    private List<Map<String, Object>> interactionsOnPost(long portalId, String postId, String typePrefix) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> i : store.list("broadcastInteractions")) {
            Object meta = i.get("metadata");
            if (ofPortal(i, portalId) && meta instanceof Map && postId.equals(str(((Map<?, ?>) meta).get("id")))
                    && str(i.get("interactionType")).startsWith(typePrefix)) {
                out.add(i);
            }
        }
        return out;
    }

    private Map<String, Object> actingChannel(StandInServer.Req req, String guid, String network) {
        Map<String, Object> c = channel(req.portalId, guid);
        if (c == null || !network.equals(network(str(c.get("type"))))) throw notFound(network.toLowerCase() + " channel " + guid);
        return c;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> metadata(Map<String, Object> i) {
        return (Map<String, Object>) i.computeIfAbsent("metadata", k -> new LinkedHashMap<>());
    }

    /** Retweet, favorite or unfavorite a tweet as a Twitter channel: recorded, and the tweet's state follows. */
    private StandInServer.Resp socialItemAction(StandInServer.Req req) {
        server.auth(req);
        Map<String, Object> channel = actingChannel(req, req.match.group(1), "TWITTER");
        String tweetId = req.match.group(2);
        Map<String, Object> in = body(req);
        String type = str(in.get("type"));
        if (!"RETWEET".equals(type) && !"FAVORITE".equals(type) && !"UNFAVORITE".equals(type)) {
            throw bad("unknown action type " + type);
        }
        for (Map<String, Object> i : interactionsOnPost(req.portalId, tweetId, "TWITTER_")) {
            if ("RETWEET".equals(type)) metadata(i).put("retweetedByMe", true);
            else metadata(i).put("favorited", "FAVORITE".equals(type));
        }
        Map<String, Object> action = map("portalId", req.portalId, "channelGuid", channel.get("channelGuid"),
                "childForeignId", tweetId, "remoteUserIdOfActedUpon", in.get("remoteUserIdOfActedUpon"),
                "remoteUserIdOfActor", in.get("remoteUserIdOfActor"), "userId", in.get("userId"),
                "type", type, "createdAt", System.currentTimeMillis());
        store.list("socialItemActions").add(action);
        return StandInServer.Resp.json(action);
    }

    /** Like a Facebook comment on one of the page's posts, as the page. */
    private StandInServer.Resp likeComment(StandInServer.Req req) {
        server.auth(req);
        actingChannel(req, req.match.group(1), "FACEBOOK");
        List<Map<String, Object>> comments = interactionsOnPost(req.portalId, req.match.group(2), "FACEBOOK_COMMENT");
        if (comments.isEmpty()) throw notFound("comment " + req.match.group(2));
        for (Map<String, Object> c : comments) metadata(c).put("liked", true);
        return StandInServer.Resp.json(map("Type", "FACEBOOK_LIKE", "commentId", req.match.group(2), "liked", true));
    }

    /** Adds the channel's comment to a broadcast: a new *_COMMENT interaction, so its count goes up. */
    private Map<String, Object> addComment(long portalId, Map<String, Object> channel, Map<String, Object> b,
                                           String network, String text) {
        if (text == null || text.trim().isEmpty()) throw bad("an empty comment");
        if (!"SUCCESS".equals(broadcastView(b).get("status"))) throw new StandInServer.Refusal(409, "the broadcast is not published");
        Map<String, Object> i = map("interactionGuid", StandInServer.newId(), "portalId", portalId,
                "broadcastGuid", b.get("broadcastGuid"), "interactionType", network + "_COMMENT",
                "createdAt", System.currentTimeMillis(), "message", text, "user", channelAuthor(channel),
                "metadata", map("id", StandInServer.newId()));
        store.list("broadcastInteractions").add(i);
        return interactionView(i, b);
    }

    private StandInServer.Resp comment(StandInServer.Req req) {
        server.auth(req);
        String network = req.match.group(1).toUpperCase();
        Map<String, Object> channel = actingChannel(req, req.match.group(2), network);
        Map<String, Object> b = broadcast(req.portalId, req.match.group(3));
        if (b == null || !channel.get("channelGuid").equals(b.get("channelGuid"))) throw notFound("post " + req.match.group(3));
        return StandInServer.Resp.json(map("status", "ok", "interaction",
                addComment(req.portalId, channel, b, network, str(body(req).get("comment")))));
    }

    /** Google+ comments name the post by its foreign id. */
    private StandInServer.Resp googlePlusReply(StandInServer.Req req) {
        server.auth(req);
        Map<String, Object> channel = actingChannel(req, req.match.group(1), "GOOGLEPLUS");
        String foreignId = req.match.group(2);
        Map<String, Object> found = null;
        for (Map<String, Object> b : store.list("broadcasts")) {
            if (ofPortal(b, req.portalId) && channel.get("channelGuid").equals(b.get("channelGuid"))) {
                sendDue(b);
                if (foreignId.equals(b.get("foreignId"))) found = b;
            }
        }
        if (found == null) throw notFound("post " + foreignId);
        return StandInServer.Resp.json(map("status", "ok", "interaction",
                addComment(req.portalId, channel, found, "GOOGLEPLUS", str(body(req).get("comment")))));
    }

    /** A tweet in answer to another: recorded; a reply to one of a broadcast's replies marks it replied. */
    private StandInServer.Resp twitterReply(StandInServer.Req req) {
        server.auth(req);
        Map<String, Object> channel = actingChannel(req, req.match.group(1), "TWITTER");
        String tweetId = req.match.group(2);
        String text = str(body(req).get("text"));
        if (text == null || text.trim().isEmpty()) throw bad("an empty reply");
        for (Map<String, Object> i : interactionsOnPost(req.portalId, tweetId, "TWITTER_REPLY")) i.put("replied", true);
        Map<String, Object> reply = map("portalId", req.portalId, "channelGuid", channel.get("channelGuid"),
                "inReplyTo", tweetId, "tweetId", Long.toString(System.nanoTime()), "text", text,
                "createdAt", System.currentTimeMillis());
        store.list("twitterReplies").add(reply);
        return StandInServer.Resp.json(reply);
    }

    // ---------------------------------------------------------------- content to link and campaigns

    /** A page's publish time: 0 for a draft, else publishDay/publishTime relative to today. */
    private static long published(Map<String, Object> p) {
        return Boolean.TRUE.equals(p.get("draft")) ? 0 : relative(p.get("publishDay"), p.get("publishTime"));
    }

    private List<Object> pages(StandInServer.Req req, String list, boolean blog) {
        server.auth(req);
        List<Map<String, Object>> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Map<String, Object> p : store.list(list)) {
            if (!ofPortal(p, req.portalId)) continue;
            long publish = published(p);
            long updated = relative(p.get("updatedDay"), "08:00");
            Map<String, Object> view = map("guid", p.get("guid"), "title", p.get("title"), "url", p.get("url"),
                    "draft", publish == 0, "publishTimestamp", publish,
                    "createTimestamp", Math.min(updated, publish == 0 ? now : publish) - 86400000L,
                    "lastUpdateTimestamp", updated);
            if (blog) {
                view.put("blogGuid", p.get("blogGuid"));
                view.put("authorDisplayName", p.get("authorDisplayName"));
            }
            out.add(view);
        }
        out.sort((a, b) -> Long.compare(num(b.get("lastUpdateTimestamp")), num(a.get("lastUpdateTimestamp"))));
        return new ArrayList<>(out);
    }

    private StandInServer.Resp blogPosts(StandInServer.Req req) {
        return StandInServer.Resp.json(pages(req, "publishingBlogPosts", true));
    }

    private StandInServer.Resp landingPages(StandInServer.Req req) {
        return StandInServer.Resp.json(pages(req, "publishingLandingPages", false));
    }

    /** The portal's active campaigns by name. */
    private StandInServer.Resp campaigns(StandInServer.Req req) {
        server.auth(req);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : store.list("publishingCampaigns")) {
            if (ofPortal(c, req.portalId) && !Boolean.FALSE.equals(c.get("active"))) {
                out.add(map("guid", c.get("guid"), "displayName", c.get("displayName")));
            }
        }
        out.sort(Comparator.comparing(c -> String.valueOf(c.get("displayName")).toLowerCase()));
        return StandInServer.Resp.json(out);
    }

    // ---------------------------------------------------------------- files

    /** One part of a multipart body: its header fields and bytes. */
    private static final class Part {
        String name;
        String filename;
        String type;
        byte[] bytes;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static String headerParam(String header, String name) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.toLowerCase().startsWith(name + "=")) {
                String v = p.substring(name.length() + 1);
                return v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    static List<Part> multipart(byte[] body, String contentType) {
        String boundary = contentType == null ? null : headerParam(contentType, "boundary");
        if (boundary == null) throw bad("a multipart/form-data body is expected");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headersEnd = indexOf(body, headEnd, start);
            if (headersEnd < 0) break;
            int next = indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) break;
            Part part = new Part();
            for (String line : new String(body, start, headersEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String field = line.substring(0, colon).trim().toLowerCase();
                String value = line.substring(colon + 1).trim();
                if (field.equals("content-disposition")) {
                    part.name = headerParam(value, "name");
                    part.filename = headerParam(value, "filename");
                } else if (field.equals("content-type")) {
                    part.type = value;
                }
            }
            int end = next - 2; // the CRLF before the delimiter
            part.bytes = java.util.Arrays.copyOfRange(body, headersEnd + 4, Math.max(end, headersEnd + 4));
            parts.add(part);
            at = next;
        }
        return parts;
    }

    /** Stores the "file" part of a multipart upload and answers with the address that serves it back. */
    private StandInServer.Resp upload(StandInServer.Req req) {
        server.auth(req);
        byte[] raw = (byte[]) req.exchange.getAttribute("rawBody");
        if (raw == null) throw new StandInServer.Refusal(503, "upload not readable yet, try again");
        List<Part> parts = multipart(raw, req.header("Content-Type"));
        Part file = null;
        String folder = null;
        for (Part p : parts) {
            if ("file".equals(p.name) && p.filename != null) file = p;
            else if (p.filename == null) {
                // The folder is named either as the value of folder_paths or, the other way round, as the
                // name of a field whose value is "folder_paths".
                String value = new String(p.bytes, StandardCharsets.UTF_8);
                folder = "folder_paths".equals(p.name) ? value : "folder_paths".equals(value) ? p.name : folder;
            }
        }
        if (file == null || file.bytes.length == 0) throw bad("no file in the upload");
        String type = file.type == null ? "application/octet-stream" : file.type;
        if (!type.startsWith("image/")) throw new StandInServer.Refusal(415, "only images can be uploaded");
        long used = 0;
        for (Map<String, Object> f : store.list("publishingFiles")) {
            if (ofPortal(f, req.portalId)) used += num(f.get("size"));
        }
        Map<String, Object> quota = store.find("publishingFileQuotas", "portalId", req.portalId);
        if (quota != null && used + file.bytes.length > num(quota.get("bytes"))) {
            throw new StandInServer.Refusal(413, "the portal's file storage is full");
        }
        String id = StandInServer.newId().substring(0, 16);
        String name = file.filename.replaceAll("[^\\w.-]", "_");
        String url = "https://" + req.host + "/content/api/v2/files/" + id + "/" + name;
        Map<String, Object> stored = map("id", id, "portalId", req.portalId, "name", name, "type", type,
                "folder", folder, "size", (long) file.bytes.length, "createdAt", System.currentTimeMillis(),
                "url", url, "bytes", Base64.getEncoder().encodeToString(file.bytes));
        store.list("publishingFiles").add(stored);
        return StandInServer.Resp.json(map("objects", List.of(map("id", id, "name", name, "size", stored.get("size"),
                "folder_paths", folder, "s3_url", url, "url", url, "type", "IMG"))));
    }

    /** An uploaded file, as its public address serves it. */
    private StandInServer.Resp file(StandInServer.Req req) {
        Map<String, Object> f = store.find("publishingFiles", "id", req.match.group(1));
        if (f == null || !f.get("name").equals(req.match.group(2))) throw notFound("file");
        return new StandInServer.Resp(200, (String) f.get("type"), Base64.getDecoder().decode((String) f.get("bytes")));
    }

    /** A Facebook page's picture: one solid square whose colour comes from the page id. */
    private StandInServer.Resp facebookPicture(StandInServer.Req req) throws Exception {
        // Facebook's Graph picture endpoint answers with a redirect to the profile picture the
        // page has set, and honours size options such as type, width and height. This stub ignores
        // the query and answers 200 directly with a PNG that it draws itself: a 50 by 50 square
        // for any id, known or not.
        BufferedImage image = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        // The colour is the low 24 bits of the id's string hash, taken as RGB, so the same id
        // always gets the same colour.
        g.setColor(new Color(req.match.group(1).hashCode() & 0xffffff));
        g.fillRect(0, 0, 50, 50);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new StandInServer.Resp(200, "image/png", out.toByteArray());
    }
}
