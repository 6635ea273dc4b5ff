/*
 * Two callbacks with no arguments, so a failure carries no reason.
 */
package com.syledor.tapatalkpro.chat;

/**
 * Hears whether ChatManager signed in to the chat backend.
 */
public interface ChatLoadListener {
    void onSuccess();

    void onFailure();
}
