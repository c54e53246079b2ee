package com.hubspot.settings;

import com.hubspot.AppTest;
import com.hubspot.android.api.HubSpotApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * What the tests of the survey, push, update check and debug tools ask the stand-in server
 * directly, as another party would (a marketer, the push service, the publisher, another sign-in of
 * the same user): with the app's token while it is signed in, or with a token of its own.
 */
public final class MiscServer {
    private MiscServer() {
    }

    /** A token of its own for the user: a sign-in as another client would make it. */
    public static String[] signIn(String email, String password) {
        try {
            JSONObject auth = new JSONObject(send("POST", "https://login.hubspot.com/login/api-auth",
                    "username=" + URLEncoder.encode(email, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8"),
                    "application/x-www-form-urlencoded"));
            return new String[] {auth.getJSONObject("auth").getJSONObject("access_token").getString("token"),
                    String.valueOf(auth.getJSONObject("portal").getLong("portal_id"))};
        } catch (IOException | JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** A call with the signed-in app's token and portal (the production API host before the app has started). */
    public static String call(String method, String path, String jsonBody) {
        HubSpotApi api = HubSpotApi.getInstance();
        return callAs(new String[] {api.getAuthInformation().getAccessToken().getToken(),
                String.valueOf(api.getAuthInformation().getCurrentPortal().getPortalId())}, method, path, jsonBody);
    }

    public static String callAs(String[] token, String method, String path, String jsonBody) {
        String base = HubSpotApi.getInstance() == null ? "https://api.hubapi.com/" + path : HubSpotApi.buildUrl(path);
        String url = base + (path.contains("?") ? "&" : "?") + "access_token=" + token[0] + "&portalId=" + token[1];
        return send(method, url, jsonBody, "application/json; charset=utf-8");
    }

    public static JSONObject object(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new AssertionError(text, e);
        }
    }

    public static JSONArray array(String text) {
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            throw new AssertionError(text, e);
        }
    }

    private static String send(String method, String url, String body, String contentType) {
        AppTest.Answer answer = AppTest.send(method, url, body, contentType);
        if (answer.status >= 400) {
            throw new AssertionError(method + " " + url + " → " + answer.status + " " + answer.text());
        }
        return answer.text();
    }
}
