/*
 * Static helper with no state that builds a ForumMenuActivity intent carrying the forum status and
 * page type, then starts it from the given activity.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Opens a forum's private messages.
 */
public final class MessageNavigator {

    /**
     * The inbox of a forum without conversations: ForumMenuActivity's page 233.
     */
    public static void openInbox(Activity activity, ForumStatus forumStatus) {
        Intent intent = new Intent(activity, ForumMenuActivity.class);
        intent.putExtra("forumstatus", forumStatus);
        intent.putExtra("page_type", 233);
        // Started without a request code, so no result comes back.
        activity.startActivity(intent);
    }
}
