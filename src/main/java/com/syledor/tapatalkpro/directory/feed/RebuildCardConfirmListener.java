/*
 * Handles the rebuild card's confirm button. It starts ObChooseActivity in a new task, sets
 * from_rebuild_card in AppPrefs and tracks a True rebuild action. If the binder has a feed
 * adapter, its cache is cleared.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.onboarding.ObChooseActivity;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.TapatalkTracker;

final class RebuildCardConfirmListener implements View.OnClickListener {
    final FeedCardBinder binder;

    RebuildCardConfirmListener(FeedCardBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(binder.activity, ObChooseActivity.class);
        binder.activity.startActivity(intent);
        AppPrefs.getPrefs(binder.activity).edit().putBoolean("from_rebuild_card", true).apply();
        TapatalkTracker.getInstance().trackValue("Feed_Activity View: Rebuild", "ActionType", "True", TapatalkTracker.TrackerType.ALL);
        // The rebuild card marker stays in the adapter's items; only the cache is cleared.
        if (binder.feedAdapter != null) {
            binder.feedAdapter.clearCache();
        }
    }
}
