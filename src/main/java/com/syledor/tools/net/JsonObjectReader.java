/*
 * Every getter first checks the wrapped object for null, so a reader over null behaves like an
 * empty object. getInt and getBoolean inspect the raw value's type themselves. The other getters
 * rely on JSONObject's opt methods and their coercions.
 */
package com.syledor.tools.net;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lenient reader over a JSONObject (which may be null). Missing keys give the default; numbers,
 * strings and booleans are converted into each other where that makes sense.
 */
public final class JsonObjectReader {
    private JSONObject json;

    public JsonObjectReader(JSONObject json) {
        this.json = json;
    }

    public String getString(String key, String def) {
        // isNull is also true for a JSON null value, so an explicit null gives def rather than the
        // text null.
        if (json == null || json.isNull(key)) {
            return def;
        }
        return json.optString(key, def);
    }

    /**
     * 0 when the key is missing or not a number; true counts as 1.
     */
    public int getInt(String key) {
        // Booleans are handled here because optInt does not convert them: true gives 1 and false
        // gives 0.
        Object value = json == null ? null : json.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        // optInt converts numbers and numeric strings by truncating, so 3.9 or "3.9" gives 3; any
        // other text gives 0.
        return json == null ? 0 : json.optInt(key, 0);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * Reads true/false, non-zero numbers and the strings "true"/"1" (and "false"/"0").
     */
    public boolean getBoolean(String key, boolean def) {
        Object value = json == null ? null : json.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // intValue truncates first, so 0.5 counts as false and 2 as true.
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String) {
            // Surrounding spaces are trimmed, and only the words ignore case: " TRUE " gives true,
            // while "yes" or "2" fall back to def.
            String s = ((String) value).trim();
            if ("true".equalsIgnoreCase(s) || "1".equals(s)) {
                return true;
            }
            if ("false".equalsIgnoreCase(s) || "0".equals(s)) {
                return false;
            }
        }
        return def;
    }

    /**
     * null when the key is missing or not an array.
     */
    public JSONArray getJsonArray(String key) {
        return json == null ? null : json.optJSONArray(key);
    }

    /**
     * The value as a string (a number too), or def when the key is missing.
     */
    public String optString(String key, String def) {
        // Unlike getString, a JSON null comes back as the text null.
        return json == null ? def : json.optString(key, def);
    }

    public long optLong(String key, long def) {
        // optLong also parses numeric strings; a missing key or unparsable text gives def.
        return json == null ? def : json.optLong(key, def);
    }

    /**
     * The same as getBoolean.
     */
    public boolean optBoolean(String key) {
        return getBoolean(key);
    }

    /**
     * The same as getInt.
     */
    public int optInt(String key) {
        return getInt(key);
    }
}
