/*
 * Forwards to ChatUrls.
 */
package com.syledor.tools.url;

import android.content.Context;

/**
 * Web API URLs of the forum screens; built by ChatUrls.
 */
public final class ApiUrls {

    /**
     * A forum's sub-forums; the caller appends "&page=N" (from 1).
     */
    public static String getForumListUrl(Context context, String fid) {
        // The URL already has a query, so a page goes on with "&", as in
        // ...?au_id=101&fid=12&page=1.
        return ChatUrls.buildForumListUrl(context, fid);
    }
}
