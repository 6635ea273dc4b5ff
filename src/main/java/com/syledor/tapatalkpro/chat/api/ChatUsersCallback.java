package com.syledor.tapatalkpro.chat.api;

import com.syledor.tapatalkpro.net.ApiResponse;

/**
 * Receives the answer of ChatUsersRequest.
 */
public interface ChatUsersCallback {
    /**
     * response is null when the web API could not be reached.
     */
    void onResult(ApiResponse response);
}
