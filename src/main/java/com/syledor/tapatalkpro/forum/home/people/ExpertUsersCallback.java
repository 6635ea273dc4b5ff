/*
 * Receives the expert profiles that UserInfoFetcher loads for ExpertSearchCallback and merges them
 * into the people screen. onUsersLoaded and onMoreUsersLoaded do the same work: they append every
 * user to outer.expertUsers, set expertsLoaded, stop the swipe spinner and progress view, and give
 * the adapter all three lists with both totals. onEmpty changes nothing.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.view.View;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.UserListCallback;

import java.util.List;

final class ExpertUsersCallback implements UserListCallback {
    final PeopleOnlineFragment outer;

    ExpertUsersCallback(PeopleOnlineFragment outer) {
        this.outer = outer;
    }

    @Override
    public final void onUsersLoaded(List<UserBean> users) {
        // users is read without a null check, so the fetcher must deliver a list; appending rather
        // than replacing means each delivery adds to whatever expertUsers already holds.
        for (int i = 0; i < users.size(); i++) {
            outer.expertUsers.add(users.get(i));
        }
        // expertsLoaded is what loadUsersPage and loadOnlineUsers check before adding the loading
        // footer below the experts on an initial load.
        outer.expertsLoaded = true;
        if (outer.swipeRefresh != null) {
            outer.swipeRefresh.setRefreshing(false);
        }
        outer.progressView.setVisibility(View.GONE);
        // The online and member lists are passed along too, so the adapter redraws from everything
        // the other callbacks have gathered so far, not from the experts alone.
        outer.adapter.setUsers(outer.expertUsers, outer.advancedUsers, outer.pagedUsers, outer.totalCount, outer.pagedTotal, outer.canWhoOnline);
        outer.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onMoreUsersLoaded(List<UserBean> users) {
        for (int i = 0; i < users.size(); i++) {
            outer.expertUsers.add(users.get(i));
        }
        outer.expertsLoaded = true;
        if (outer.swipeRefresh != null) {
            outer.swipeRefresh.setRefreshing(false);
        }
        outer.progressView.setVisibility(View.GONE);
        outer.adapter.setUsers(outer.expertUsers, outer.advancedUsers, outer.pagedUsers, outer.totalCount, outer.pagedTotal, outer.canWhoOnline);
        outer.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onEmpty(List<UserBean> users) {
    }
}
