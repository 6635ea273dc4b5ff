/*
 * Wraps one BThread so room-entry fields can be copied onto it and the sync manager's attach and
 * detach calls can be made for it. The setters only change this object and never write it back.
 * The attach calls read the thread's entity id and type when made, so setType must come before
 * them; the detach calls use the entity id alone.
 */
package com.syledor.tapatalkpro.chat.plugin.tasks;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.chat.plugin.ChatSyncManager;
import com.syledor.tapatalkpro.util.StringUtil;

import org.jdeferred.impl.DeferredObject;

import java.util.Date;

/**
 * A room of the viewer: its stored thread, set from the room's entry, and the sync manager's listening to
 * the room's meta and users, and to its messages.
 */
public final class RoomTask {
    private final BThread thread;

    public RoomTask(String roomId) {
        this(DaoCore.a(BThread.class, roomId));
    }

    public RoomTask(BThread thread) {
        this.thread = thread;
    }

    public void setType(String type) {
        thread.setType(type);
    }

    /**
     * A room the viewer has left is marked deleted.
     */
    public void setLeft(boolean left) {
        // false changes nothing, so a room once marked deleted stays so through this class.
        if (left) {
            thread.setDeleted(true);
        }
    }

    public void setLeaveDate(Date date) {
        thread.setDeleteTime(date);
    }

    public void setReadDate(Date date) {
        thread.setReadTime(date);
    }

    public void setRole(String role) {
        thread.setRole(StringUtil.toInt(role));
    }

    public BThread getThread() {
        return thread;
    }

    public void attachMeta() {
        // A new DeferredObject on each call; nothing here keeps or waits on it.
        manager().b(thread.getEntityID(), thread.getType(), new DeferredObject<BThread, Void, Void>());
        manager().a(thread.getEntityID(), thread.getType());
    }

    public void attachMessages() {
        // No deferred is given for the messages.
        manager().a(thread.getEntityID(), thread.getType(), null);
    }

    public void detachMeta() {
        manager().d(thread.getEntityID());
    }

    public void detachUsers() {
        manager().b(thread.getEntityID());
    }

    public void detachMessages() {
        manager().c(thread.getEntityID());
    }

    private static ChatSyncManager manager() {
        return ChatSyncManager.getInstance(TapatalkApp.getInstance());
    }
}
