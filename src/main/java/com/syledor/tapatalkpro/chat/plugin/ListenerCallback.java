package com.syledor.tapatalkpro.chat.plugin;

import com.firebase.client.DataSnapshot;

/**
 * The work done with what a listened place holds.
 */
public interface ListenerCallback {

    /**
     * The place's value, or a child added or changed.
     */
    void onData(DataSnapshot snapshot);
}
