/*
 * Runs at background priority and walks the child keys of a deletedMessages snapshot, handing any
 * BMessage that DaoCore.a returns for a key to DaoCore.b. It stores the last key under
 * loaddata_del_msgid plus the room id, which is where ThreadMetaTask starts its next query.
 */
package com.syledor.tapatalkpro.chat.plugin;

import android.os.Process;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.firebase.client.DataSnapshot;

import java.util.Iterator;

final class DeleteMessagesTask implements Runnable {

    final DeletedMessagesListener listener;
    final DataSnapshot snapshot;

    DeleteMessagesTask(DeletedMessagesListener deletedMessagesListener, DataSnapshot dataSnapshot) {
        listener = deletedMessagesListener;
        snapshot = dataSnapshot;
    }

    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // A null or missing snapshot changes nothing, not even the stored key.
        if (snapshot != null && snapshot.exists()) {
            Iterator<DataSnapshot> it = snapshot.getChildren().iterator();

            while (it.hasNext()) {

                String key = it.next().getKey();
                BMessage message = DaoCore.a(BMessage.class, (Object) key);
                // A key with no message is skipped but can still be stored as the last key.
                if (message != null) {

                    DaoCore.b(message);
                }
                // Remember the last deleted key so the next sync resumes from it.
                if (!it.hasNext()) {
                    listener.manager.prefs.edit().putString("loaddata_del_msgid" + listener.roomId, key).apply();
                    return;
                }
            }
        }
    }
}
