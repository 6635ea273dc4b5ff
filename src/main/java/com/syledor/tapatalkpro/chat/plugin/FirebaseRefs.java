/*
 * Builds Firebase refs from the "firebase_url" preference, each helper adding fixed child names to
 * baseRef's result. Every call makes a fresh ref and rereads the preference, so a changed URL
 * applies to the next call and no ref is cached.
 */
package com.syledor.tapatalkpro.chat.plugin;

import com.firebase.client.Firebase;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.AppPrefs;

/**
 * Places in the realtime database. Its URL is the "firebase_url" preference; a room of a type is
 * at rooms/{type}/{id}, with its messages under "messages" (priority: the time in ms), its "meta" {"name", "logo"},
 * its users under "usersMeta" (keyed by user id) and the ids of its deleted messages under "deletedMessages".
 */
public final class FirebaseRefs {

    public static Firebase baseRef() {
        // Done on every call, so callers need no setup before asking for a ref.
        Firebase.setAndroidContext(TapatalkApp.getInstance());
        // An unset preference falls back to the default written here.
        return new Firebase(AppPrefs.getPrefs(TapatalkApp.getInstance()).getString("firebase_url", "http://localhost:5055"));
    }

    public static Firebase roomRef(String id, String type) {
        // The arguments come as (id, type) but the path puts type first: roomRef("42", "group")
        // gives rooms/group/42 under the base URL.
        return baseRef().child("rooms").child(type).child(id);
    }

    /**
     * The same place as roomRef.
     */
    public static Firebase threadRef(String id, String type) {
        return roomRef(id, type);
    }

    /**
     * A user's place: its "meta" and its "rooms", one entry {"rid", "type", "leave", "read", "role"} a room.
     */
    public static Firebase userRef(String uid) {
        return baseRef().child("users").child(uid);
    }

    public static Firebase userMetaRef(String uid) {
        return userRef(uid).child("meta");
    }

    /**
     * The online list: an entry {"uid"} for each user online, under the user's id.
     */
    public static Firebase onlineRef() {
        return baseRef().child("online");
    }
}
