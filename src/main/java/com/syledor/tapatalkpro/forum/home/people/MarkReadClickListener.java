/*
 * Confirm-button listener for the mark-entire-forum-read dialog. It marks the whole forum read
 * through a new ForumReadMarker, which it keeps in outer.forumMarker, clears the new-post state on
 * forumStatus and redraws the adapter if one exists.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.activity.forum.home.forumlist.ForumReadMarker;

final class MarkReadClickListener implements DialogInterface.OnClickListener {
    final PeopleOnlineFragment outer;

    MarkReadClickListener(PeopleOnlineFragment outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        outer.forumMarker = new ForumReadMarker(outer.forumStatus, outer.activity);
        outer.forumMarker.markAllRead();
        outer.forumStatus.cleanNewPost();
        if (outer.adapter != null) {
            outer.adapter.notifyDataSetChanged();
        }
    }
}
