package com.syledor.tapatalkpro.action.forumpm;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.List;

/**
 * Receives the users found by UserSearchTask.
 */
public interface UserSearchListener {
    /**
     * users is empty when none were found or the search failed; message is then the forum's
     * reason, or "".
     */
    void onUserSearchResult(List<UserBean> users, String message);
}
