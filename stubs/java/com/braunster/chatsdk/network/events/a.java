// Stand-in for the chat SDK (com.braunster.chatsdk): the base of the event manager.
package com.braunster.chatsdk.network.events;

import com.braunster.chatsdk.dao.BThread;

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
}
