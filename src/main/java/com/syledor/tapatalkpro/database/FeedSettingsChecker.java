/*
 * Every method reads the followed map fresh from CategoryCache under a key built from the
 * session's user id. The methods that change it put the whole map back under that same key. As a
 * result, accounts never see each other's follows, and a change is visible to other readers only
 * once it is put back.
 */
package com.syledor.tapatalkpro.database;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CategoryCache;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.HashMap;

/**
 * The forums the viewer follows on this device: forum id -> forum (null when only the id is
 * known), kept per app account in CategoryCache.
 */
public final class FeedSettingsChecker {

    public static boolean isForumFollowed(Context context, int forumId) {
        // Uses containsKey, so an id stored with a null forum still counts as followed.
        return getFollowedForums(context).containsKey(forumId);
    }

    /**
     * The followed forum with that id, or null.
     */
    public static TapatalkForum getForumById(Context context, String forumId) {
        // StringUtil.toInt turns the text id into the Integer key. A followed id stored with null
        // returns null, just like an unfollowed one.
        return getFollowedForums(context).get(StringUtil.toInt(forumId));
    }

    /**
     * Feed settings are offered for followed forums only.
     */
    public static boolean canShowFeedSettings(Context context, int forumId) {
        return isForumFollowed(context, forumId);
    }

    /**
     * Records the forum as followed. A null forum keeps the forum already recorded under the id.
     */
    public static void setForumFollowed(Context context, int forumId, TapatalkForum forum) {
        HashMap<Integer, TapatalkForum> forums = getFollowedForums(context);
        // A non-null forum is always stored. A null forum is stored only when the id is absent.
        // For example, after storing forum F for id 5, setForumFollowed(c, 5, null) leaves F in
        // place.
        if (forum != null || !forums.containsKey(forumId)) {
            forums.put(forumId, forum);
            // The cache is written only when the map changed.
            CategoryCache.getInstance(context).put(key(context), forums);
        }
    }

    private static HashMap<Integer, TapatalkForum> getFollowedForums(Context context) {
        HashMap<Integer, TapatalkForum> forums = (HashMap<Integer, TapatalkForum>) CategoryCache.getInstance(context).get(key(context));
        // A missing entry gives a new empty map, so a new account sees nothing followed. That map
        // reaches the cache only when a writer puts it.
        return forums != null ? forums : new HashMap<Integer, TapatalkForum>();
    }

    private static String key(Context context) {
        // For user id 42 the key is "followed_forums_cachekey42".
        return "followed_forums_cachekey" + UserSession.getInstance(context).getUserId();
    }

    /**
     * Forgets that the viewer follows the forum.
     */
    public static void setForumUnfollowed(Context context, int forumId) {
        HashMap<Integer, TapatalkForum> forums = getFollowedForums(context);
        // Removing an absent id changes nothing, but the map is still written back.
        forums.remove(forumId);
        CategoryCache.getInstance(context).put(key(context), forums);
    }
}
