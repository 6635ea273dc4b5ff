package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumSearchResult;

/**
 * Receives a page of UserListRequest.
 */
public interface UserListListener {
    /**
     * result is null when the web API could not be reached.
     */
    void onUserListResult(ForumSearchResult result);
}
