/*
 * Reads the stored function_config JSON from AppPrefs into a new wrapper each time
 * getFunctionConfig is called; nothing is cached here.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;

import com.syledor.tapatalkpro.util.AppPrefs;

import org.json.JSONObject;

/**
 * The app's feature switches as the web API last sent them (the "function_config" preference, JSON).
 */
public class FunctionConfig {
    private JSONObject json;

    private FunctionConfig(JSONObject json) {
        this.json = json;
    }

    /**
     * null when no config is stored.
     */
    public static FunctionConfig getFunctionConfig(Context context) {
        try {
            // Any failure to build the JSONObject, a missing preference included, lands in the
            // catch and returns null.
            return new FunctionConfig(new JSONObject(AppPrefs.getPrefs(context).getString("function_config", null)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Whether chat rooms made by invitation are shown ("ttchat_invite_new"); null when not sent.
     */
    public Object getmTTchatInviteNew() {
        // opt returns the stored value as whatever JSON type it was sent with, so callers must
        // check its type.
        return json.opt("ttchat_invite_new");
    }
}
