package com.syledor.tapatalkpro.action.notification;

import com.syledor.tapatalkpro.action.ActionCallback;
import com.syledor.tapatalkpro.bean.Notification;

/**
 * Receives the result of NotificationService.loadNotifications.
 */
public interface NotificationLoadCallback extends ActionCallback {
    /**
     * notification is never null; it holds no items when the web API could not be reached.
     */
    void onNotificationsLoaded(Notification notification);
}
