/*
 * Reads two kinds of JSON answer from text: the web API's upload answer into an UploadResult,
 * which throws on failure, and a forum's upload answer into an ActionResult, which never throws.
 */
package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.bean.ActionResult;
import com.syledor.tapatalkpro.bean.UploadResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads server answers given as text.
 */
public final class ResponseParser {

    /**
     * Reads the web API's {"status": true, "data": {"image_url", "thumbnail_url"}}; throws on anything else.
     */
    public static UploadResult parseUploadResult(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        // A missing or false "status" counts as failure; the "description", or "" when absent,
        // becomes the exception message.
        if (!json.optBoolean("status")) {
            throw new JSONException(json.optString("description"));
        }
        JSONObject data = json.getJSONObject("data");
        // Without "thumbnail_url" the image URL doubles as the thumbnail; a missing "image_url"
        // throws.
        return new UploadResult(data.getString("image_url"), data.optString("thumbnail_url", data.getString("image_url")));
    }

    /**
     * A forum's upload answer {"result": bool, "result_text": message, "image_url": url}. A missing or
     * unreadable answer is a failure without a message.
     */
    public static ActionResult parse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // A true "result" gives code 1 and anything else 0; absent fields become "" from
            // optString, not null.
            return new ActionResult(json.optBoolean("result") ? 1 : 0, json.optString("image_url"), json.optString("result_text"));
        } catch (Exception e) {
            // Catches every exception, including one from a null response, so the caller always
            // gets a result.
            return new ActionResult(0, null, null);
        }
    }
}
