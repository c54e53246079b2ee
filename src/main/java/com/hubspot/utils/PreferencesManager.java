/*
 * Stores app settings, sign-in data, cached grader reports, and social and dashboard-widget state
 * in Android SharedPreferences files. Four files are opened once in the constructor and kept in
 * fields; each dashboard widget gets its own file named with the widget id. Writes go through
 * small put helpers that commit synchronously. Objects such as grader reports and stream view
 * times become JSON text through one shared Jackson ObjectMapper. Reads return fixed defaults when
 * a key is missing.
 */
package com.hubspot.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hubspot.android.logging.Log;
import com.hubspot.grader.report.GraderReport;
import com.hubspot.mrhand.analytics.AnalyticsClient;
import com.hubspot.mrhand.katamari.Comparison;
import com.hubspot.mrhand.katamari.Timeframe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;

public class PreferencesManager {
    public static final String GLOBAL_PREFERENCES = "GlobalPrefs";
    public static final String AUTH_PREFERENCES = "AuthPrefs";
    public static final String GRADER_PREFERENCES = "GraderPrefs";
    public static final String SOCIAL_PREFERENCES = "SocialPrefs";

    Context context;
    SharedPreferences authPrefs;
    SharedPreferences graderPrefs;
    SharedPreferences globalSettings;
    SharedPreferences socialPrefs;
    ObjectMapper mapper;

    @Inject
    public PreferencesManager(Context appContext) {
        context = appContext;
        authPrefs = getSharedPreferences(AUTH_PREFERENCES);
        globalSettings = getSharedPreferences(GLOBAL_PREFERENCES);
        graderPrefs = getSharedPreferences(GRADER_PREFERENCES);
        socialPrefs = getSharedPreferences(SOCIAL_PREFERENCES);
        mapper = new ObjectMapper();
    }

    public void setOpenMenu(boolean openMenu) {
        putBoolean(globalSettings, "openMenu", openMenu);
    }

    public boolean getOpenMenu() {
        return globalSettings.getBoolean("openMenu", true);
    }

    public void storeRegisteredAppVersion(int appVersion) {
        putInt(globalSettings, "registered_app_version", appVersion);
    }

    /**
     * -1 means no version has been stored yet.
     */
    public int getRegisteredAppVersion() {
        return globalSettings.getInt("registered_app_version", -1);
    }

    private List<String> jsonArrayAsStringList(JSONArray arr) {
        int length = arr.length();
        // Elements for which getString throws are skipped, so the list can be shorter than the
        // array.
        List<String> outList = new ArrayList(length);
        for (int i = 0; i < length; i++) {
            try {
                outList.add(arr.getString(i));
            } catch (JSONException e) {

            }
        }

        return outList;
    }

    public List<String> userScopesAsStringList() {
        // Text that does not parse as a JSON array gives an empty list, since jsonArrayFromString
        // falls back to an empty array rather than throwing.
        JSONArray scopes = JSONObjectManager.jsonArrayFromString(authPrefs.getString("auth_user_scopes", ""));
        return scopes == null ? new ArrayList<String>() : jsonArrayAsStringList(scopes);
    }

    public List<String> userRolesAsStringList() {
        JSONArray roles = JSONObjectManager.jsonArrayFromString(authPrefs.getString("auth_user_roles", ""));
        return roles == null ? new ArrayList<String>() : jsonArrayAsStringList(roles);
    }

    public SharedPreferences getAuthPrefs() {
        return authPrefs;
    }

    public void clearCredentials() {
        putString(authPrefs, "email", "");
        putString(authPrefs, "password", "");
    }

    /**
     * The keys are overwritten with empty strings and an expiry of -1 instead of being removed, so
     * contains still reports them present.
     */
    public void clearAccessToken() {
        putString(authPrefs, "auth_token_token", "");
        putString(authPrefs, "auth_token_client_guid", "");
        putString(authPrefs, "auth_token_refresh_token", "");
        putLong(authPrefs, "auth_token_expiry", -1L);
    }

    public String getEmail() {
        return authPrefs.getString("email", "");
    }

    public String getUserId() {
        return authPrefs.getString("auth_user_id", "");
    }

    public String getUserEmail() {
        return authPrefs.getString("auth_user_email", "");
    }

    public String getPassword() {
        return authPrefs.getString("password", "");
    }

    /**
     * Makes three writes keyed by the report's URL. The JSON report goes under url + "_report",
     * and the save time goes under url + "_time" as epoch milliseconds in text. The URL itself is
     * merged into the historicUrls set. Serialization runs before the first write, so if it
     * throws, nothing is stored.
     */
    public void storeGraderReport(GraderReport report) {
        String url = report.getUrl();

        try {
            putString(graderPrefs, url + "_report", mapper.writeValueAsString(report));
            putString(graderPrefs, url + "_time", "" + (new Date()).getTime());

            // Add to the set of cached URLs
            putStrings(graderPrefs, "historicUrls", url);
        } catch (JsonProcessingException e) {
            Log.log("Error storing grader report.");
        }
    }

    /**
     * Returns null when nothing usable is stored under the URL or readValue throws.
     */
    public GraderReport getGraderReport(String url) {
        String reportString = graderPrefs.getString(url + "_report", "");
        GraderReport result = null;
        try {
            result = mapper.readValue(reportString, GraderReport.class);
        } catch (IOException e) {
            Log.log("Couldn't read saved grader report.");
        }

        return result;
    }

    public void storeGraderDetails(String url, String details) {
        putString(graderPrefs, url + "_details", details);
    }

