/*
 * Builds the trending URL for a forum and page, then hands ForumSearchResult.parse's output
 * straight to the listener. No state is kept, so one instance can serve many searches.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumSearchResult;
import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;
import com.syledor.tools.url.ChatUrls;

import org.json.JSONObject;

/**
 * Fetches what a forum shows before anything is searched: its trending users (most topics
 * first) and its busiest sub-forums, from the web API.
 */
public final class ForumSearchTask {

    /**
     * page counts from 0; ten users a page.
     */
    public void search(Context context, String forumId, int page, final ForumSearchListener listener) {
        new TapatalkAjaxAction(context).a(ChatUrls.buildForumTrendingUrl(context, forumId, page), new ResponseListener() {
            @Override
            public void onResponse(Object result) {
                // This runs once per search; the listener gets whatever parse returns for the raw
                // answer.
                listener.onForumSearchResult(ForumSearchResult.parse((JSONObject) result));
            }
        });
    }
}
