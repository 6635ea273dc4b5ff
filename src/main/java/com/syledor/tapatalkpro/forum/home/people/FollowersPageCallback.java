/*
 * Handles one member-list page requested by loadUsersPage. It drops the loading footer, then on a
 * successful non-empty page appends the users to pagedUsers and records the overall total the
 * first time. On an empty or failed page it marks paging finished instead. Each path then stops
 * both spinners, refreshes the adapter and finally clears outer.loading, which lets ScrollListener
 * request the next page.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.view.View;

import com.syledor.tapatalkpro.bean.ForumSearchResult;
import com.syledor.tapatalkpro.action.UserListListener;
import com.syledor.tapatalkpro.bean.UserBean;

import java.util.List;

final class FollowersPageCallback implements UserListListener {
    final PeopleOnlineFragment outer;

    FollowersPageCallback(PeopleOnlineFragment outer) {
        this.outer = outer;
    }

    @Override
    public final void onUserListResult(ForumSearchResult result) {
        // Clears expertsEnded, one of the flags ScrollListener requires to be false before it asks
        // for another member page.
        if (outer.expertsEnded) {
            outer.expertsEnded = false;
        }
        // Footer removal errors are only printed, so the page result is still applied even if the
        // footer is in an odd state.
        try {
            if (outer.listView.getFooterViewsCount() > 0) {
                outer.listView.removeFooterView(outer.footerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result != null && result.isSuccess()) {
            List<UserBean> users = result.getData();
            if (users != null && users.size() > 0) {
                // The total is taken from the first non-empty page only; totals on later pages are
                // ignored.
                if (!outer.totalKnown) {
                    outer.totalKnown = true;
                    // pagedTotal bounds scrolling: ScrollListener asks for more only while
                    // pagedUsers.size() < pagedTotal. Example: total 45 with pageSize 20 stops
                    // after pages of 20, 20 and 5.
                    outer.pagedTotal = result.getTotal();
                }
                for (int i = 0; i < users.size(); i++) {
                    outer.pagedUsers.add(users.get(i));
                }
                outer.pagedLoaded = true;
                if (outer.swipeRefresh != null) {
                    outer.swipeRefresh.setRefreshing(false);
                }
                outer.progressView.setVisibility(View.GONE);
                outer.adapter.setUsers(outer.expertUsers, outer.advancedUsers, outer.pagedUsers, outer.totalCount, outer.pagedTotal, outer.canWhoOnline);
                outer.adapter.notifyDataSetChanged();
                // A page with users clears pageEmpty so that scroll paging can continue.
                outer.pageEmpty = false;
            } else {
                // An empty page sets both endReached and pageEmpty, either of which stops
                // ScrollListener from asking for another member page.
                outer.pagedLoaded = true;
                outer.endReached = true;
                outer.pageEmpty = true;
                if (outer.swipeRefresh != null) {
                    outer.swipeRefresh.setRefreshing(false);
                }
                outer.progressView.setVisibility(View.GONE);
                outer.adapter.setUsers(outer.expertUsers, outer.advancedUsers, outer.pagedUsers, outer.totalCount, outer.pagedTotal, outer.canWhoOnline);
                outer.adapter.notifyDataSetChanged();
            }
        } else {
            outer.pagedLoaded = true;
            outer.endReached = true;
            outer.pageEmpty = true;
            if (outer.swipeRefresh != null) {
                outer.swipeRefresh.setRefreshing(false);
            }
            outer.progressView.setVisibility(View.GONE);
            outer.adapter.setUsers(outer.expertUsers, outer.advancedUsers, outer.pagedUsers, outer.totalCount, outer.pagedTotal, outer.canWhoOnline);
            outer.adapter.notifyDataSetChanged();
        }
        // loading is cleared last, after every branch, so no new scroll request can start while
        // this result is still being applied.
        outer.loading = false;
    }
}
