/*
 * Works on one BThread. loadLatestMessages fetches one page of messages once and hands the work to
 * ChatExecutor. delete removes the local rows and, optionally, the remote room. loaded is shared
 * with ThreadMessagesListener to save and announce a room's newest message id. The remote path
 * comes from FirebaseRefs.roomRef with the thread's entity id and type, so both must be set before
 * the first two methods are called.
 */
package com.syledor.tapatalkpro.chat.plugin.wrapper;

import android.content.Context;
import android.content.Intent;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.chat.plugin.ChatExecutor;
import com.syledor.tapatalkpro.chat.plugin.FirebaseRefs;
import com.syledor.tapatalkpro.util.AppPrefs;

/**
 * A stored room and its messages in the realtime database.
 */
public final class ThreadWrapper {
    private final BThread thread;

    public ThreadWrapper(BThread thread) {
        this.thread = thread;
    }

    /**
     * Stores the room's latest 20 messages (read only where stored so) and tells its screen.
     */
    public void loadLatestMessages() {
        // A single-value listener fires once, so messages arriving later are not followed by this
        // call.
        FirebaseRefs.roomRef(thread.getEntityID(), thread.getType()).child("messages").orderByPriority().limitToLast(20)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(final DataSnapshot snapshot) {
                        // The snapshot is declared final so the Runnable given to ChatExecutor can
                        // read it after onDataChange returns.
                        ChatExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                // Stays "" for a room with no messages, so loaded still runs and
                                // saves "" as the last id.
                                String last = "";
                                for (DataSnapshot child : snapshot.getChildren()) {
                                    MessageWrapper wrapper = MessageWrapper.fromSnapshot(child, child.getKey());
                                    wrapper.setDeliveryState(0);
                                    wrapper.getModel().setThread(thread);
                                    DaoCore.c(wrapper.getModel());
                                    // Children arrive in priority order, so after the loop last
                                    // holds the final and newest key.
                                    last = child.getKey();
                                }
                                // Called once after the loop, whereas the listener calls it once
                                // per message.
                                loaded(TapatalkApp.getInstance(), thread.getEntityID(), last);
                            }
                        });
                    }

                    @Override
                    public void onCancelled(FirebaseError error) {
                    }
                });
    }

    /**
     * Deletes the room and its messages here; with fromServer, in the realtime database too.
     */
    public void delete(boolean fromServer) {
        for (BMessage m : thread.getMessagesWithOrder(1, Integer.MAX_VALUE)) {
            DaoCore.b(m);
        }
        // Messages are passed to DaoCore.b before the thread. The thread object is still read
        // afterwards for its entity id and type.
        DaoCore.b(thread);
        if (fromServer) {
            // Removal is requested after the local steps, and no listener waits for its outcome.
            FirebaseRefs.roomRef(thread.getEntityID(), thread.getType()).removeValue();
        }
    }

    /**
     * Remembers the room's newest message id and broadcasts that the room's messages are loaded.
     */
    static void loaded(Context context, String roomId, String lastMessageId) {
        // With room id "r7" the key is "loaddata_msgidr7". apply updates the in-memory prefs at
        // once and writes to disk later.
        AppPrefs.getPrefs(context).edit().putString("loaddata_msgid" + roomId, lastMessageId).apply();
        // Receivers must match this exact action string and read the "roomid" and "lastmsgid"
        // extras.
        Intent intent = new Intent("com.syledor.tapatalkpro.actionload_chatroom_messagge");
        intent.putExtra("roomid", roomId);
        intent.putExtra("lastmsgid", lastMessageId);
        context.sendBroadcast(intent);
    }
}
