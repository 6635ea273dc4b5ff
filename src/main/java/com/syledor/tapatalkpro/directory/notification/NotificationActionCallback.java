/*
 * The three calls a helper makes back to its list: removal of one row, a general change, and a
 * category lookup.
 */
package com.syledor.tapatalkpro.directory.notification;

import com.syledor.tapatalkpro.bean.NotificationData;

/**
 * Told by NotificationDialogHelper what became of the notifications it acted on.
 */
public interface NotificationActionCallback {
    /**
     * Gets the same data object the dialog acted on, so the list can find that row and drop it.
     */
    void onNotificationRemoved(NotificationData notificationData);

    void onNotificationsChanged();

    /**
     * One of NotificationTypes.FORUM, MESSAGE or OTHER.
     */
    String getNotificationCategory(NotificationData notificationData);
}
