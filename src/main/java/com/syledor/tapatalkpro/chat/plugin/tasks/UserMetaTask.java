/*
 * Copies a user's meta snapshot onto the local BUser and signals the handler with it; the first
 * snapshot also resolves the deferred with null.
 */
package com.syledor.tapatalkpro.chat.plugin.tasks;

import android.os.Handler;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.firebase.client.DataSnapshot;
import com.syledor.tapatalkpro.chat.plugin.ListenerCallback;

import org.jdeferred.Deferred;

/**
 * Stores a user's meta {"name", "imageThumbnail"} each time it comes and hands the user to the handler
 * (code 0). The deferred resolves on the first meta.
 */
public final class UserMetaTask implements ListenerCallback {
    private final String userId;
    private final Deferred<Void, Void, Void> deferred;
    private final Handler handler;

    public UserMetaTask(String userId, Deferred<Void, Void, Void> deferred, Handler handler) {
        this.userId = userId;
        this.deferred = deferred;
        this.handler = handler;
    }

    @Override
    public void onData(DataSnapshot snapshot) {
        BUser user = DaoCore.a(BUser.class, userId);
        // Absent keys keep the old values, so a meta with only "name" leaves the thumbnail as it
        // was.
        if (snapshot.hasChild("name")) {
            user.setName(String.valueOf(snapshot.child("name").getValue()));
        }
        if (snapshot.hasChild("imageThumbnail")) {
            user.setPictureThumbnail(String.valueOf(snapshot.child("imageThumbnail").getValue()));
        }
        DaoCore.c(user);
        // Message.what 0 with the BUser itself as obj, sent after DaoCore.c.
        handler.sendMessage(handler.obtainMessage(0, user));
        // There is no null check, so the deferred must be given.
        if (deferred.isPending()) {
            deferred.resolve(null);
        }
    }
}
