/*
 * Holds the string category names and the integer list and tab codes of the notification tab. It
 * also turns a loaded notification page into the key of the page after it.
 */
package com.syledor.tapatalkpro.directory.notification;

import com.syledor.tapatalkpro.bean.Notification;

/**
 * The categories of notifications.
 */
public final class NotificationTypes {
    /** Forum activity: likes, quotes, tags, thanks, follows. */
    public static final String FORUM = "forum";
    /** Private messages, conversations and chats. */
    public static final String MESSAGE = "message";
    public static final String OTHER = "other";

    /** The lists of the notification tab: the message list and the "you" list. */
    public static final int DEFAULT_TYPE = 0;
    /**
     * YouNotificationFragment builds its adapter with this value.
     */
    public static final int TYPE_NOTIFICATIONS = 1;
    /** The "you" list's value of AppPrefs.KEY_NOTIFICATION_TYPE. */
    public static final int TYPE_PUSH = 1;
    /** The notification tab's value of AppPrefs.SELECTED_TAB. */
    public static final int NOTIFICATION_TAB = 1;

    /**
     * The key of the page after the loaded one; "" when it was the last (or nothing was loaded).
     */
    public static String getNextId(Notification result) {
        // A null result gives "", and YouNotificationFragment treats "" as no further page, so
        // paging stops.
        return result == null ? "" : result.getNextKey();
    }
}
