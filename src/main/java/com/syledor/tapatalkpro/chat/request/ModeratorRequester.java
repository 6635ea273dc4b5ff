/*
 * setModerator, removeModerator and banUser differ only in the URL the caller passes. All three go
 * through request, which reduces the parsed answer to a boolean. The URL alone decides which
 * action the web API performs.
 */
package com.syledor.tapatalkpro.chat.request;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;

import org.json.JSONObject;

/**
 * GETs a moderator's action on a room member (the URLs of ChatUrls); the answer's status comes on
 * the main thread.
 */
public final class ModeratorRequester {
    /**
     * Kept for the requester's lifetime and given to a new TapatalkAjaxAction on every call.
     */
    private Context context;

    public ModeratorRequester(Context context) {
        this.context = context;
    }

    /**
     * Adds nothing to the URL; it must already name the action and member.
     */
    public void setModerator(String url, ModeratorCallback callback) {
        request(url, callback);
    }

    public void removeModerator(String url, ModeratorCallback callback) {
        request(url, callback);
    }

    /**
     * Takes the member out of the room.
     */
    public void banUser(String url, ModeratorCallback callback) {
        request(url, callback);
    }

    private void request(String url, final ModeratorCallback callback) {
        new TapatalkAjaxAction(context).a(url, new ResponseListener() {
            @Override
            public void onResponse(Object result) {
                ApiResponse response = ApiResponse.parse((JSONObject) result);
                // Both a null parse and an answer that is not a success give false, so the
                // callback gets no reason.
                callback.onResult(response != null && response.isSuccess());
            }
        });
    }
}
