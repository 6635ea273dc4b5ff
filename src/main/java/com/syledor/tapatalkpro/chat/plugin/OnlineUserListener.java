/*
 * Watches the online list: added entries go to an OnlineUserTask on the executor, and removed
 * entries mark their user offline and notify the manager's events. Changes and moves are ignored.
 */
package com.syledor.tapatalkpro.chat.plugin;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.syledor.tapatalkpro.chat.plugin.tasks.UserPresence;

import java.util.Map;

final class OnlineUserListener implements ChildEventListener {

    final ChatSyncManager manager;

    OnlineUserListener(ChatSyncManager manager) {
        this.manager = manager;
    }

    public final void onChildAdded(DataSnapshot data, String previousChildName){
        TaskExecutor.getInstance().execute(new OnlineUserTask(this, data));
    }

    public final void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
    }

    /**
     * An exception while reading uid or calling DaoCore.a is swallowed and leaves user null, so
     * the entry is skipped.
     */
    public final void onChildRemoved(DataSnapshot data) {
        BUser user = null;
        try {
            user = DaoCore.a(BUser.class, (Object) data.getValue(Map.class).get("uid"));
        } catch (Exception ignored) {
        }
        if (user != null) {
            // The user is marked offline and given to DaoCore.c before its presence is refreshed
            // and events are told, all on this callback's thread.
            user.setOnline(false);
            DaoCore.c(user);
            UserPresence.of(user).refresh();
            manager.notifyOnlineChanged();
        }
    }

    public final void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
    }

    public final void onCancelled(FirebaseError firebaseError) {
    }
}
