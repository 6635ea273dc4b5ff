package com.syledor.tapatalkpro.forum.pm;

import android.support.v4.app.Fragment;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.tapatalk.golfwrxcomforums.R;

/**
 * Makes the page of a forum's private messages.
 */
public final class PmFragmentFactory {

    /**
     * The signed-in user's inbox, from the forum API's get_inbox.
     */
    public static Fragment newInstance(ForumStatus forumStatus) {
        return ForumMessageListFragment.newInstance(forumStatus, "get_inbox", R.string.forum_messages);
    }
}
