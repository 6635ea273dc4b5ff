/*
 * Passes the web API's answer for one URL to a ChatRequestCallback: the listener casts the raw
 * result to JSONObject, parses it with ApiResponse.parse and hands it on as it is.
 */
package com.syledor.tapatalkpro.chat.api;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;

import org.json.JSONObject;

/**
 * GETs a chat call of the web API; the answer comes on the main thread.
 */
public final class ChatRequest {
    private Context context;

    public ChatRequest(Context context) {
        this.context = context;
    }

    public void request(String url, final ChatRequestCallback callback) {
        new TapatalkAjaxAction(context).a(url, new ResponseListener() {
            @Override
            public void onResponse(Object result) {
                // No success check is made here, so a failed or null response reaches the callback
                // like a good one.
                callback.onResponse(ApiResponse.parse((JSONObject) result));
            }
        });
    }
}
