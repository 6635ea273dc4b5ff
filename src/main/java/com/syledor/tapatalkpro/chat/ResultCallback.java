/*
 * One callback with a success flag; a failure carries no reason or error.
 */
package com.syledor.tapatalkpro.chat;

/**
 * Hears whether a chat request succeeded.
 */
public interface ResultCallback {
    void onResult(boolean success);
}
