/*
 * Wraps the optional listener so that a null one is skipped; a given listener receives the raw
 * answer unchanged.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;

/**
 * Sends a web API call whose answer is not needed.
 */
public final class ServerActionSender {

    /**
     * listener may be null.
     */
    public static void send(Context context, String url, final ResponseListener listener) {
        new TapatalkAjaxAction(context).a(url, new ResponseListener() {
            @Override
            public void onResponse(Object result) {
                // When no listener was passed, this step is skipped and the answer goes unread.
                if (listener != null) {
                    listener.onResponse(result);
                }
            }
        });
    }
}
