/*
 * Calls one forum API method and keeps its answer in plain Java collections. call fetches the URL
 * built by ForumStatus.getMethodUrl, parses the body and passes it to the constructor. The
 * constructor reads result and converts the whole object with toMap and toValue. Any failure along
 * the way, a null body or a parse error, ends as a response with success false and a null map.
 */
package com.syledor.tapatalkpro.net;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tools.net.TapatalkAjaxAction;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The answer of one forum API method, {"result": bool, "result_text": message, ...}, as a HashMap
 * of plain values (String, Boolean, numbers, ArrayList, HashMap) that can travel in messages and
 * intents.
 */
public final class EngineResponse {
    private String method;
    private boolean success;
    private HashMap<String, Object> response;

    /**
     * json is the answer, or null when none came; success is its "result".
     */
    public EngineResponse(String method, JSONObject json) {
        this.method = method;
        // A missing result counts as failure, as does a null json.
        this.success = json != null && json.optBoolean("result");
        this.response = json == null ? null : toMap(json);
    }

    /**
     * Calls the method of the forum's API with the name/value pairs and waits for the answer, so it
     * must run off the main thread.
     */
    public static EngineResponse call(ForumStatus status, String method, String... params) {
        JSONObject json = null;
        try {
            String body = TapatalkAjaxAction.fetch(status.getMethodUrl(method, params));
            // A null body from fetch skips parsing and gives the same failed response as an
            // exception.
            json = body == null ? null : new JSONObject(body);
        } catch (Exception e) {
            // Network and JSON errors are not passed on; the caller sees only isSuccess false and
            // a null response.
            json = null;
        }
        return new EngineResponse(method, json);
    }

    public String getMethod() {
        return method;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * The answer as a HashMap, or null when none came.
     */
    public Object getResponse() {
        return response;
    }

    private static HashMap<String, Object> toMap(JSONObject json) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Each value is converted through toValue, which recurses into nested objects and
            // arrays.
            map.put(key, toValue(json.opt(key)));
        }
        return map;
    }

    private static Object toValue(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            // For example, [1, {"a": null}] becomes an ArrayList holding 1 and a HashMap that maps
            // a to null.
            ArrayList<Object> list = new ArrayList<Object>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(toValue(((JSONArray) value).opt(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes null so no org.json type stays in the map; strings, booleans and
        // numbers pass through as they are.
        return value == JSONObject.NULL ? null : value;
    }
}
