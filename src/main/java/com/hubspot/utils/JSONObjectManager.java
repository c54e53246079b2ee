/*
 * Wraps one org.json object, which may be null, and reads typed values from it without throwing.
 * Each typed getter takes one or more candidate keys and tries them in order. It reads the first
 * key the object has. When the object is null or no key matches, it returns a fixed default: an
 * empty string, zero, false, or a new empty object or array. The two static helpers parse text
 * into an object or array and fall back to an empty one on any exception, so callers get a usable
 * value instead of an error.
 */
package com.hubspot.utils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONObjectManager {
    JSONObject jsonObject;

    public JSONObjectManager(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * The first key present wins even if its value is empty. With keys ("name", "title") and both
     * present, name's value is returned; title is read only when name is absent.
     */
    public String getString(String ...keys) {
        if (jsonObject != null) {
            for (String key: keys) {
                if (jsonObject.has(key)) {
                    return jsonObject.optString(key);
                }
            }

            return "";
        }

        return "";
    }

    public int getInt(String ...keys) {
        if (jsonObject != null) {
            for (String key: keys) {
                if (jsonObject.has(key)) {
                    return jsonObject.optInt(key);
                }
            }

            return 0;
        }

        return 0;
    }

    public long getLong(String ...keys) {
        if (jsonObject != null) {
            for (String key: keys) {
                if (jsonObject.has(key)) {
                    return jsonObject.optLong(key);
                }
            }

            return 0;
        }

        return 0;
    }

    public double getDouble(String ...keys) {
        if (jsonObject != null) {
            for (String key: keys) {
                if (jsonObject.has(key)) {
                    return jsonObject.optDouble(key);
                }
            }

            return 0;
        }

        return 0;
    }

    public boolean getBoolean(String ...keys) {
        if (jsonObject != null) {
            for (String key: keys) {
                if (jsonObject.has(key)) {
                    return jsonObject.optBoolean(key);
                }
            }

            return false;
        }

        return false;
    }

    /**
     * Once a key matches, the result is whatever optJSONObject gives, which is null when that
     * value is not an object. The new empty object is returned only when no key matches.
     */
    public JSONObject getJsonObject(String ...keys) {
        if (jsonObject != null) {
            for (String key: keys) {
                if (jsonObject.has(key)) {
                    return jsonObject.optJSONObject(key);
                }
            }

            return new JSONObject();
        }

        return new JSONObject();
    }

    public JSONArray getJsonArray(String ...keys) {
        if (jsonObject != null) {
            for (String key: keys) {
                if (jsonObject.has(key)) {
                    return jsonObject.optJSONArray(key);
                }
            }

            return new JSONArray();
        }

        return new JSONArray();
    }

    /**
     * Unlike the getters, this returns null rather than an empty iterator when there is no wrapped
     * object.
     */
    public Iterator keys() {
        return jsonObject == null ? null : jsonObject.keys();
    }

    public JSONObject getUnderlyingObject() {
        return jsonObject;
    }

    public static JSONObject jsonObjectFromString(String data) {
        JSONObject obj;

        try {
            obj = new JSONObject(data);
        }
        catch (Exception e) {
            obj = new JSONObject();
        }

        return obj;
    }

    public static JSONArray jsonArrayFromString(String data) {
        JSONArray arr;

        try {
            arr = new JSONArray(data);
        }
        catch (Exception e) {
            arr = new JSONArray();
        }

        return arr;
    }
}
