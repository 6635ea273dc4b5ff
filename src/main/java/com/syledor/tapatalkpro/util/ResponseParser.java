package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.bean.UploadResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads web API answers given as text.
 */
public final class ResponseParser {

    /**
     * Reads {"status": true, "data": {"image_url", "thumbnail_url"}}; throws on anything else.
     */
    public static UploadResult parseUploadResult(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        if (!json.optBoolean("status")) {
            throw new JSONException(json.optString("description"));
        }
        JSONObject data = json.getJSONObject("data");
        return new UploadResult(data.getString("image_url"), data.optString("thumbnail_url", data.getString("image_url")));
    }
}
