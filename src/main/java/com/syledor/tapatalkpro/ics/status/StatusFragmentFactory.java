/*
 * Builds the conversations page for a forum by handing ForumMessageListFragment the status, the
 * get_conversations method name and the page's title resource.
 */
package com.syledor.tapatalkpro.ics.status;

import android.support.v4.app.Fragment;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.pm.ForumMessageListFragment;
import com.tapatalk.golfwrxcomforums.R;

/**
 * Makes the page of a forum's conversations.
 */
public final class StatusFragmentFactory {

    /**
     * The signed-in user's conversations, from the forum API's get_conversations.
     */
    public static Fragment newInstance(ForumStatus forumStatus) {
        return ForumMessageListFragment.newInstance(forumStatus, "get_conversations", R.string.forum_conversations);
    }
}
