/*
 * Turns snapshots of a thread's message window into local messages and handler messages, handling
 * each key at most once per task. The handled set is the task's only memory, so a message changed
 * after it was first seen is not handled again. After each snapshot the last key in it is saved,
 * and the first snapshot settles the deferred.
 */
package com.syledor.tapatalkpro.chat.plugin.tasks;

import android.os.Handler;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.firebase.client.DataSnapshot;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.chat.plugin.ListenerCallback;
import com.syledor.tapatalkpro.chat.plugin.wrapper.MessageWrapper;
import com.syledor.tapatalkpro.util.AppPrefs;

import org.jdeferred.Deferred;

import java.util.HashSet;
import java.util.Set;

/**
 * Stores each message of a thread's listened window the first time it comes (one not stored before as
 * delivered), hands it to the handler (code 1), and remembers the newest one's id ("loaddata_msgid" + id).
 * The deferred, if any, resolves with the thread on the first window.
 */
public final class MessagesTask implements ListenerCallback {
    private final Handler handler;
    private final String threadId;
    private final Deferred<BThread, Void, Void> deferred;
    /**
     * Keys already handled by this task; it grows for the task's whole life and is never cleared.
     */
    private final Set<String> handled = new HashSet<String>();

    public MessagesTask(Handler handler, String threadId, String type, Deferred<BThread, Void, Void> deferred) {
        this.handler = handler;
        this.threadId = threadId;
        this.deferred = deferred;
    }

    @Override
    public void onData(DataSnapshot snapshot) {
        BThread thread = DaoCore.a(BThread.class, threadId);
        String last = null;
        for (DataSnapshot child : snapshot.getChildren()) {
            // Updated for every child, handled or not, so it ends as the last key of the snapshot.
            last = child.getKey();
            // add returns false for a key already seen: a first window k1,k2 followed by k1,k2,k3
            // handles only k3 the second time.
            if (handled.add(last)) {
                boolean stored = DaoCore.a(BMessage.class, (Object) last) != null;
                MessageWrapper wrapper = MessageWrapper.fromSnapshot(child, last);
                if (!stored) {
                    wrapper.setDeliveryState(0);
                }
                wrapper.getModel().setThread(thread);
                DaoCore.c(wrapper.getModel());
                handler.sendMessage(handler.obtainMessage(1, wrapper.getModel()));
            }
        }
        // Skipped for an empty snapshot, so the id saved earlier stays.
        if (last != null) {
            AppPrefs.getPrefs(TapatalkApp.getInstance()).edit().putString("loaddata_msgid" + threadId, last).apply();
        }
        // The deferred may be null; the pending check keeps resolution to the first snapshot, even
        // an empty one.
        if (deferred != null && deferred.isPending()) {
            deferred.resolve(thread);
        }
    }
}
