package com.syledor.tapatalkpro.action.notification;

import com.syledor.tapatalkpro.action.ActionCallback;

/**
 * Receives the result of NotificationService.fetchUnreadCount.
 */
public interface NotifyListener extends ActionCallback {
    /**
     * Both counts are 0 when the web API could not be reached.
     */
    void onNotifyFinish(int messageCount, int notificationCount);
}
