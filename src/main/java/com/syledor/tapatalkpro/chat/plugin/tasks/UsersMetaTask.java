/*
 * Handles one user entry of a thread's users meta per onData call, taking the snapshot's key as
 * the user id. The viewer id and thread id are fixed at creation, so one task serves one thread
 * seen by one viewer. Each call runs three steps in order: the link check, the meta listener for
 * anyone but the viewer, and the handler message. The handler is the only way anything leaves the
 * task.
 */
package com.syledor.tapatalkpro.chat.plugin.tasks;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.braunster.chatsdk.dao.BLinkData;
import com.braunster.chatsdk.dao.BLinkDataDao;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.firebase.client.DataSnapshot;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.chat.plugin.ChatSyncManager;
import com.syledor.tapatalkpro.chat.plugin.ListenerCallback;

import de.greenrobot.dao.Property;

import org.jdeferred.impl.DeferredObject;

/**
 * For each user of a thread (a key of its usersMeta): links the user to the thread, listens to the meta of
 * any user but the viewer, and hands thread and user id to the handler (code 3).
 */
public final class UsersMetaTask implements ListenerCallback {
    /**
     * Compared with each snapshot key; a user equal to it gets no ChatSyncManager call.
     */
    private final String currentId;
    private final String threadId;
    private final Handler handler;

    private UsersMetaTask(String currentId, String threadId, Handler handler) {
        this.currentId = currentId;
        this.threadId = threadId;
        this.handler = handler;
    }

    public static UsersMetaTask create(String currentId, String threadId, Handler handler) {
        return new UsersMetaTask(currentId, threadId, handler);
    }

    @Override
    public void onData(DataSnapshot snapshot) {
        // Only the key is read; the snapshot's value is never looked at.
        String userId = snapshot.getKey();
        BUser user = DaoCore.a(BUser.class, userId);
        BThread thread = DaoCore.a(BThread.class, threadId);
        // BLinkData.a is called only when DaoCore.a, given the UserId and ThreadId properties with
        // the user's and thread's ids, returns null. A second snapshot for the same user therefore
        // finds the first one's result and adds nothing.
        if (DaoCore.a(BLinkData.class, new Property[]{BLinkDataDao.Properties.UserId, BLinkDataDao.Properties.ThreadId},
                user.getId(), thread.getId()) == null) {
            BLinkData.a(user, thread, 0L, 0);
        }
        if (!userId.equals(currentId)) {
            // A new DeferredObject is made for each call, and nothing here waits on it or reads
            // it.
            ChatSyncManager.getInstance(TapatalkApp.getInstance()).a(userId, new DeferredObject<Void, Void, Void>());
        }
        // Sent last, so the handler's what=3 message comes after the link and meta steps have
        // returned. The receiver must read the exact keys "threadID" and "userID".
        Message message = handler.obtainMessage(3);
        Bundle data = new Bundle();
        data.putString("threadID", threadId);
        data.putString("userID", userId);
        message.setData(data);
        handler.sendMessage(message);
    }
}
