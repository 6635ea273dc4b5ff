/*
 * Builds the ignore URL from the record's forum, user, post, content type and type, then sends it
 * without reading the answer.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.IgnoreRecord;
import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;
import com.syledor.tools.url.ChatUrls;

/**
 * Tells the web API that the viewer ignores a post, so the feed no longer serves it.
 */
public final class IgnoreAction {

    /**
     * Fire and forget: the answer is not read.
     */
    public static void ignore(Activity activity, IgnoreRecord record) {
        new TapatalkAjaxAction(activity).a(ChatUrls.buildIgnoreUrl(activity, record.getForumId(), record.getUserId(),
                record.getPostId(), record.getContentType(), record.getType()), new ResponseListener() {
            // The handler is left empty, so the caller learns nothing of success or failure, and a
            // failed call is not retried.
            @Override
            public void onResponse(Object result) {
            }
        });
    }
}
