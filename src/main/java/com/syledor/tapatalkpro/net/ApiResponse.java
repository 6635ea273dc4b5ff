/*
 * Wraps a parsed JSON answer of the web API. parse reads the status flag and the data object once,
 * and getDataArray takes the list out of data.
 */
package com.syledor.tapatalkpro.net;

import com.syledor.tools.net.JsonObjectReader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A web API answer of the form {"status": bool, "description": "...", "data": {...}}.
 */
public final class ApiResponse {
    private boolean success;
    private JSONObject data;

    /**
     * Returns null for a null json.
     */
    public static ApiResponse parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        ApiResponse response = new ApiResponse();
        response.success = new JsonObjectReader(json).getBoolean("status");
        // optJSONObject gives null when data is missing or not an object, so callers must check
        // getData.
        response.data = json.optJSONObject("data");
        return response;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * The "data" object, or null when it is missing or not an object.
     */
    public JSONObject getData() {
        return data;
    }

    /**
     * The "list" array of "data"; empty when there is none.
     */
    public JSONArray getDataArray() {
        JSONArray list = data == null ? null : data.optJSONArray("list");
        // Never null: missing data or a missing list gives a new empty array, so callers can loop
        // without checks.
        return list == null ? new JSONArray() : list;
    }
}
