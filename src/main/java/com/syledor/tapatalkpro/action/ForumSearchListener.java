package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumSearchResult;

/**
 * Receives the result of ForumSearchTask.search.
 */
public interface ForumSearchListener {
    /**
     * result is null when the web API could not be reached.
     */
    void onForumSearchResult(ForumSearchResult result);
}
