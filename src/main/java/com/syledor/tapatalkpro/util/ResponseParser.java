package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.bean.ActionResult;

import org.json.JSONObject;

/**
 * Reads server answers.
 */
public final class ResponseParser {

    /**
     * An upload answer {"result": bool, "result_text": message, "image_url": url}. A missing or
     * unreadable answer is a failure without a message.
     */
    public static ActionResult parse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            return new ActionResult(json.optBoolean("result") ? 1 : 0, json.optString("image_url"), json.optString("result_text"));
        } catch (Exception e) {
            return new ActionResult(0, null, null);
        }
    }
}
