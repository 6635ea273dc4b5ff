package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.List;

/**
 * Receives the users of UserCacheWriter.fetchUsers.
 */
public interface CachedUsersCallback {
    /**
     * users is null when none are cached.
     */
    void onUsersLoaded(List<UserBean> users);
}
