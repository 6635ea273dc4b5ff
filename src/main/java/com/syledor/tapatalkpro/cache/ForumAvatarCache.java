package com.syledor.tapatalkpro.cache;

import android.content.Context;

import java.util.HashMap;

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
}
