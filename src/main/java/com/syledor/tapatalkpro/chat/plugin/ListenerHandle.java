/*
 * Ties one Listener to the URL string it was attached at, so it can later be taken off by URL
 * alone. The Listener funnels value events and child added or changed events into the one
 * callback, and all of them stop once detach sets the shared flag. Removal, move and cancellation
 * events are ignored.
 */
package com.syledor.tapatalkpro.chat.plugin;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

/**
 * A listener that hands values and added or changed children to its callback until it is detached from the
 * place named by its URL.
 */
public final class ListenerHandle {
    private final String queryInfo;
    private final Listener listener;
    /**
     * Volatile because detach may run on another thread than the one delivering events; once true
     * it is never reset, so re-adding getListener() delivers nothing.
     */
    private volatile boolean detached;

    private ListenerHandle(ListenerCallback callback, String queryInfo) {
        this.queryInfo = queryInfo;
        listener = new Listener(callback);
    }

    public static ListenerHandle create(ListenerCallback callback, String queryInfo) {
        return new ListenerHandle(callback, queryInfo);
    }

    public Listener getListener() {
        return listener;
    }

    /**
     * Takes the listener off the place (and every query of it); later callbacks are dropped.
     */
    public void detach() {
        // Set before the listener is removed, so events already on their way are dropped as well.
        detached = true;
        Firebase ref = new Firebase(queryInfo);
        // Removed both ways, since the same object may have been added as a value listener or as a
        // child listener.
        ref.removeEventListener((ValueEventListener) listener);
        ref.removeEventListener((ChildEventListener) listener);
    }

    public final class Listener implements ValueEventListener, ChildEventListener {
        private final ListenerCallback callback;

        Listener(ListenerCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onDataChange(DataSnapshot snapshot) {
            if (!detached) {
                callback.onData(snapshot);
            }
        }

        @Override
        public void onChildAdded(DataSnapshot snapshot, String previousKey) {
            // A child event hands the child's snapshot, not the whole place, to the callback.
            onDataChange(snapshot);
        }

        @Override
        public void onChildChanged(DataSnapshot snapshot, String previousKey) {
            onDataChange(snapshot);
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
    }
}
