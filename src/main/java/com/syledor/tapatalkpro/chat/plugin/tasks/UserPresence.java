/*
 * Reads and removes the entry at online/{entity id} for one user; refresh copies whether it exists
 * into the local online flag, while clear changes only the database.
 */
package com.syledor.tapatalkpro.chat.plugin.tasks;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.syledor.tapatalkpro.chat.plugin.FirebaseRefs;

/**
 * A user's entry in the online list.
 */
public final class UserPresence {
    private final BUser user;

    private UserPresence(BUser user) {
        this.user = user;
    }

    public static UserPresence of(BUser user) {
        return new UserPresence(user);
    }

    /**
     * Reads the entry once and stores the user as online when it is there, else offline.
     */
    public void refresh() {
        ref().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Any value counts as online; a missing entry gives false.
                user.setOnline(snapshot.exists());
                DaoCore.c(user);
            }

            // A cancelled read leaves the stored flag as it was.
            @Override
            public void onCancelled(FirebaseError error) {
            }
        });
    }

    /**
     * Takes the entry off the list.
     */
    public void clear() {
        ref().removeValue();
    }

    private Firebase ref() {
        // Built on each call from the user's current entity id: id "7" gives online/7.
        return FirebaseRefs.onlineRef().child(user.getEntityID());
    }
}
