/*
 * Sends one GET through TapatalkAjaxAction for each request call, and request returns before any
 * answer arrives.
 */
package com.syledor.tapatalkpro.chat.request;

import android.content.Context;

import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;

/**
 * GETs a room's moderators; the answer is not used.
 */
public final class RoomModeratorRequester {
    private Context context;

    public RoomModeratorRequester(Context context) {
        this.context = context;
    }

    public void request(String url, RoomModeratorCallback callback) {
        new TapatalkAjaxAction(context).a(url, new ResponseListener() {
            // The empty listener is still needed, because the call takes one.
            @Override
            public void onResponse(Object result) {
            }
        });
    }
}
