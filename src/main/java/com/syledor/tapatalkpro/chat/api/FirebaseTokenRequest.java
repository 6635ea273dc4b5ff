/*
 * Fetches the custom token from the URL ChatUrls gives for this context and reduces the answer to
 * one string. Any answer that is not a success with data becomes "", so FirebaseTokenCallback
 * never sees an ApiResponse.
 */
package com.syledor.tapatalkpro.chat.api;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;
import com.syledor.tools.url.ChatUrls;

import org.json.JSONObject;

/**
 * Asks the web API for the custom token that signs the viewer in to the realtime database.
 */
public final class FirebaseTokenRequest {
    private Context context;

    public FirebaseTokenRequest(Context context) {
        this.context = context;
    }

    public void request(final FirebaseTokenCallback callback) {
        new TapatalkAjaxAction(context).a(ChatUrls.getFirebaseTokenUrl(context), new ResponseListener() {
            @Override
            public void onResponse(Object result) {
                ApiResponse response = ApiResponse.parse((JSONObject) result);
                // Checked left to right, so getData is only read on a non-null, successful
                // response; data {"token":"x1"} gives "x1", while data without "token" gives ""
                // through optString's default.
                boolean ok = response != null && response.isSuccess() && response.getData() != null;
                callback.onToken(ok ? response.getData().optString("token", "") : "");
            }
        });
    }
}
