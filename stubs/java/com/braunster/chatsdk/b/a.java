// Stand-in for the chat SDK (com.braunster.chatsdk): an error of a chat call.
package com.braunster.chatsdk.b;

public class a {
    /** The message. */
    public String c;

    public a(String message) {
        this.c = message;
    }
}
