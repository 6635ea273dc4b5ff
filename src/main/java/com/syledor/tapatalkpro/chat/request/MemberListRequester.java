/*
 * Fetches a page of room members. request passes the URL to TapatalkAjaxAction and hands
 * ApiResponse.parse's result to the callback unchanged.
 */
package com.syledor.tapatalkpro.chat.request;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;

import org.json.JSONObject;

/**
 * GETs a room's members ({"list": [{au_id, avatar, username, role, vip_status}], "total"}).
 */
public final class MemberListRequester {
    private Context context;

    public MemberListRequester(Context context) {
        this.context = context;
    }

    public void request(String url, final MemberListCallback callback) {
        new TapatalkAjaxAction(context).a(url, new ResponseListener() {
            @Override
            public void onResponse(Object result) {
                // There is no success check here, unlike ChatRequester. The callback gets the
                // whole response, null included, and must test it itself.
                callback.onResult(ApiResponse.parse((JSONObject) result));
            }
        });
    }
}
