package com.syledor.tapatalkpro.chat.request;

/**
 * Hears whether the web API accepted a change of a chat room.
 */
public interface ChatCallback {
    /**
     * success is false when the web API refused the change or could not be reached.
     */
    void onResult(boolean success);
}
