/*
 * Turns each added or changed room entry of the user into a ThreadMetaTask and queues it on the
 * shared TaskExecutor, so entries are handled one at a time in the order their events arrive.
 */
package com.syledor.tapatalkpro.chat.plugin;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;

/**
 * Listens to the user's room entries; each one added or changed is handled by a ThreadMetaTask.
 */
final class RoomListener implements ChildEventListener {
    final ChatSyncManager manager;

    RoomListener(ChatSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void onChildAdded(DataSnapshot snapshot, String previousKey) {
        TaskExecutor.getInstance().execute(new ThreadMetaTask(this, snapshot));
    }

    @Override
    public void onChildChanged(DataSnapshot snapshot, String previousKey) {
        TaskExecutor.getInstance().execute(new ThreadMetaTask(this, snapshot));
    }

    /**
     * Removed and moved entries and cancellation are ignored, so no task is queued when a room
     * leaves the list.
     */
    @Override
    public void onChildRemoved(DataSnapshot snapshot) {
    }

    @Override
    public void onChildMoved(DataSnapshot snapshot, String previousKey) {
    }

    @Override
    public void onCancelled(FirebaseError error) {
    }
}
