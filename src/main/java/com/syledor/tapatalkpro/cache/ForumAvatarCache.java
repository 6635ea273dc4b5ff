/*
 * One process-wide instance, created on the first getInstance call, holds two in-memory maps:
 * avatars keyed by forum id and user id, and lists of recent users by forum id. The context
 * argument is not used. getAvatar and getCachedUsers never return null; they fall back to an empty
 * avatar URL or an empty list.
 */
package com.syledor.tapatalkpro.cache;

import android.content.Context;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * In-memory forum avatars of users, keyed by forum id and user id.
 */
public final class ForumAvatarCache {
    private static ForumAvatarCache instance;

    private HashMap<String, Avatar> avatars = new HashMap<String, Avatar>();

    public static synchronized ForumAvatarCache getInstance(Context context) {
        if (instance == null) {
            instance = new ForumAvatarCache();
        }
        return instance;
    }

    /**
     * An unknown user gives an avatar whose url is "".
     */
    public Avatar getAvatar(String fid, String uid) {
        // The key joins both ids with "-". For example, forum "12" and user "345" give "12-345".
        Avatar avatar = avatars.get(fid + "-" + uid);
        return avatar != null ? avatar : new Avatar("");
    }

    public static final class Avatar {
        private String forumAvatarUrl;

        Avatar(String forumAvatarUrl) {
            this.forumAvatarUrl = forumAvatarUrl;
        }

        public String getForumAvatarUrl() {
            return forumAvatarUrl;
        }
    }

    /**
     * The users recently seen in a forum, newest first; nothing records them yet, so it is empty.
     */
    public List<UserBean> getCachedUsers(String forumId) {
        List<UserBean> users = recentUsers.get(forumId);
        // A copy is returned, so a caller can change it without touching the stored list.
        return users == null ? new ArrayList<UserBean>() : new ArrayList<UserBean>(users);
    }

    private HashMap<String, List<UserBean>> recentUsers = new HashMap<String, List<UserBean>>();
}
