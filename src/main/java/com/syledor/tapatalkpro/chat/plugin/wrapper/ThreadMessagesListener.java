/*
 * Receives child events of a room's messages node and acts only on additions; changes, removals,
 * moves and cancellation are ignored. Each added snapshot becomes a message of the room with
 * delivery state 0 and is passed to DaoCore.c. Its key then goes to ThreadWrapper.loaded as the
 * room's newest message id.
 */
package com.syledor.tapatalkpro.chat.plugin.wrapper;


import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.syledor.tapatalkpro.TapatalkApp;

/**
 * Stores each message added to a room, as unread, and tells the room's screen.
 */
public final class ThreadMessagesListener implements ChildEventListener {
    private final String roomId;
    private final String roomType;

    public ThreadMessagesListener(String roomId, String roomType) {
        this.roomId = roomId;
        this.roomType = roomType;
    }

    @Override
    public void onChildAdded(DataSnapshot snapshot, String previousKey) {
        // The key is given as the entity id, so a message seen again maps to the same BMessage
        // key.
        MessageWrapper wrapper = MessageWrapper.fromSnapshot(snapshot, snapshot.getKey());
        // This is the same state loadLatestMessages sets, so messages from either path look alike.
        wrapper.setDeliveryState(0);
        wrapper.getModel().setThread(DaoCore.a(BThread.class, roomId));
        DaoCore.c(wrapper.getModel());
        // Runs for every added message, so each arrival overwrites the saved last id and sends a
        // new broadcast.
        ThreadWrapper.loaded(TapatalkApp.getInstance(), roomId, snapshot.getKey());
    }

    @Override
    public void onChildChanged(DataSnapshot snapshot, String previousKey) {
    }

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
