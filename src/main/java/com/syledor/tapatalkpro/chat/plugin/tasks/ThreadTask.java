/*
 * Copies a room's meta snapshot onto the local thread, then signals the handler; the first
 * snapshot also resolves the deferred.
 */
package com.syledor.tapatalkpro.chat.plugin.tasks;

import android.os.Handler;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.firebase.client.DataSnapshot;
import com.syledor.tapatalkpro.chat.plugin.ListenerCallback;

import org.jdeferred.Deferred;

/**
 * Stores a thread's meta {"name", "logo"} each time it comes and hands the thread id to the handler (code 2).
 * The deferred resolves with the thread on the first meta.
 */
public final class ThreadTask implements ListenerCallback {
    private final String threadId;
    private final Handler handler;
    private final Deferred<BThread, Void, Void> deferred;

    public ThreadTask(String threadId, Handler handler, Deferred<BThread, Void, Void> deferred) {
        this.threadId = threadId;
        this.handler = handler;
        this.deferred = deferred;
    }

    @Override
    public void onData(DataSnapshot snapshot) {
        BThread thread = DaoCore.a(BThread.class, threadId);
        // A missing key leaves the old value; a present one becomes text through String.valueOf,
        // so a numeric name 5 becomes "5".
        if (snapshot.hasChild("name")) {
            thread.setName(String.valueOf(snapshot.child("name").getValue()));
        }
        if (snapshot.hasChild("logo")) {
            thread.setLogo(String.valueOf(snapshot.child("logo").getValue()));
        }
        DaoCore.c(thread);
        // Sent after DaoCore.c, with Message.what 2 and the thread id as obj.
        handler.sendMessage(handler.obtainMessage(2, threadId));
        // There is no null check, so the deferred must be given; later snapshots only update and
        // signal.
        if (deferred.isPending()) {
            deferred.resolve(thread);
        }
    }
}
