/*
 * Requests the given URL as is, wraps the JSON answer with ApiResponse.parse and hands the result
 * to the callback once per fetch.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;

import org.json.JSONObject;

/**
 * GETs a page of the viewer's notifications from the web API.
 */
public final class NotificationAction {
    private Context context;

    public NotificationAction(Context context) {
        this.context = context;
    }

    public void fetch(String url, final ResponseCallback callback) {
        new TapatalkAjaxAction(context).a(url, new ResponseListener() {
            @Override
            public void onResponse(Object result) {
                // No status or data check happens here, so the callback must handle a null or
                // failed response itself.
                callback.onResponse(ApiResponse.parse((JSONObject) result));
            }
        });
    }
}
