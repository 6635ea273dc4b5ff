/*
 * A handler bound to the main looper, so messages and runnables posted to it run on the UI thread.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler of the message list's main thread.
 */
final class NotificationHandler extends Handler {

    NotificationHandler(NotificationFragment fragment) {
        super(Looper.getMainLooper());
    }
}
