/*
 * Handles a tap on the rebuild card's decline button. It records the decline time in AppPrefs and
 * tracks a False rebuild action. When the binder has a feed adapter, it removes the
 * rebuild_yourfeed_card marker from the adapter's items and then persists and refreshes them.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.view.View;

import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.TapatalkTracker;

final class RebuildCardCancelListener implements View.OnClickListener {
    final FeedCardBinder binder;

    RebuildCardCancelListener(FeedCardBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onClick(View view) {
        AppPrefs.getPrefs(binder.activity).edit().putLong("rebuild_card_cancel_time", System.currentTimeMillis()).apply();
        TapatalkTracker.getInstance().trackValue("Feed_Activity View: Rebuild", "ActionType", "False", TapatalkTracker.TrackerType.ALL);
        if (binder.feedAdapter != null) {
            // Only the first matching marker is removed. Without one, the items are still
            // persisted and refreshed.
            if (binder.feedAdapter.getItems().contains("rebuild_yourfeed_card")) {
                binder.feedAdapter.getItems().remove("rebuild_yourfeed_card");
            }
            binder.feedAdapter.persistAndRefresh();
        }
    }
}
