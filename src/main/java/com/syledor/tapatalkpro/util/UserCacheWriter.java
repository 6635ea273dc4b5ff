/*
 * Stores a followed-users list as one JSON array string in the app preferences, under a key built
 * from the forum URL and the user id. fetchUsers reads it back into UserBean objects. Both
 * directions run on the calling thread, and fetchUsers calls its callback before returning.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.syledor.tapatalkpro.bean.UserBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Caches, in the preferences, the users that the viewer follows in a forum (by the forum's URL and
 * the viewer's forum user id).
 */
public final class UserCacheWriter {
    private Context context;

    public UserCacheWriter(Context context) {
        this.context = context;
    }

    /**
     * Gives the cached users, or null when none are cached.
     */
    public void fetchUsers(CachedUsersCallback callback, String forumUrl, String userId) {
        String cached = AppPrefs.getPrefs(context).getString(key(forumUrl, userId), null);
        List<UserBean> users = null;
        try {
            JSONArray array = new JSONArray(cached);
            users = new ArrayList<UserBean>();
            for (int i = 0; i < array.length(); i++) {
                users.add(UserBean.getUser(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            // A parse failure, even in a single entry, discards the whole list, so the caller gets
            // null rather than part of it. A stored "[]" still gives an empty list.
            users = null;
        }
        callback.onUsersLoaded(users);
    }

    public void saveUsers(List<UserBean> users, String forumUrl, String userId) {
        JSONArray array = new JSONArray();
        try {
            for (UserBean u : users) {
                array.put(new JSONObject().put("fid", u.getFid()).put("uid", u.getUid()).put("username", u.getForumUsername())
                        .put("avatar", u.getForumAvatarUrl()).put("au_id", u.getAuid()).put("tapa_username", u.getTapaUsername())
                        .put("tapa_avatar", u.getTapaAvatarUrl()).put("vip_status", u.isVip() ? 1 : 0)
                        .put("is_following", u.isFollowing()));
            }
        } catch (Exception e) {
            // On failure nothing is written, so the previously cached list stays in place.
            return;
        }
        AppPrefs.getPrefs(context).edit().putString(key(forumUrl, userId), array.toString()).apply();
    }

    private static String key(String forumUrl, String userId) {
        // For example, forum "f" and user "7" give "follow_cache_f_7"; a null part becomes the
        // text "null".
        return "follow_cache_" + forumUrl + "_" + userId;
    }
}
