/*
 * Callback for the forum loader that, on success, stores the list on the activity and hands that
 * same list to loadForums.
 */
package com.syledor.tapatalkpro.activity.forum;

import com.syledor.tapatalkpro.action.callback.ForumLoadListener;
import com.syledor.tapatalkpro.bean.Forum;

import java.util.ArrayList;

final class ForumsLoadedListener implements ForumLoadListener {
    final CreateTopicActivity activity;

    ForumsLoadedListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onForumsLoaded(ArrayList<Forum> forums) {
        // A null or empty result leaves the previous forum list untouched. Failure callbacks are
        // ignored.
        if (forums != null && forums.size() > 0) {
            // Stored first, so loadForums gets the same list object that activity.forums now
            // holds.
            activity.forums = forums;
            activity.loadForums(activity.forums);
        }

    }

    @Override
    public final void onForumsFailed(ArrayList<Forum> forums) {
    }
}
