/*
 * Runs once for one online-list entry: reads its "uid", sets that user's online flag and passes it
 * to DaoCore.c, then posts notifyOnlineChanged through the manager of the listener that made it.
 */
package com.syledor.tapatalkpro.chat.plugin;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.firebase.client.DataSnapshot;

/**
 * Stores the user of an entry added to the online list as online and tells the events on the main thread.
 */
final class OnlineUserTask implements Runnable {
    final OnlineUserListener listener;
    final DataSnapshot snapshot;

    OnlineUserTask(OnlineUserListener listener, DataSnapshot snapshot) {
        this.listener = listener;
        this.snapshot = snapshot;
    }

    @Override
    public void run() {
        Object uid = snapshot.child("uid").getValue();
        // An entry without "uid" is skipped, with nothing stored or notified; any value becomes an
        // id through String.valueOf, so 42 becomes "42".
        if (uid != null) {
            BUser user = DaoCore.a(BUser.class, String.valueOf(uid));
            user.setOnline(true);
            DaoCore.c(user);
            // Posted only after DaoCore.c has been called for the user.
            listener.manager.a().post(new Runnable() {
                @Override
                public void run() {
                    listener.manager.notifyOnlineChanged();
                }
            });
        }
    }
}
