/*
 * Fetches get_topic for one chosen sub-forum. It adapts the raw network callback to the forumlist
 * ResponseListener by wrapping the JSON in an EngineResponse.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.content.Context;

import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.TapatalkAjaxAction;

import org.json.JSONObject;

/**
 * A sub-forum picked to post in, and what its forum says about it.
 */
public class ForumSelector {
    private ForumStatus forumStatus;
    private Context context;
    private Forum forum;

    public ForumSelector(ForumStatus forumStatus, Context context, Forum forum) {
        this.forumStatus = forumStatus;
        this.context = context;
        this.forum = forum;
    }

    /**
     * Asks for the sub-forum's get_topic (its topics, prefixes and permissions); the listener gets
     * the answer, or a failed response without one.
     */
    public void loadTopic(final ResponseListener listener) {
        // forum_id comes from the forum given at construction, so one selector always asks about
        // the same sub-forum.
        new TapatalkAjaxAction(context).a(forumStatus.getMethodUrl("get_topic", "forum_id", forum.getId()),
                new com.syledor.tools.net.ResponseListener() {
                    @Override
                    public void onResponse(Object result) {
                        // The raw result is cast to JSONObject. The method name get_topic lets
                        // listeners such as TopicResponseListener match on it.
                        listener.onResponse(new EngineResponse("get_topic", (JSONObject) result));
                    }
                });
    }
}
