package com.syledor.tapatalkpro.activity.forum.homeview;

import com.syledor.tapatalkpro.bean.Forum;

import java.util.ArrayList;

/**
 * Receives the sub-forums of ForumListLoader.loadForums.
 */
public interface ForumListCallback {
    /**
     * forums is null when the web API could not be reached.
     */
    void onForumsLoaded(ArrayList<Forum> forums);
}
