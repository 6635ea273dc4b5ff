/*
 * Wraps one web API call for room changes. request sends the URL through TapatalkAjaxAction and
 * reduces the parsed answer to a boolean for the ChatCallback.
 */
package com.syledor.tapatalkpro.chat.request;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;

import org.json.JSONObject;

/**
 * GETs a room change (ChatUrls.getUpdateRoomUrl); the answer's status comes on the main thread.
 */
public final class ChatRequester {
    private Context context;

    public ChatRequester(Context context) {
        this.context = context;
    }

    public void request(String url, final ChatCallback callback) {
        new TapatalkAjaxAction(context).a(url, new ResponseListener() {
            @Override
            public void onResponse(Object result) {
                // A null parse result and a parsed answer not marked as success both give false,
                // so the callback cannot tell a refusal from no answer.
                ApiResponse response = ApiResponse.parse((JSONObject) result);
                callback.onResult(response != null && response.isSuccess());
            }
        });
    }
}