    public String getResponseForGraderUrl(String url) {
        return graderPrefs.getString(url + "_response", "");
    }

    public String getDetailsForGraderUrl(String url) {
        return graderPrefs.getString(url + "_details", "");
    }

    /**
     * The default "0" means no save time; stored values are epoch milliseconds written as text by
     * storeGraderReport.
     */
    public String getTimeForGraderUrl(String url) {
        return graderPrefs.getString(url + "_time", "0");
    }

    /**
     * The stored set is copied into a new list, never returned directly. The order follows the
     * set's iterator, not the order URLs were added, and an absent key yields an empty list.
     */
    public ArrayList<String> getCachedUrls() {
        ArrayList<String> urls = new ArrayList<>();

        if (graderPrefs.getStringSet("historicUrls", null) != null) {
            Iterator<String> i = graderPrefs.getStringSet("historicUrls", null).iterator();
            while (i.hasNext()) {
                urls.add(i.next());
            }
        }

        return urls;
    }

    public String getLastSelectedChannelGuid() {
        // Returns null, not an empty string, when no channel has been stored.
        return socialPrefs.getString("selectedChannelGuid", null);
    }

    public void storeLastSelectedChannelGuid(String channelGuid) {
        socialPrefs.edit().putString("selectedChannelGuid", channelGuid).commit();
    }

    /**
     * Jackson's default writes each Date as epoch milliseconds. On a serialization error the
     * previously saved value is left unchanged.
     */
    public void saveLastViewedStreams(Map<String, Date> streamAccessTimes) {
        String lastViewedStreams;
        try {
            lastViewedStreams = mapper.writeValueAsString(streamAccessTimes);
        } catch (JsonProcessingException e) {
            Log.log("Error writing stream viewed date to disk:");
            e.printStackTrace();
            return;
        }

        socialPrefs.edit().putString("lastViewedStreams", lastViewedStreams).commit();
    }

    public HashMap<String, Date> loadLastViewedStreams() {
        // The "{}" default makes a first read return an empty map. Unparsable text also falls back
        // to an empty map, so callers never get null.
        String lastViewedStreamsJson = socialPrefs.getString("lastViewedStreams", "{}");

        // Type reference so the values deserialize back into Dates
        TypeReference<HashMap<String, Date>> tr = new TypeReference<HashMap<String, Date>>() {
        };

        HashMap<String, Date> map;
        try {
            map = mapper.readValue(lastViewedStreamsJson, tr);
        } catch (IOException e) {
            Log.log("Error reading saved streams.");
            e.printStackTrace();
            map = new HashMap<>();
        }

        return map;
    }


    public void storeDashboardWidgetConfiguration(int widgetId, AnalyticsClient.Field field, Timeframe timeframe, Comparison comparison) {
        // Each widget id gets its own preferences file; for example, id 7 uses
        // DashboardWidgetPrefs_7. The three enums are stored by name().
        SharedPreferences widgetPrefs = getSharedPreferences(String.format("DashboardWidgetPrefs_%d", widgetId));
        putString(widgetPrefs, "field", field.name());
        putString(widgetPrefs, "timeframe", timeframe.name());
        putString(widgetPrefs, "comparison", comparison.name());
    }
    
    public String[] getDashboardWidgetConfiguration(int widgetId) {
        SharedPreferences widgetPrefs = getSharedPreferences(String.format("DashboardWidgetPrefs_%d", widgetId));
        String field = widgetPrefs.getString("field", null);
        String timeframe = widgetPrefs.getString("timeframe", null);
        String comparison = widgetPrefs.getString("comparison", null);
        
        // All three values must be present; otherwise null is returned even if one or two are
        // stored. The array order is field, timeframe, comparison.
        if (field != null && timeframe != null && comparison != null) {
            return new String[]{field, timeframe, comparison};
        }
        else {
            return null;
        }
    }
    
    /**
     * Private mode makes each file readable only by this app, and opening the same name again
     * returns the same preferences.
     */
    private SharedPreferences getSharedPreferences(String tag) {
        return context.getSharedPreferences(tag, Context.MODE_PRIVATE);
    }

    private void putString(SharedPreferences settings, String key, String value) {
        // commit writes synchronously on the calling thread, and its boolean result is not checked
        // here or in the other put helpers.
        settings.edit().putString(key, value).commit();
    }

    private void putStrings(SharedPreferences settings, String key, String... values) {
        putStrings(settings, false, key, values);
    }

    /**
     * Unless overwrite is true, the existing set is merged with the new values and duplicates
     * collapse. For example, with {a} stored, adding a and b stores {a, b}. A fresh HashSet is
     * built because the set returned by getStringSet must not be modified.
     */
    private void putStrings(SharedPreferences settings, boolean overwrite, String key, String... values) {
        HashSet<String> set = new HashSet<>();
        if (settings.contains(key) && !overwrite) {
            set.addAll(settings.getStringSet(key, null));
        }
        set.addAll(Arrays.asList(values));
        settings.edit().putStringSet(key, set).commit();
    }

    private void putBoolean(SharedPreferences settings, String key, boolean value) {
        settings.edit().putBoolean(key, value).commit();
    }

    private void putInt(SharedPreferences settings, String key, int value) {
        settings.edit().putInt(key, value).commit();
    }

    private void putLong(SharedPreferences settings, String key, long value) {
        settings.edit().putLong(key, value).commit();
    }

    public SharedPreferences getGlobalSettings() {
        return globalSettings;
    }
}
