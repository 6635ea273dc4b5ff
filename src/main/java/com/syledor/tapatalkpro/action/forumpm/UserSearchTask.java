/*
 * Builds a search_user call on the forum's API from the keywords and paging, sends it through the
 * ajax action and turns the answer's users array into UserBean objects for a UserSearchListener.
 * The listener hears each answer with that list, which may be empty, and the answer's result_text.
 */
package com.syledor.tapatalkpro.action.forumpm;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tools.net.JsonObjectReader;
import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Searches a forum's users by name through the forum's own API (method search_user). The result
 * comes on the main thread, from whichever thread the search was started.
 */
public final class UserSearchTask {
    private ForumStatus forumStatus;
    private Context context;
    private UserSearchListener listener;

    public UserSearchTask(ForumStatus forumStatus, Context context, UserSearchListener listener) {
        this.forumStatus = forumStatus;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Page page (from 1) of perPage users whose names contain keywords. searchId is the caller's
     * name for the search; the forum does not need it.
     */
    public void search(String keywords, int page, int perPage, String searchId) {
        // The method name is followed by name-value pairs, so the paging numbers travel as decimal
        // text; e.g. page 2 of 20 becomes page "2" and perpage "20".
        String url = forumStatus.getMethodUrl("search_user", "username", keywords, "page", String.valueOf(page),
                "perpage", String.valueOf(perPage));
        new TapatalkAjaxAction(context).a(url, new ResponseListener() {
            @Override
            public void onResponse(Object result) {
                JsonObjectReader answer = new JsonObjectReader((JSONObject) result);
                // A fresh list is made for each answer, so the users of two searches never mix.
                ArrayList<UserBean> users = new ArrayList<UserBean>();
                JSONArray list = answer.getJsonArray("users");
                // A missing users array skips the loop and leaves the list empty.
                for (int i = 0; list != null && i < list.length(); i++) {
                    users.add(UserBean.getUser(list.optJSONObject(i)));
                }
                listener.onUserSearchResult(users, answer.getString("result_text", ""));
            }
        });
    }
}
