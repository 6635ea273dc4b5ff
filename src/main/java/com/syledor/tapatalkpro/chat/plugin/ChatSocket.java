package com.syledor.tapatalkpro.chat.plugin;

import com.braunster.chatsdk.network.a;

/**
 * A chat backend that holds a connection to the realtime database.
 */
public abstract class ChatSocket extends a {

    /**
     * Closes the connection to the database.
     */
    public abstract void disconnect();
}
