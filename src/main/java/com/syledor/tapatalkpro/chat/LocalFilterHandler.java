/*
 * Receives message 0 from LocalFilterTask when local filtering ends, then refreshes the activity's
 * list and shows the footer again.
 */
package com.syledor.tapatalkpro.chat;

import android.os.Handler;
import android.os.Message;

final class LocalFilterHandler extends Handler {
    final ChatSearchUserActivity activity;

    LocalFilterHandler(ChatSearchUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Any other message code is ignored.
        switch (msg.what) {
            case 0:
                activity.refreshList();
                activity.userListAdapter.showFooter();
                activity.userListAdapter.notifyDataSetChanged();
                return;
            default:
        }
    }
}
