/*
 * Passes the web API's answer for a room-list URL to a ChatRoomListCallback: the listener casts
 * the raw result to JSONObject, parses it with ApiResponse.parse and hands it on unchecked.
 */
package com.syledor.tapatalkpro.chat.api;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;

import org.json.JSONObject;

/**
 * GETs the viewer's chat rooms from the web API; the answer comes on the main thread.
 */
public final class ChatRoomListRequest {
    private Context context;

    public ChatRoomListRequest(Context context) {
        this.context = context;
    }

    public void request(String url, final ChatRoomListCallback callback) {
        new TapatalkAjaxAction(context).a(url, new ResponseListener() {
            @Override
            public void onResponse(Object result) {
                // Success, failure and a null response all go to onResult; the callback has to
                // tell them apart.
                callback.onResult(ApiResponse.parse((JSONObject) result));
            }
        });
    }
}
