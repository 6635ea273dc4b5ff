/*
 * Receives the parsed page from TopicFeedAction.loadTopicsPage. Each list may be null on its own,
 * and a null reply gives all nulls, 0 and false.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

/**
 * Interface used to return results from asynchronous tasks.
 */
public interface TopicsLoadListener {
    void onFeedLoaded(ArrayList<TapatalkForum> recommendForums, ArrayList<TapatalkForum> tapatalkForums, ArrayList<Object> topics, ArrayList<InterestTag> interestTags, int unreadCount, boolean rebuildFeed);
}
