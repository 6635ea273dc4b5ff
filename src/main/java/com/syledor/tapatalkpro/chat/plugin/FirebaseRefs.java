package com.syledor.tapatalkpro.chat.plugin;

import com.firebase.client.Firebase;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.AppPrefs;

/**
 * Places in the realtime database. Its URL is the "firebase_url" preference; a room of a type is
 * at rooms/{type}/{id}, with its messages under "messages" (priority: the time in ms).
 */
public final class FirebaseRefs {

    public static Firebase baseRef() {
        Firebase.setAndroidContext(TapatalkApp.getInstance());
        return new Firebase(AppPrefs.getPrefs(TapatalkApp.getInstance()).getString("firebase_url", "http://localhost:5055"));
    }

    public static Firebase roomRef(String id, String type) {
        return baseRef().child("rooms").child(type).child(id);
    }
}
