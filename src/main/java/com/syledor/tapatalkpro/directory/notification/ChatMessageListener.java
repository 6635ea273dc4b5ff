/*
 * Filters incoming chat messages: a message with no thread is dropped, and each other message
 * starts its own MessageUpdateTask with the fragment.
 */
package com.syledor.tapatalkpro.directory.notification;

import com.braunster.chatsdk.dao.BMessage;

/**
 * Hands each chat message that comes to the message list, which updates or adds its room's row.
 */
final class ChatMessageListener extends com.braunster.chatsdk.network.events.b {
    private NotificationFragment fragment;

    /**
     * The tag is passed to the superclass unchanged.
     */
    ChatMessageListener(NotificationFragment fragment, String tag) {
        super(tag);
        this.fragment = fragment;
    }

    @Override
    public boolean a(BMessage message) {
        if (message.getThread() != null) {
            new MessageUpdateTask(fragment, message).execute();
        }
        // Returns false whether or not a task was started.
        return false;
    }
}
