/*
 * Hands each deletedMessages snapshot to a DeleteMessagesTask on the executor, along with the
 * manager and room id it needs to store its resume key.
 */
package com.syledor.tapatalkpro.chat.plugin;

import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

final class DeletedMessagesListener implements ValueEventListener {

    final ChatSyncManager manager;
    final String roomId;

    DeletedMessagesListener(ChatSyncManager manager, String roomId) {
        this.manager = manager;
        this.roomId = roomId;
    }

    public final void onDataChange(DataSnapshot dataSnapshot) {
        TaskExecutor.getInstance().execute(new DeleteMessagesTask(this, dataSnapshot));
    }

    /**
     * Errors are ignored, so the stored key stays as it was.
     */
    public final void onCancelled(FirebaseError firebaseError) {
    }
}
