// Stand-in for the chat SDK (com.braunster.chatsdk): an event of the app that hears every message.
package com.braunster.chatsdk.network.events;

public class b extends Event {

    public b(String tag) {
        super(tag, null);
    }
}
