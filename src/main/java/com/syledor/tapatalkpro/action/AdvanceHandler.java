package com.syledor.tapatalkpro.action;

/**
 * Receives the result of ForumRefreshAction.refresh.
 */
public interface AdvanceHandler {
    /**
     * newPostCount: the forum's topics with new posts; 0 when the forum could not be reached.
     */
    void onNewPostNotifyFinish(int newPostCount);
}
