/*
 * Hands a get_topic result back to CreateTopicActivity by passing the response map to showTopic.
 */
package com.syledor.tapatalkpro.activity.forum;

import com.syledor.tapatalkpro.net.EngineResponse;

import java.util.HashMap;

final class TopicResponseListener implements
        com.syledor.tapatalkpro.activity.forum.home.forumlist.ResponseListener {
    final CreateTopicActivity activity;

    TopicResponseListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(EngineResponse engineResponse) {
        String method = engineResponse.getMethod();
        // Only a successful "get_topic" response is shown. Other methods and failures are dropped.
        if (engineResponse.isSuccess() && method.equals("get_topic")) {
            // The cast expects a successful get_topic response to carry a HashMap; any other type
            // throws ClassCastException here.
            HashMap map = (HashMap) engineResponse.getResponse();
            activity.showTopic(map);
        }
    }
}
