package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.OnlineUsersResult;

/**
 * Receives the answer of OnlineUsersRequest.fetchOnlineUsers.
 */
public interface OnlineUsersListener {
    /**
     * result is null when the forum could not be reached.
     */
    void onResult(OnlineUsersResult result);
}
