package com.syledor.tapatalkpro.forum.home.people;

import com.syledor.tapatalkpro.action.ForumSearchListener;
import com.syledor.tapatalkpro.bean.ForumSearchResult;
import com.syledor.tapatalkpro.util.UserInfoFetcher;

/**
 * Passes the expert search results to UserInfoFetcher, and ExpertUsersCallback appends them to
 * expertUsers. A null result or null data leaves experts unloaded.
 */
final class ExpertSearchCallback implements ForumSearchListener {
    final PeopleOnlineFragment outer;

    ExpertSearchCallback(PeopleOnlineFragment outer) {
        this.outer = outer;
    }

    @Override
    public final void onForumSearchResult(ForumSearchResult result) {
        if (result != null && result.getData() != null) {
            new UserInfoFetcher(outer.activity, this.outer.forumStatus).fetch(result.getData(), new ExpertUsersCallback(this.outer));
        }
    }
}
