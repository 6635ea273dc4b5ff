package com.syledor.tapatalkpro.chat.api;

/**
 * Receives the token of FirebaseTokenRequest.
 */
public interface FirebaseTokenCallback {
    /**
     * token is "" when none could be had.
     */
    void onToken(String token);
}
