package com.syledor.tapatalkpro.chat.plugin;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.network.events.Event;
import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.Query;
import com.syledor.tapatalkpro.chat.plugin.wrapper.MessageWrapper;

import org.jdeferred.Deferred;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Listens to the messages of the rooms asked for, stores each new one and hands it to the events
 * of its room (on the main thread, where the database's callbacks come).
 */
final class ChatEventManager extends com.braunster.chatsdk.network.events.a {
    private final Map<String, Event> events = new ConcurrentHashMap<String, Event>();
    private final Map<String, Boolean> rooms = new ConcurrentHashMap<String, Boolean>();

    /**
     * Listens from the newest stored message of the room on; once a room.
     */
    @Override
    public void a(final String threadId, String type, Deferred<BThread, Void, Void> deferred) {
        if (rooms.put(threadId, true) == null) {
            final BThread thread = DaoCore.a(BThread.class, threadId);
            List<BMessage> newest = thread.getMessagesWithOrder(1, 1);
            Query query = FirebaseRefs.roomRef(threadId, type).child("messages").orderByPriority();
            if (!newest.isEmpty()) {
                query = query.startAt(newest.get(0).getDate().getTime() + 1);
            }
            query.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot snapshot, String previousKey) {
                    MessageWrapper wrapper = MessageWrapper.fromSnapshot(snapshot, snapshot.getKey());
                    wrapper.setDeliveryState(0);
                    wrapper.getModel().setThread(thread);
                    DaoCore.c(wrapper.getModel());
                    for (Event event : events.values()) {
                        if (threadId.equals(event.c())) {
                            event.a(wrapper.getModel());
                        }
                    }
                }

                @Override
                public void onChildChanged(DataSnapshot snapshot, String previousKey) {
                }

                @Override
                public void onChildRemoved(DataSnapshot snapshot) {
                }

                @Override
                public void onChildMoved(DataSnapshot snapshot, String previousKey) {
                }

                @Override
                public void onCancelled(FirebaseError error) {
                }
            });
        }
        if (deferred != null) {
            deferred.resolve(null);
        }
    }

    @Override
    public void a(Event event) {
        Event old = events.put(event.b(), event);
        if (old != null) {
            old.a();
        }
    }

    @Override
    public boolean e(String tag) {
        Event event = events.remove(tag);
        if (event != null) {
            event.a();
        }
        return event != null;
    }
}
