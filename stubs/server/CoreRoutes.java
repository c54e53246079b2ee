// Stand-in API server (not the product's): sign-in, portals, tracking, crash reports and avatars.
package server;

import static server.StandInServer.map;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class CoreRoutes {
    private final StandInServer server;
    private final Store store;

    CoreRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.route("POST", StandInServer.LOGIN, "/login/api-auth", this::apiAuth);
        server.route("GET", StandInServer.COOKIE_LOGIN, "/login/googleAndroidLogin", this::googleLogin);
        server.route("GET", StandInServer.COOKIE_LOGIN, "/login/api-verify", this::apiVerify);
        server.route("GET", StandInServer.API, "/katamari-dashboard/v1/accounts", this::accounts);
        server.route("GET", "track\\.hubspot(qa)?\\.com", "/v1/", this::track);
        server.route("POST", "app\\.getsentry\\.com", "/api/(\\w+)/store/", this::sentry);
        server.route("GET", "www\\.gravatar\\.com", "/avatar/(\\w+)", this::avatar);
    }

    /** The AuthInformation shape: a fresh token for the user in the portal given, or the user's first. */
    private StandInServer.Resp authInformation(Map<String, Object> user, String portalParam) {
        List<Long> portals = store.portalIdsOf(user);
        long portalId = portalParam != null && !portalParam.isEmpty() ? Long.parseLong(portalParam) : portals.get(0);
        if (!portals.contains(portalId)) {
            throw new StandInServer.Refusal(403, "portal " + portalId + " is not open to this user");
        }
        Map<String, Object> token = store.mintToken(user, portalId);
        Map<String, Object> portal = store.portal(portalId);
        return StandInServer.Resp.json(map(
                "auth", map("access_token", map(
                        "token", token.get("token"),
                        "expires_at", token.get("expiresAt"),
                        "client_guid", user.get("email"),
                        "refresh_token", token.get("refreshToken"))),
                "user", map("email", user.get("email"), "user_id", user.get("userId"),
                        "scopes", user.get("scopes"), "roles", user.get("roles")),
                "portal", map("portal_id", portalId, "domain", portal.get("domain"),
                        "trial", portal.get("trial"), "friends_and_family", portal.get("friendsAndFamily"),
                        "enabled_gates", portal.get("enabledGates"), "product_type", portal.get("productType"),
                        "product_id", portal.get("productId"), "family_id", portal.get("familyId"))));
    }

    private StandInServer.Resp apiAuth(StandInServer.Req req) {
        Map<String, Object> user = store.user(String.valueOf(req.param("username")));
        if (user == null || !user.get("password").equals(req.param("password"))) {
            throw new StandInServer.Refusal(401, "wrong email or password");
        }
        return authInformation(user, req.param("portalId"));
    }

    /** Google sign-in: the token the sign-in stand-in issues names the account; the session is a cookie. */
    private StandInServer.Resp googleLogin(StandInServer.Req req) {
        String token = req.param("authToken");
        String prefix = "standin-google-token:";
        Map<String, Object> user = token != null && token.startsWith(prefix) ? store.user(token.substring(prefix.length())) : null;
        if (user == null) {
            throw new StandInServer.Refusal(401, "unknown Google account");
        }
        String session = StandInServer.newId();
        store.sessions.put(session, (String) user.get("email"));
        StandInServer.Resp resp = StandInServer.Resp.json(map("status", "ok"));
        resp.headers.put("Set-Cookie", "hubspotauth=" + session + "; Domain=." + req.host.substring("login.".length()) + "; Path=/");
        return resp;
    }

    private StandInServer.Resp apiVerify(StandInServer.Req req) {
        String cookies = req.header("Cookie");
        String email = null;
        if (cookies != null) {
            for (String c : cookies.split(";\\s*")) {
                if (c.startsWith("hubspotauth=")) email = store.sessions.get(c.substring("hubspotauth=".length()));
            }
        }
        if (email == null) {
            throw new StandInServer.Refusal(401, "no session");
        }
        return authInformation(store.user(email), req.param("portalId"));
    }

    private StandInServer.Resp accounts(StandInServer.Req req) {
        server.auth(req);
        List<Object> accounts = new ArrayList<>();
        for (long id : store.portalIdsOf(req.user)) {
            accounts.add(map("portalId", id, "domain", store.portal(id).get("domain")));
        }
        return StandInServer.Resp.json(map("accounts", accounts));
    }

    private StandInServer.Resp track(StandInServer.Req req) {
        store.list("trackedEvents").add(map("event", req.param("_n"), "email", req.param("email"), "at", req.param("_")));
        return StandInServer.Resp.text(204, "");
    }

    /**
     * Unlike Sentry, which refuses events that carry no valid project key, this stub checks no
     * credentials and stores any JSON body as it arrives.
     */
    private StandInServer.Resp sentry(StandInServer.Req req) {
        @SuppressWarnings("unchecked")
        Map<String, Object> event = (Map<String, Object>) req.json();
        event.put("project", req.match.group(1));
        store.list("crashReports").add(event);
        return StandInServer.Resp.json(map("id", event.get("event_id")));
    }

    /** An avatar: one solid square whose colour comes from the hash, so people tell apart. */
    private StandInServer.Resp avatar(StandInServer.Req req) throws Exception {
        String hash = req.match.group(1);
        String size = req.param("s");
        int s = size != null ? Integer.parseInt(size) : 80;
        BufferedImage image = new BufferedImage(s, s, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        // Unlike Gravatar, which serves the image uploaded for the hash or a default picture, this
        // stub paints one solid square whose colour is the first six hash characters read as hex;
        // a hash shorter than six characters or not hex there throws instead of giving any image,
        // and the size parameter is used unclamped.
        g.setColor(new Color(Integer.parseInt(hash.substring(0, 6), 16)));
        g.fillRect(0, 0, s, s);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new StandInServer.Resp(200, "image/png", out.toByteArray());
    }
}
