/*
 * Carries one row of the notification list, covering both forum events and chat rooms. Every field
 * is set and read through plain accessors with no checks. Chat rows additionally carry the room as
 * a BThreadBean, its icon URL and its latest message id. Because the class is Serializable, a row
 * holding a bThread can be serialized only if BThreadBean can be too.
 */
package com.syledor.tapatalkpro.bean;

import com.braunster.chatsdk.dao.BThreadBean;

import java.io.Serializable;

/**
 * One notification: a forum event ("like", "quote", "pm", ...) or a chat room ("ttchat").
 */
public class NotificationData implements Serializable {
    private String id;
    /**
     * The event kind as a string, such as "like", "quote", "pm" or "ttchat". For "ttchat" rows,
     * bThread and chatMsgId describe the room rather than a forum post.
     */
    private String notificationType;
    private String lastAuthorName;
    private String content;
    /**
     * In seconds, not the milliseconds of System.currentTimeMillis, so convert before comparing it
     * with the clock.
     */
    private int time;
    /**
     * Kept apart from isNewItem: a row already shown once can still be unread, and both flags
     * start false.
     */
    private boolean unread;
    private boolean isNewItem;
    /**
     * An int rather than a flag. The setter documents 1 and 0 as the values used, and it reads 0
     * until set.
     */
    private int group;
    private boolean showBadgeNumber;
    private String chatMsgId;
    private String ttChaticonUrl;
    /**
     * Null for forum events. Only "ttchat" rows hold a room here.
     */
    private BThreadBean bThread;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    /**
     * Who caused the notification, or a chat room's name.
     */
    public String getLastAuthorName() {
        return lastAuthorName;
    }

    public void setLastAuthorName(String lastAuthorName) {
        this.lastAuthorName = lastAuthorName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Seconds since the epoch.
     */
    public void setTime(int time) {
        this.time = time;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    /**
     * Whether the notification is shown for the first time.
     */
    public void setIsNewItem(boolean isNewItem) {
        this.isNewItem = isNewItem;
    }

    /**
     * 1 for an unread chat room, 0 otherwise.
     */
    public void setGroup(int group) {
        this.group = group;
    }

    public void setShowBadgeNumber(boolean showBadgeNumber) {
        this.showBadgeNumber = showBadgeNumber;
    }

    /**
     * The id of a chat room's latest message.
     */
    public String getChatMsgId() {
        return chatMsgId;
    }

    public void setChatMsgId(String chatMsgId) {
        this.chatMsgId = chatMsgId;
    }

    public String getTtChaticonUrl() {
        return ttChaticonUrl;
    }

    public void setTtChaticonUrl(String ttChaticonUrl) {
        this.ttChaticonUrl = ttChaticonUrl;
    }

    public String getContent() {
        return content;
    }

    public int getTime() {
        return time;
    }

    public boolean isNewItem() {
        return isNewItem;
    }

    public boolean isShowBadgeNumber() {
        return showBadgeNumber;
    }

    /**
     * The chat room of a "ttchat" notification.
     */
    public BThreadBean getbThread() {
        return bThread;
    }

    public void setbThread(BThreadBean bThread) {
        this.bThread = bThread;
    }

    /**
     * Null until setTopicId is called. It is serialized along with the other fields despite being
     * declared at the end.
     */
    private String topicId;

    /**
     * The topic a post or topic notification is about, or null.
     */
    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
}
