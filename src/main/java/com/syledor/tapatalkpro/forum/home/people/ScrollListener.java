/*
 * Requests the next page when the list is scrolled to its end. Logged-in users on forums that
 * allow who's-online page through online users, capped by totalCount. Everyone else pages through
 * the member list, capped by pagedTotal. Before each request it sets loading and increments page,
 * then shows the loading footer if none is attached.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.widget.AbsListView;

final class ScrollListener implements AbsListView.OnScrollListener {
    final PeopleOnlineFragment outer;

    ScrollListener(PeopleOnlineFragment outer) {
        this.outer = outer;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    // Loads the next page once the last item becomes visible.
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Example: firstVisibleItem 30 and visibleItemCount 10 with totalItemCount 40 give 40,
        // which counts as reaching the end.
        int index = firstVisibleItem + visibleItemCount;
        if (outer.forumStatus.isLogin()) {
            if (outer.canWhoOnline) {
                // Every condition must hold: at the end, idle, fewer online users shown than
                // totalCount, and neither endReached nor pageEmpty set.
                if (index == totalItemCount && !outer.loading
                        && outer.advancedUsers.size() < outer.totalCount
                        && !outer.endReached && outer.forumStatus.isLogin()
                        && !outer.pageEmpty) {
                    // loading is set before the request so later onScroll calls during the same
                    // scroll cannot start a second one.
                    outer.loading = true;
                    outer.page += 1;
                    outer.loadOnlineUsers(true);
                    // The footer is attached only if none is present, to avoid adding it twice.
                    if (outer.listView.getFooterViewsCount() == 0) {
                        try {
                            outer.listView.addFooterView(outer.footerView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            else {
                // Member paging also requires expertsEnded to be false and pagedUsers to be below
                // pagedTotal.
                if (!outer.pageEmpty && !outer.endReached
                        && !outer.expertsEnded && !outer.loading
                        && index == totalItemCount
                        && outer.pagedUsers.size() < outer.pagedTotal) {
                    outer.loading = true;
                    outer.page += 1;
                    outer.loadUsersPage(true);
                    if (outer.listView.getFooterViewsCount() == 0) {
                        try {
                            outer.listView.addFooterView(outer.footerView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }
        else {
            // Logged-out users always page through the member list, under the same conditions.
            if (!outer.pageEmpty && !outer.endReached && !outer.expertsEnded
                    && !outer.loading && index == totalItemCount
                    && outer.pagedUsers.size() < outer.pagedTotal) {
                outer.loading = true;
                outer.page += 1;
                outer.loadUsersPage(true);
                if (outer.listView.getFooterViewsCount() == 0) {
                    try {
                        outer.listView.addFooterView(outer.footerView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
