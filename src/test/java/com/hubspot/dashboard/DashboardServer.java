package com.hubspot.dashboard;

import com.hubspot.AppTest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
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
        AppTest.Answer answer = AppTest.callAsApp(method, path, body, contentType);
        if (answer.status >= 400) {
            throw new AssertionError(method + " " + path + " → " + answer.status + " " + answer.text());
        }
        return answer.text();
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
