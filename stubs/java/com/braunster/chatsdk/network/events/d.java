// Stand-in for the chat SDK (com.braunster.chatsdk): an event that listens for the messages of a thread.
package com.braunster.chatsdk.network.events;

import com.braunster.chatsdk.dao.BMessage;

public abstract class d extends Event {

    public d(String tag, String threadEntityId) {
        super(tag, threadEntityId);
    }

    @Override
    public abstract boolean a(BMessage message);
}
