package com.syledor.tapatalkpro.directory.notification;

/**
 * The categories of notifications.
 */
public final class NotificationTypes {
    /** Forum activity: likes, quotes, tags, thanks, follows. */
    public static final String FORUM = "forum";
    /** Private messages, conversations and chats. */
    public static final String MESSAGE = "message";
    public static final String OTHER = "other";
}
