package com.syledor.tapatalkpro.chat.request;

import com.syledor.tapatalkpro.net.ApiResponse;

/**
 * Receives a page of a room's members.
 */
public interface MemberListCallback {
    /**
     * response is null when the web API could not be reached.
     */
    void onResult(ApiResponse response);
}
