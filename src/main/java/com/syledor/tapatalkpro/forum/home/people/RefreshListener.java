/*
 * Runs outer.refresh() on a swipe-to-refresh gesture; the refresh is ignored while a load is in
 * progress.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;

final class RefreshListener implements OnRefreshListener {
    final PeopleOnlineFragment outer;

    RefreshListener(PeopleOnlineFragment outer) {
        this.outer = outer;
    }

    @Override
    public final void onRefresh() {
        outer.refresh();
    }
}
