/*
 * Stores a forum config in CategoryCache under "forumconfig_" plus the forum id, so a later save
 * for the same forum replaces the earlier file.
 */
package com.syledor.tapatalkpro.cache;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumConfig;

/**
 * Forum configs by forum id, kept in CategoryCache.
 */
public final class ForumConfigCache {

    /**
     * maxAge is passed on to CategoryCache.put.
     */
    public static void save(Context context, ForumConfig config, long maxAge) {
        CategoryCache.getInstance(context).put("forumconfig_" + config.getForumId(), config, maxAge);
    }
}
