/*
 * Ignores the intent's contents: any broadcast it is registered for makes the activity reload its
 * forum users. It keeps a reference to that activity.
 */
package com.syledor.tapatalkpro.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads ChatSearchUserActivity's users when the cache of followed users has changed.
 */
final class FollowCacheReceiver extends BroadcastReceiver {
    final ChatSearchUserActivity activity;

    FollowCacheReceiver(ChatSearchUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.loadForumUsers();
    }
}
