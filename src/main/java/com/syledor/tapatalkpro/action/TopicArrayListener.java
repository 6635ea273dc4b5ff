/*
 * Receives topics parsed by TopicFeedAction.loadFeed, or null when the reply is null or parsing
 * fails.
 */
package com.syledor.tapatalkpro.action;

import java.util.ArrayList;

public interface TopicArrayListener {
    void onTopicsLoaded(ArrayList<Object> topics);
}
