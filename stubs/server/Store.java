// Stand-in API server (not the product's): the in-memory store, loaded from the seed and changed by writes.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The seed's data plus what requests have written: tokens, sessions and logged events. */
final class Store {
    final Map<String, Object> data;
    final Map<String, Map<String, Object>> tokens = new HashMap<>();
    final Map<String, String> sessions = new HashMap<>();

    @SuppressWarnings("unchecked")
    Store(String seed) {
        data = (Map<String, Object>) Json.parse(seed);
    }

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> list(String name) {
        return (List<Map<String, Object>>) data.computeIfAbsent(name, k -> new ArrayList<>());
    }

    long setting(String name) {
        return ((Number) ((Map<?, ?>) data.get("settings")).get(name)).longValue();
    }

    Map<String, Object> find(String list, String key, Object value) {
        for (Map<String, Object> m : list(list)) {
            Object v = m.get(key);
            if (v != null && (v.equals(value) || (v instanceof Number && value instanceof Number
                    && ((Number) v).longValue() == ((Number) value).longValue()))) {
                return m;
            }
        }
        return null;
    }

    Map<String, Object> user(String email) {
        for (Map<String, Object> u : list("users")) {
            if (((String) u.get("email")).equalsIgnoreCase(email)) return u;
        }
        return null;
    }

    Map<String, Object> portal(long portalId) {
        return find("portals", "portalId", portalId);
    }

    List<Long> portalIdsOf(Map<String, Object> user) {
        List<Long> ids = new ArrayList<>();
        for (Object id : (List<?>) user.get("portals")) ids.add(((Number) id).longValue());
        return ids;
    }

    /** The token's record, or null when unknown or past its expiry. */
    Map<String, Object> token(String token) {
        Map<String, Object> t = token == null ? null : tokens.get(token);
        if (t == null || ((Number) t.get("expiresAt")).longValue() < System.currentTimeMillis()) return null;
        return t;
    }

    Map<String, Object> mintToken(Map<String, Object> user, long portalId) {
        Map<String, Object> t = StandInServer.map(
                "token", StandInServer.newId(),
                "refreshToken", StandInServer.newId(),
                "email", user.get("email"),
                "portalId", portalId,
                "expiresAt", System.currentTimeMillis() + setting("tokenLifetimeMs"));
        tokens.put((String) t.get("token"), t);
        return t;
    }
}
