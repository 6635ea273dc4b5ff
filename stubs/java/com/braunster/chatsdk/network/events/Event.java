// Stand-in for the chat SDK (com.braunster.chatsdk): an event that listens for chat changes.
package com.braunster.chatsdk.network.events;

import com.braunster.chatsdk.dao.BMessage;

public class Event {
    private final String tag;
    private final String entityId;

    public Event(String tag, String entityId) {
        this.tag = tag;
        this.entityId = entityId;
    }

    /**
     * The tag.
     */
    public String b() {
        return tag;
    }

    /**
     * The id of the entity (a thread) it listens to.
     */
    public String c() {
        return entityId;
    }

    /**
     * Stops it.
     */
    public void a() {
    }

    /**
     * A message came.
     */
    public boolean a(BMessage message) {
        return false;
    }

    /**
     * The kinds of change an event is told of.
     */
    public enum Type {
        ThreadEvent, FollwerEvent, UserDetailsEvent, MessageEvent, ThreadAddedEvent, OnlineChangeEvent,
        FriendsChangeEvent, BlockedChangedEvent
    }
}
