/*
 * Receives the profiles UserInfoFetcher loads for a slice of online users. Both load methods
 * append every user to outer.advancedUsers, clear loading, mark the online users loaded and redraw
 * through refreshAdapter(false); onEmpty changes nothing.
 */
package com.syledor.tapatalkpro.forum.home.people;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.UserListCallback;

import java.util.List;

final class OnlineUsersCallback implements UserListCallback {
    final PeopleOnlineFragment outer;

    OnlineUsersCallback(PeopleOnlineFragment outer) {
        this.outer = outer;
    }

    @Override
    public final void onUsersLoaded(List<UserBean> users) {
        for (int i = 0; i < users.size(); i++) {
            outer.advancedUsers.add(users.get(i));
        }
        // loading is cleared here rather than in OnlineUsersResultCallback, because that callback
        // returns early and leaves the flag set while the profiles are still being fetched.
        outer.loading = false;
        outer.advancedLoaded = true;
        outer.refreshAdapter(false);
    }

    @Override
    public final void onMoreUsersLoaded(List<UserBean> users) {
        for (int i = 0; i < users.size(); i++) {
            outer.advancedUsers.add(users.get(i));
        }
        outer.loading = false;
        outer.advancedLoaded = true;
        outer.refreshAdapter(false);
    }

    @Override
    public final void onEmpty(List<UserBean> users) {
    }
}
