/*
 * Requests get_topics with type unread on the forum's API and reads the answer's total as the
 * count of topics with new posts.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tools.net.JsonObjectReader;
import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;

import org.json.JSONObject;

/**
 * Counts a forum's topics with new posts (its unread topics) through the forum's API.
 */
public final class ForumRefreshAction {
    private ForumStatus forumStatus;
    private Activity activity;

    public ForumRefreshAction(ForumStatus forumStatus, Activity activity) {
        this.forumStatus = forumStatus;
        this.activity = activity;
    }

    /**
     * Keeps the count in the ForumStatus and reports it.
     */
    public void refresh(final AdvanceHandler handler) {
        new TapatalkAjaxAction(activity).a(forumStatus.getMethodUrl("get_topics", "type", "unread"), new ResponseListener() {
            @Override
            public void onResponse(Object result) {
                // total is read through JsonObjectReader, so a missing field gives the reader's
                // default.
                int count = new JsonObjectReader((JSONObject) result).getInt("total");
                // The count is written to the ForumStatus before the handler runs, so a handler
                // that reads the status sees the new value.
                forumStatus.setNewPostCount(count);
                handler.onNewPostNotifyFinish(count);
            }
        });
    }
}
