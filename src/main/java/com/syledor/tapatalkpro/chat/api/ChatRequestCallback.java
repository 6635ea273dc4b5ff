package com.syledor.tapatalkpro.chat.api;

import com.syledor.tapatalkpro.net.ApiResponse;

/**
 * Receives the answer of ChatRequest.
 */
public interface ChatRequestCallback {
    /**
     * response is null when the web API could not be reached.
     */
    void onResponse(ApiResponse response);
}
