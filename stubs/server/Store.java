// Stand-in API server (not the product's): the in-memory store, loaded from the seed and changed by writes.
package server;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The seed's data plus what requests have written: tokens, sessions and logged events. */
final class Store {
    final Map<String, Object> data;
    final Map<String, Map<String, Object>> tokens = new HashMap<>();
    final Map<String, String> sessions = new HashMap<>();

    /** Loads seed.json and each area's seed-AREA.json of the folder: their lists are joined, their maps merged. */
    @SuppressWarnings("unchecked")
    Store(Path folder) throws IOException {
        data = new LinkedHashMap<>();
        List<Path> seeds = new ArrayList<>();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(folder, "seed*.json")) {
            files.forEach(seeds::add);
        }
        Collections.sort(seeds);
        for (Path seed : seeds) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) Json.parse(Files.readString(seed))).entrySet()) {
                Object old = data.get(e.getKey());
                if (old instanceof List) {
                    ((List<Object>) old).addAll((List<Object>) e.getValue());
                } else if (old instanceof Map) {
                    ((Map<String, Object>) old).putAll((Map<String, Object>) e.getValue());
                } else {
                    data.put(e.getKey(), e.getValue());
                }
            }
        }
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
