/*
 * Callback type for forum API answers; TopicResponseListener implements it and
 * ForumSelector.loadTopic feeds it.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import com.syledor.tapatalkpro.net.EngineResponse;

/**
 * Receives the answer of a forum API method on the main thread.
 */
public interface ResponseListener {
    void onResponse(EngineResponse engineResponse);
}
