// Stand-in for the chat SDK (com.braunster.chatsdk): the network manager holding the adapter in use.
package com.braunster.chatsdk.network;

import android.content.Context;

public class d {
    private static d instance;
    private a adapter;

    /**
     * Makes the manager once.
     */
    public static synchronized void a(Context context, boolean debug) {
        if (instance == null) {
            instance = new d();
        }
    }

    public static synchronized d a() {
        if (instance == null) {
            instance = new d();
        }
        return instance;
    }

    /**
     * Sets the adapter in use.
     */
    public void a(a adapter) {
        this.adapter = adapter;
    }

    /**
     * The adapter in use, or null.
     */
    public a b() {
        return adapter;
    }
}
