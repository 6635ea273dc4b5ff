/*
 * Builds the followers URL for a forum with the web API's URL helper, sends it through the ajax
 * action and hands the answer, cast to JSONObject and parsed into a ForumSearchResult, to a
 * UserListListener. Both public methods take the same arguments and end in that one call.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumSearchResult;
import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;
import com.syledor.tools.url.ChatUrls;

import org.json.JSONObject;

/**
 * Pages through the app users who follow a forum, from the web API, with their total.
 */
public final class UserListRequest {
    private Context context;

    public UserListRequest(Context context) {
        this.context = context;
    }

    /**
     * Page page (from 1) of perPage followers of the forum; type 1 keeps only those who can chat.
     */
    public void fetchUsers(int tapatalkForumId, int perPage, int page, int type, final UserListListener listener) {
        // The forum id goes into the URL as its decimal text, e.g. 1234 as "1234".
        String url = ChatUrls.buildForumFollowersUrl(context, String.valueOf(tapatalkForumId), perPage, page, type);
        new TapatalkAjaxAction(context).a(url, new ResponseListener() {
            @Override
            public void onResponse(Object result) {
                listener.onUserListResult(ForumSearchResult.parse((JSONObject) result));
            }
        });
    }

    /**
     * The same as fetchUsers.
     */
    public void request(int tapatalkForumId, int perPage, int page, int type, UserListListener listener) {
        fetchUsers(tapatalkForumId, perPage, page, type, listener);
    }
}
