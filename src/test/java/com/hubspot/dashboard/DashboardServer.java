package com.hubspot.dashboard;

import com.hubspot.android.api.HubSpotApi;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.TimeZone;

/**
 * What the tests ask the stand-in server directly, as another client of the same portal would: the
 * dashboard answer for a span (to compare the screen with), the stored settings, and recorded
 * traffic. Uses the signed-in user's token.
 */
public final class DashboardServer {
    private DashboardServer() {
    }

    public static String call(String method, String path, String body, String contentType) {
        try {
            HubSpotApi api = HubSpotApi.getInstance();
            String url = HubSpotApi.buildUrl(path) + (path.contains("?") ? "&" : "?")
                    + "access_token=" + api.getAuthInformation().getAccessToken().getToken()
                    + "&portalId=" + api.getAuthInformation().getCurrentPortal().getPortalId();
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = c.getResponseCode();
            InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            }
            if (status >= 400) {
                throw new AssertionError(method + " " + path + " → " + status + " " + bytes);
            }
            return bytes.toString("UTF-8");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The server's answer to one dashboard query, asked for now and in this JVM's time zone, as the app asks. */
    public static JSONObject katamari(String span, String type, String comparison) {
        try {
            long now = System.currentTimeMillis();
            JSONObject query = new JSONObject().put("type", type)
                    .put("comparison", comparison == null ? JSONObject.NULL : comparison)
                    .put("sortDir", comparison == null ? "DESCENDING" : JSONObject.NULL);
            JSONObject body = new JSONObject().put("span", span).put("timeToDisplay", now)
                    .put("timezoneOffsetMinutes", TimeZone.getDefault().getOffset(now) / 60000)
                    .put("items", new JSONObject().put(type, query));
            JSONObject answer = new JSONObject(call("POST", "katamari/v1/", body.toString(), "application/json; charset=utf-8"));
            return type.equals("sources") ? answer.getJSONObject("sources") : answer.getJSONObject("item");
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The stored value of one of the portal's settings, or null. */
    public static String setting(String name) {
        try {
            JSONArray all = new JSONArray(call("GET", "settings/v1/settings?name=" + URLEncoder.encode(name, "UTF-8"), null, null));
            return all.length() == 0 ? null : all.getJSONObject(0).getString("value");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void setSetting(String name, long value) {
        try {
            String form = "name=" + URLEncoder.encode(name, "UTF-8") + "&value=" + value;
            call("POST", "settings/v1/settings?" + form, form, "application/x-www-form-urlencoded");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    public static boolean includeOfflineSources() {
        try {
            return new JSONObject(call("GET", "katamari-dashboard/v1/dashboard", null, null))
                    .getJSONObject("settings").getBoolean("includeOfflineSources");
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    public static void setIncludeOfflineSources(boolean include) {
        call("PUT", "katamari-dashboard/v1/dashboard/settings", "{\"includeOfflineSources\":" + include + "}", "application/json");
    }

    /** What the portal's website tracking records now: visits, new leads and new customers of a source. */
    public static void recordTraffic(int visits, int leads, int customers) {
        call("POST", "dashboard-standin/v1/traffic",
                "{\"source\":\"DIRECT_TRAFFIC\",\"visits\":" + visits + ",\"leads\":" + leads + ",\"customers\":" + customers + "}",
                "application/json");
    }
}
