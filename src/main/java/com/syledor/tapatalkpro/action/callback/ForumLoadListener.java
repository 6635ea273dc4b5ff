/*
 * Two outcomes of a sub-forum load: the parsed tree, or a failure that ForumLoader reports with an
 * empty list.
 */
package com.syledor.tapatalkpro.action.callback;

import com.syledor.tapatalkpro.bean.Forum;

import java.util.ArrayList;

/**
 * Receives a forum's list of sub-forums.
 */
public interface ForumLoadListener {
    void onForumsLoaded(ArrayList<Forum> forums);

    void onForumsFailed(ArrayList<Forum> forums);
}
