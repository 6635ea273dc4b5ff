/*
 * Handles a tap or long press on one notification row, opening the notification or its action
 * dialog through the adapter's dialog helper.
 */
package com.syledor.tapatalkpro.forum.home;

import android.view.View;

import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.directory.notification.NotificationTypes;

final class NotificationItemListener implements View.OnClickListener, View.OnLongClickListener {
    private int                 position;
    private NotificationData    notification;

    private boolean isOwnCategory = false;

    final NotificationAdapter adapter;

    public NotificationItemListener(NotificationAdapter notificationAdapter, NotificationData notification,
            int position) {
        this.adapter = notificationAdapter;
        this.notification = notification;
        this.position = position;
        // Each new listener sets the adapter as the helper's callback again, so removals and
        // changes made in the dialog reach the adapter.
        this.adapter.dialogHelper.setActionCallback(adapter);
    }

    @Override
    public final void onClick(View view) {
        adapter.dialogHelper.openNotification(notification);
    }

    @Override
    public final boolean onLongClick(View view) {
        // True only for MESSAGE notifications. Returning true consumes the long press, so no click
        // follows it.
        isOwnCategory = NotificationTypes.MESSAGE.equals(adapter.getNotificationCategory(notification));
        adapter.dialogHelper.createActionDialog(notification, isOwnCategory).show();
        return true;
    }
}
