/*
 * Sends a single mark_all_as_read call through TapatalkAjaxAction, using the ForumStatus method
 * URL and the given Context.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;

/**
 * Marks every topic of a forum read for the signed-in user, on the forum's API.
 */
public final class ForumReadMarker {
    private ForumStatus forumStatus;
    private Context context;

    public ForumReadMarker(ForumStatus forumStatus, Context context) {
        this.forumStatus = forumStatus;
        this.context = context;
    }

    /**
     * Nothing is reported.
     */
    public void markAllRead() {
        // The listener ignores its result, so the caller learns neither success nor failure and
        // nothing is refreshed here.
        new TapatalkAjaxAction(context).a(forumStatus.getMethodUrl("mark_all_as_read"), new ResponseListener() {
            @Override
            public void onResponse(Object result) {
            }
        });
    }
}
