package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * Receives the result of ForumStatusLoader.load.
 */
public interface ForumLoadCallback {
    /**
     * url: the link as resolved; forum: the forum it leads to, with id 0 when it leads to none (or the
     * web API could not be reached); config: that forum's config, or null.
     */
    void onForumLoaded(String url, TapatalkForum forum, ForumConfig config);
}
