// Stand-in for the chat SDK (com.braunster.chatsdk): the base of a network adapter (the chat backend).
package com.braunster.chatsdk.network;

import android.content.Context;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BThreadBean;
import com.braunster.chatsdk.dao.BUser;

import org.jdeferred.Promise;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Failures are com.braunster.chatsdk.b.a.
 */
public abstract class a {

    /**
     * The user of that entity id.
     */
    public abstract BUser a(String entityId);

    /**
     * Logs in with {"login-type": 7 (custom token), "token": token}; resolves with the user.
     */
    public abstract Promise<Object, com.braunster.chatsdk.b.a, Void> a(Map<String, Object> data);

    /**
     * Deletes the thread on the server.
     */
    public abstract Promise<Object, com.braunster.chatsdk.b.a, Void> a(BThread thread);

    /**
     * Makes (or finds) the room of the current user with these users.
     */
    public abstract Promise<BThreadBean, com.braunster.chatsdk.b.a, Void> a(Context context, List<BUser> users);

    /**
     * Sends a stored message; resolves with it.
     */
    public abstract Promise<BMessage, com.braunster.chatsdk.b.a, Void> b(BMessage message);

    /**
     * The same as b(message).
     */
    public Promise<BMessage, com.braunster.chatsdk.b.a, Void> sendMessage(BMessage message) {
        return b(message);
    }

    /**
     * The event manager.
     */
    public abstract com.braunster.chatsdk.network.events.a c();

    /**
     * A map of the keys to the values.
     */
    public static Map<String, Object> a(String[] keys, Object... values) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], values[i]);
        }
        return map;
    }

    /**
     * The signed-in user.
     */
    public abstract BUser a();
}
