// Stand-in for the chat SDK (com.braunster.chatsdk): the base of the event manager.
package com.braunster.chatsdk.network.events;

import android.os.Handler;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;

import org.jdeferred.Deferred;

public abstract class a {

    /**
     * Listens to the messages of a thread (of a type); deferred may be null.
     */
    public abstract void a(String threadId, String type, Deferred<BThread, Void, Void> deferred);

    /**
     * Adds an event, replacing one of the same tag.
     */
    public abstract void a(Event event);

    /**
     * Removes the event of that tag; whether there was one.
     */
    public abstract boolean e(String tag);

    /**
     * The handler that hands notices to the events.
     */
    public abstract Handler a();

    /**
     * Stops listening for the user (who logs out) and forgets all events.
     */
    public abstract void a(BUser user);

    /**
     * Listens to the user's meta.
     */
    public abstract void a(String userId, Deferred<Void, Void, Void> deferred);

    /**
     * Stops listening to the user's meta.
     */
    public abstract void a(String userId);

    /**
     * Listens to the users of a thread (of a type).
     */
    public abstract void a(String threadId, String type);

    /**
     * Stops listening to the users of a thread.
     */
    public abstract void b(String threadId);

    /**
     * Stops listening to the messages of a thread.
     */
    public abstract void c(String threadId);

    /**
     * Listens to the meta of a thread (of a type).
     */
    public abstract void b(String threadId, String type, Deferred<BThread, Void, Void> deferred);

    /**
     * Stops listening to the meta of a thread.
     */
    public abstract void d(String threadId);
}
