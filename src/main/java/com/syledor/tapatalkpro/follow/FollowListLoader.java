/*
 * Builds a following-list URL from a forum id and a forum user id plus page and size. It fetches
 * that URL and hands the parsed users to the callback. The type and loginUserId arguments do not
 * enter the URL.
 */
package com.syledor.tapatalkpro.follow;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumSearchResult;
import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;
import com.syledor.tools.url.ChatUrls;

import org.json.JSONObject;

/**
 * Loads a follow list from the web API.
 */
public final class FollowListLoader {
    private Context context;

    public FollowListLoader(Context context) {
        this.context = context;
    }

    /**
     * Page page (from 1) of perPage users of the list of app account loginUserId (forum user uid
     * in forum forumId).
     */
    public void load(FollowListType type, int loginUserId, int forumId, int uid, int page, int perPage,
                     final FollowListCallback callback) {
        String url = ChatUrls.buildFollowingListUrl(context, String.valueOf(forumId), String.valueOf(uid), page, perPage);
        new TapatalkAjaxAction(context).a(url, new ResponseListener() {
            @Override
            public void onResponse(Object result) {
                // When parse yields null, the callback gets null rather than an empty list.
                ForumSearchResult list = ForumSearchResult.parse((JSONObject) result);
                callback.onFollowListLoaded(list == null ? null : list.getUsers());
            }
        });
    }
}
