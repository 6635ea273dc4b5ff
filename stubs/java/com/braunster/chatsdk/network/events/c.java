// Stand-in for the chat SDK (com.braunster.chatsdk): an event told of changes by their type.
package com.braunster.chatsdk.network.events;

public class c extends Event {

    public c(String tag, String entityId) {
        super(tag, entityId);
    }

    /**
     * A change of that type to the entity of that id.
     */
    public void a(Event.Type type, String entityId) {
    }

    /**
     * A change of that type.
     */
    public void a(Event.Type type) {
    }
}
