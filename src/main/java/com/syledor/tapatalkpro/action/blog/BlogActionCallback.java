package com.syledor.tapatalkpro.action.blog;

/**
 * Receives the answer of a blog request on the main thread.
 */
public interface BlogActionCallback {
    /**
     * result is the answer's JSONObject, or null when the request failed.
     */
    void onResult(Object result);
}
