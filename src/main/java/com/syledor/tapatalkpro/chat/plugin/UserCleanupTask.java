/*
 * Sets one user's online flag to false and passes the user to DaoCore.c; the database's online
 * list is not touched here.
 */
package com.syledor.tapatalkpro.chat.plugin;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;

/**
 * Stores the user who logs out as offline.
 */
final class UserCleanupTask implements Runnable {
    final BUser user;

    UserCleanupTask(ChatSyncManager manager, BUser user) {
        this.user = user;
    }

    @Override
    public void run() {
        user.setOnline(false);
        DaoCore.c(user);
    }
}
