package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.net.ApiResponse;

/**
 * Receives the answer of NotificationAction.fetch on the main thread.
 */
public interface ResponseCallback {
    /**
     * response is null when the web API could not be reached.
     */
    void onResponse(ApiResponse response);
}
