/*
 * Routes broadcasts into the ForumHomeFragment it holds by setting the home's fields and calling
 * its methods directly. Any action not matched earlier, including unknown ones, falls through to
 * updateFabAlwaysHide.
 */
package com.syledor.tapatalkpro.activity.forum.homeview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The broadcasts a forum's home acts on: a saved tab order ("...actionupdate_hometab") rebuilds its tabs, a
 * changed forum list ("...actionrefresh_forum_list") refreshes it, the unread message count
 * ("...actionforum_msg_unrad", extra "count") shows on the messages badge, and "100001" or
 * "...actionhome_update_newtopic_floationg_btn" have the floating menu checked anew.
 */
final class HomeBroadcastReceiver extends BroadcastReceiver {
    private final ForumHomeFragment home;

    HomeBroadcastReceiver(ForumHomeFragment home) {
        this.home = home;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.syledor.tapatalkpro.actionupdate_hometab".equals(action)) {
            home.resetCurrentTab();
        } else if ("com.syledor.tapatalkpro.actionrefresh_forum_list".equals(action)) {
            home.refreshData();
        } else if ("com.syledor.tapatalkpro.actionforum_msg_unrad".equals(action)) {
            // A missing extra reads as 0, which clears the new-message flag.
            home.unreadMessageCount = intent.getIntExtra("count", 0);
            home.hasNewMessage = home.unreadMessageCount > 0;
            // Invalidating the options menu makes the activity rebuild it, so the badge picks up
            // the new count.
            home.activity.invalidateOptionsMenu();
        } else {
            home.updateFabAlwaysHide();
        }
    }
}
