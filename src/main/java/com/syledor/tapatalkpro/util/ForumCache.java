/*
 * Stores and reads each forum's sub-forum list in CategoryCache under "forum_list_" plus the id,
 * so the list for id 7 lives at "forum_list_7".
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.cache.CategoryCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The sub-forums of each forum last loaded from the web API, by the forum's id, kept in CategoryCache.
 */
public final class ForumCache {

    /**
     * null when none were loaded.
     */
    public static List<Forum> getForum(Context context, int forumId) {
        // Unchecked cast: whatever was put under the key comes back as a list, so only save should
        // write these keys.
        return (List<Forum>) CategoryCache.getInstance(context).get("forum_list_" + forumId);
    }

    public static void save(Context context, int forumId, ArrayList<Forum> forums) {
        // Saving again for the same id replaces the earlier list.
        CategoryCache.getInstance(context).put("forum_list_" + forumId, forums);
    }
}
