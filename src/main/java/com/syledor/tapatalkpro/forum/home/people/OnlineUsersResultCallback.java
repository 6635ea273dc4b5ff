/*
 * Handles the online-users response and decides what the people screen shows next. A successful
 * response with users records totalCount on the first response of a load, stores the list and
 * passes it to paginateOnlineUsers, whose profile fetch ends in OnlineUsersCallback. If the first
 * response of a load has no users, fails or is null, it falls back: tablets show the adapter's
 * empty online state and phones request the member list instead. A later response in those cases
 * only removes the footer and, for a scroll request, steps page back by one. A null response also
 * turns canWhoOnline off.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.view.View;

import com.syledor.tapatalkpro.action.OnlineUsersListener;
import com.syledor.tapatalkpro.bean.OnlineUsersResult;

final class OnlineUsersResultCallback implements OnlineUsersListener {
    final PeopleOnlineFragment outer;
    /**
     * True for requests that ScrollListener started after it had already incremented page; the
     * failure branches decrement page to undo that.
     */
    final boolean loadMore;

    OnlineUsersResultCallback(PeopleOnlineFragment outer, boolean loadMore) {
        this.outer = outer;
        this.loadMore = loadMore;
    }

    @Override
    public final void onResult(OnlineUsersResult result) {
        if (result != null) {
            if (result.isSuccess()) {
                // countLoaded is false until the first response after onActivityCreated or
                // refresh(), since refresh() resets it; that response is the one treated as the
                // first page.
                boolean firstPage = !outer.countLoaded;
                if (firstPage) {
                    // totalCount bounds scroll paging: ScrollListener asks for more online users
                    // only while advancedUsers.size() < totalCount.
                    outer.totalCount = result.getTotalCount();
                    outer.countLoaded = true;
                }
                outer.listView.setVisibility(View.VISIBLE);
                // The old list is emptied before the response's own list replaces the reference
                // below.
                outer.onlineUsers.clear();
                if (result.getUsers() != null) {
                    if (result.getUsers().size() > 0) {
                        try {
                            if (outer.listView.getFooterViewsCount() > 0) {
                                outer.listView.removeFooterView(outer.footerView);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Paging ends at once when this first page of a forum that pages its online
                        // users already holds every one. Example: totalCount 12 with 12 users returned.
                        if (!(loadMore || result.getUsers().size() != outer.totalCount) && outer.forumStatus.isAdvancedOnlineUsers()) {
                            outer.endReached = true;
                        }
                        // paginateOnlineUsers slices or forwards onlineUsers, so it must see this
                        // response's list.
                        outer.onlineUsers = result.getUsers();
                        outer.paginateOnlineUsers();
                        outer.pageEmpty = false;
                        // loading stays set until OnlineUsersCallback has the page's profiles.
                        return;
                    } else {
                        // First response with an empty list: nothing is online, so tablets show
                        // the empty state and phones switch to the member list.
                        if (firstPage) {
                            outer.countLoaded = true;
                            outer.advancedLoaded = true;
                            if (outer.isTablet) {
                                outer.loading = false;
                                outer.refreshAdapter(true);
                            }
                            else {
                                outer.loadUsersPage(false);
                            }
                        } else if (outer.listView.getFooterViewsCount() > 0) {
                            try {
                                outer.listView.removeFooterView(outer.footerView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        outer.advancedLoaded = true;
                        outer.pageEmpty = true;
                        // Example: page 3 arrives empty, so page returns to 2 and endReached plus
                        // pageEmpty stop further online scroll requests.
                        if (loadMore) {
                            outer.endReached = true;
                            outer.page--;
                        }
                    }
                } else {
                    // A missing user list goes through the same fallback as an empty one.
                    if (firstPage) {
                        outer.countLoaded = true;
                        outer.advancedLoaded = true;
                        if (outer.isTablet) {
                            outer.loading = false;
                            outer.refreshAdapter(true);
                        }
                        else {
                            outer.loadUsersPage(false);
                        }
                    } else if (outer.listView.getFooterViewsCount() > 0) {
                        try {
                            outer.listView.removeFooterView(outer.footerView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Unlike the empty-list case, endReached and pageEmpty are left alone here, so
                    // the next scroll to the end may request the same page again.
                    outer.advancedLoaded = true;
                    if (loadMore) {
                        outer.page--;
                    }
                }
            } else {
                // A response that reports failure is handled the same way as a missing user list.
                if (!outer.countLoaded) {
                    outer.countLoaded = true;
                    outer.advancedLoaded = true;
                    if (outer.isTablet) {
                        outer.loading = false;
                        outer.refreshAdapter(true);
                    }
                    else {
                        outer.loadUsersPage(false);
                    }
                } else if (outer.listView.getFooterViewsCount() > 0) {
                    try {
                        outer.listView.removeFooterView(outer.footerView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                outer.advancedLoaded = true;
                if (loadMore) {
                    outer.page--;
                }
            }
            // Every non-returning success or failure path ends here, stopping the spinner and
            // clearing loading.
            if (outer.swipeRefresh != null) {
                outer.swipeRefresh.setRefreshing(false);
            }
            outer.loading = false;
        } else {
            // A null response on the first load also sets canWhoOnline to false, so later
            // refreshes and scrolling use the member list.
            if (!outer.countLoaded) {
                outer.countLoaded = true;
                outer.canWhoOnline = false;
                outer.advancedLoaded = true;
                if (outer.isTablet) {
                    outer.loading = false;
                    outer.refreshAdapter(true);
                }
                else {
                    outer.loadUsersPage(false);
                }
            } else if (outer.listView.getFooterViewsCount() > 0) {
                try {
                    outer.listView.removeFooterView(outer.footerView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            outer.advancedLoaded = true;
            if (loadMore) {
                outer.page--;
            }
            if (outer.swipeRefresh != null) {
                outer.swipeRefresh.setRefreshing(false);
            }
            outer.loading = false;
        }
    }
}
