// Stand-in API server (not the product's): answers the hosts the app calls, on this machine, from an
// in-memory store loaded from seed.json. Every answer is computed from the store and the request.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Usage: java server.StandInServer [folder] [address] [httpsPort] [httpPort]. Loads every seed*.json of the
 * folder (stubs/server), listens on 127.0.0.1:443 (TLS, with the folder's keystore.p12) and 127.0.0.1:80; the
 * app reaches it through the folder's hosts file.
 */
public final class StandInServer {

    /** One request as the handlers see it. */
    static final class Req {
        String method;
        String host;
        String path;
        Map<String, String> query = new LinkedHashMap<>();
        Map<String, String> form = new LinkedHashMap<>();
        String body;
        HttpExchange exchange;
        Matcher match;
        /** Set by {@link #auth}: the signed-in user and the portal the request is for. */
        Map<String, Object> user;
        long portalId;

        String param(String name) {
            String v = query.get(name);
            return v != null ? v : form.get(name);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        Object json() {
            return body == null || body.isEmpty() ? null : Json.parse(body);
        }
    }

    /** An answer: status, content type and bytes, plus extra headers. */
    static final class Resp {
        final int status;
        final String type;
        final byte[] bytes;
        final Map<String, String> headers = new LinkedHashMap<>();

        Resp(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }

        static Resp json(Object value) {
            return json(200, value);
        }

        static Resp json(int status, Object value) {
            return new Resp(status, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
        }

        static Resp text(int status, String text) {
            return new Resp(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Resp html(String html) {
            return new Resp(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Thrown by a handler to answer with an error status. */
    static final class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    interface Handler {
        Resp handle(Req req) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern host;
        final Pattern path;
        final Handler handler;

        Route(String method, String host, String path, Handler handler) {
            this.method = method;
            this.host = Pattern.compile(host);
            this.path = Pattern.compile(path);
            this.handler = handler;
        }
    }

    /** Host patterns of the app's servers. */
    static final String API = "(api|internal)\\.hubapi(qa)?\\.com";
    static final String LOGIN = "login\\.hubspot(qa)?\\.com";
    static final String COOKIE_LOGIN = "login\\.examplecrm(qa)?\\.example";

    final Store store;
    private final List<Route> routes = new ArrayList<>();

    StandInServer(Store store) {
        this.store = store;
        new CoreRoutes(this).register();
        new DashboardRoutes(this).register();
        new ContactsRoutes(this).register();
        new EmailRoutes(this).register();
        new PublishingRoutes(this).register();
        new MonitoringRoutes(this).register();
        new AnalyticsRoutes(this).register();
        new GraderRoutes(this).register();
        new MiscRoutes(this).register();
    }

    void route(String method, String host, String path, Handler handler) {
        routes.add(new Route(method, host, path, handler));
    }

    /** Checks access_token and portalId as every API request carries them; sets req.user and req.portalId. */
    void auth(Req req) {
        Map<String, Object> token = store.token(req.param("access_token"));
        if (token == null) {
            throw new Refusal(401, "unknown or expired access token");
        }
        req.user = store.user((String) token.get("email"));
        String portal = req.param("portalId");
        req.portalId = portal != null ? Long.parseLong(portal) : ((Number) token.get("portalId")).longValue();
        if (!store.portalIdsOf(req.user).contains(req.portalId)) {
            throw new Refusal(403, "portal " + req.portalId + " is not open to this user");
        }
    }

    Resp dispatch(Req req) throws Exception {
        boolean pathKnown = false;
        for (Route r : routes) {
            if (!r.host.matcher(req.host).matches()) continue;
            Matcher m = r.path.matcher(req.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!r.method.equals(req.method)) continue;
            req.match = m;
            return r.handler.handle(req);
        }
        return Resp.text(pathKnown ? 405 : 404, "no such endpoint: " + req.method + " " + req.host + req.path);
    }

    private void serve(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.exchange = ex;
        req.method = ex.getRequestMethod();
        String host = ex.getRequestHeaders().getFirst("Host");
        req.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
        req.path = ex.getRequestURI().getRawPath().replaceAll("//+", "/");
        parseForm(ex.getRequestURI().getRawQuery(), req.query);
        req.body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(req.body, req.form);
        }
        Resp resp;
        try {
            synchronized (store) {
                resp = dispatch(req);
            }
        } catch (Refusal r) {
            resp = Resp.json(r.status, map("status", "error", "message", r.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            resp = Resp.json(500, map("status", "error", "message", String.valueOf(e)));
        }
        for (Map.Entry<String, String> h : resp.headers.entrySet()) {
            ex.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        ex.getResponseHeaders().set("Content-Type", resp.type);
        boolean empty = resp.status == 204 || resp.bytes.length == 0;
        ex.sendResponseHeaders(resp.status, empty ? -1 : resp.bytes.length);
        if (!empty) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(resp.bytes);
            }
        }
        ex.close();
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** map("a", 1, "b", 2) keeps the order given. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    public static void main(String[] args) throws Exception {
        Path folder = Paths.get(args.length > 0 ? args[0] : "stubs/server");
        String address = args.length > 1 ? args[1] : "127.0.0.1";
        int httpsPort = args.length > 2 ? Integer.parseInt(args[2]) : 443;
        int httpPort = args.length > 3 ? Integer.parseInt(args[3]) : 80;
        StandInServer server = new StandInServer(new Store(folder));

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(folder.resolve("keystore.p12").toFile())) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, httpsPort), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress(address, httpPort), 50);
        for (HttpServer s : new HttpServer[] {https, http}) {
            s.createContext("/", server::serve);
            s.setExecutor(Executors.newFixedThreadPool(8));
            s.start();
        }
        System.out.println("stand-in server on " + address + ":" + httpsPort + " (https) and :" + httpPort + " (http), seed from " + folder);
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
