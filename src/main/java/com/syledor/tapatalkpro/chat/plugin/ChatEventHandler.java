/*
 * Receives messages on the main thread and turns each message code into one call on
 * ChatSyncManager, whose notify methods pass the change on to its registered events. The manager
 * is held weakly, and a message that arrives after it is gone is dropped.
 */
package com.syledor.tapatalkpro.chat.plugin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BUser;

import java.lang.ref.WeakReference;

final class ChatEventHandler extends Handler {
    /**
     * Held weakly, so messages still queued on the main looper do not keep the manager reachable.
     */
    WeakReference<ChatSyncManager> managerRef;

    public ChatEventHandler(ChatSyncManager syncManager) {
        super(Looper.getMainLooper());
        managerRef = new WeakReference<ChatSyncManager>(syncManager);
    }


    public final void handleMessage(Message message) {
        super.handleMessage(message);
        boolean hasManager = managerRef.get() != null;
        if (hasManager) {
            // Codes 0, 1, 2 and 4 carry their argument in obj, code 3 carries two strings in the
            // data bundle, and 6, 8 and 9 carry nothing; any other code, such as 5 or 7, is
            // ignored.
            switch (message.what) {
                case 0:
                    managerRef.get().notifyUserDetailsChanged((BUser) message.obj);
                    return;
                case 1:
                    managerRef.get().notifyMessageEvent((BMessage) message.obj);
                    return;
                case 2:
                    managerRef.get().notifyThreadEventById((String) message.obj);
                    return;
                case 3:
                    managerRef.get().notifyThreadEvent(message.getData().getString("threadID"), message.getData().getString("userID"));
                    return;
                case 4:
                    managerRef.get().notifyFollowerEvent((BUser) message.obj);
                    return;
                case 6:
                    managerRef.get().notifyFollowerChanged();
                    return;
                case 8:
                    managerRef.get().notifyBlockedChanged();
                    return;
                case 9:
                    managerRef.get().notifyFriendsChanged();
                    return;
                default:
                    return;
            }
        }
    }
}
