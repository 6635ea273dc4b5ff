/*
 * Passes the web API's answer for a chat-users URL to a ChatUsersCallback: the raw result is cast
 * to JSONObject, parsed with ApiResponse.parse and handed on without any check.
 */
package com.syledor.tapatalkpro.chat.api;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;

import org.json.JSONObject;

/**
 * GETs chat users (au_id, avatar, username) from the web API; the answer comes on the main thread.
 */
public final class ChatUsersRequest {
    private Context context;

    public ChatUsersRequest(Context context) {
        this.context = context;
    }

    public void request(String url, final ChatUsersCallback callback) {
        new TapatalkAjaxAction(context).a(url, new ResponseListener() {
            @Override
            public void onResponse(Object result) {
                // The cast needs a JSONObject result; the callback gets the parsed response
                // whatever its success.
                callback.onResult(ApiResponse.parse((JSONObject) result));
            }
        });
    }
}
