package com.syledor.tapatalkpro.chat.request;

/**
 * Hears whether the web API carried out a moderator's action on a room member.
 */
public interface ModeratorCallback {
    /**
     * success is false when the web API refused the action or could not be reached.
     */
    void onResult(boolean success);
}
