/*
 * Gives the chat screen a singleton whose static helpers forward to FirebaseRefs and to the
 * Firebase client's connection switch.
 */
package com.syledor.tapatalkpro.chat.plugin;

import com.firebase.client.Firebase;

/**
 * The realtime database as the chat screen uses it.
 */
public final class ChatFirebase {
    private static final ChatFirebase instance = new ChatFirebase();

    public static ChatFirebase getInstance() {
        return instance;
    }

    /**
     * The same place as FirebaseRefs.roomRef.
     */
    public static Firebase getThreadRef(String rid, String type) {
        return FirebaseRefs.roomRef(rid, type);
    }

    /**
     * Reconnects to the database after goOffline.
     */
    public static void goOnline() {
        // The ref is dropped; the call only makes baseRef run Firebase.setAndroidContext before
        // goOnline.
        FirebaseRefs.baseRef();
        Firebase.goOnline();
    }
}
