/*
 * Builds a get_online_users URL from the paging values, then turns the answer into an
 * OnlineUsersResult: the result flag, the total count and one UserBean for each entry of users.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.OnlineUsersResult;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tools.net.JsonObjectReader;
import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks a forum's API who is online.
 */
public final class OnlineUsersRequest {
    private Context context;
    private ForumStatus forumStatus;

    public OnlineUsersRequest(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    /**
     * Page page (from 1) of perPage users; a forum without advanced online users answers all of them.
     */
    public void fetchOnlineUsers(int page, int perPage, final OnlineUsersListener listener) {
        // Paging values are sent as text; page 2 and perPage 20, for example, give "page"="2" and
        // "perpage"="20".
        String url = forumStatus.getMethodUrl("get_online_users", "page", String.valueOf(page), "perpage", String.valueOf(perPage));
        new TapatalkAjaxAction(context).a(url, new ResponseListener() {
            @Override
            public void onResponse(Object result) {
                // Null means no answer at all; an answer with result false still yields a result
                // object, so listeners check both.
                if (result == null) {
                    listener.onResult(null);
                    return;
                }
                JsonObjectReader answer = new JsonObjectReader((JSONObject) result);
                // total_count is the forum's own figure, so with paging it may exceed the number
                // of users in this answer.
                OnlineUsersResult online = new OnlineUsersResult(answer.getBoolean("result"), answer.getInt("total_count"));
                JSONArray users = answer.getJsonArray("users");
                for (int i = 0; users != null && i < users.length(); i++) {
                    online.getUsers().add(UserBean.getUser(users.optJSONObject(i)));
                }
                listener.onResult(online);
            }
        });
    }
}
