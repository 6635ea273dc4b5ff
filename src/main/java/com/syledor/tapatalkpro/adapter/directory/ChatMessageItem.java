/*
 * Builds chat rows from stored BMessage objects. fromMessages calls fromMessage once per message.
 * fromMessage copies the ids, text, paths and sender details, and picks a view type from the
 * message type and from whether the sender is the given user. A row then carries a mutable send
 * state and upload progress, and toMessage writes the send state back into the BMessage the row
 * came from. Several getters and setters are aliases over one field.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.content.Context;

import com.braunster.chatsdk.dao.BMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of ChatMessageAdapter made from a stored message. viewType: 0 sent text, 1 received text,
 * 2 sent image, 3 received image, 6 tip (tipType 10-12). sendStatus: 0 sent, 1 sending, 2 failed.
 * status 1: the message was written here and is not yet on the server.
 */
public class ChatMessageItem {
    public long id;
    public String entityId;
    public int status;
    public int sendStatus;
    /**
     * Stays -1 until setProgress stores a value, so a row that was never given progress can be
     * told apart from one at 0.
     */
    public int uploadProgress = -1;
    public int viewType;
    public String localPath;
    public String content;
    public String thumbnailUrl;
    public String avatarUrl;
    public int tipType;
    private int readState;
    private String authorId;
    private String authorName;
    private int adminFlag;
    private long timestamp;
    private transient BMessage message;

    /**
     * The row of a message; sent when its sender's id is userId. null for a message without a date.
     */
    public static ChatMessageItem fromMessage(BMessage message, Long userId, Long threadId, SimpleDateFormat format) {
        // A row needs a date for its timestamp, so a message without one is dropped here, and
        // fromMessages leaves it out of the list.
        if (message == null || message.getDate() == null) {
            return null;
        }
        ChatMessageItem item = new ChatMessageItem();
        item.message = message;
        item.id = message.getId();
        item.entityId = message.getEntityID();
        // A null delivered value counts as 0 (sent). status then flags any send state that is not
        // 0: delivered 1 or 2 gives status 1, while null or 0 gives status 0.
        item.sendStatus = message.getDelivered() == null ? 0 : message.getDelivered();
        item.status = item.sendStatus != 0 ? 1 : 0;
        int type = message.getType();
        // A message counts as sent only if it has a sender whose id is non-null and equal to
        // userId; a message with no sender always reads as received.
        boolean sent = message.getSender() != null && message.getSender().getId() != null
                && message.getSender().getId().equals(userId);
        // The type is tested from 10 upward before the image case. Type 11 gives viewType 6 with
        // tipType 11, type 2 from another user gives 3, and any other type below 10 is text, 0 or
        // 1.
        if (type >= 10) {
            item.viewType = 6;
            item.tipType = type;
        } else if (type == 2) {
            item.viewType = sent ? 2 : 3;
        } else {
            item.viewType = sent ? 0 : 1;
        }
        item.content = message.getText();
        item.localPath = message.getResourcesPath();
        item.thumbnailUrl = message.getImageThumbnail();
        if (message.getSender() != null) {
            item.avatarUrl = message.getSender().getPictureThumbnail();
            item.authorId = message.getSender().getEntityID();
            item.authorName = message.getSender().getName();
            item.adminFlag = message.getSender().getRole();
        }
        // The sender's own name wins; the message's stored sender name is used only when that name
        // is null.
        if (item.authorName == null) {
            item.authorName = message.getSenderName();
        }
        item.timestamp = message.getDate().getTime();
        return item;
    }

    /**
     * The rows of the messages that make one.
     */
    public static List<ChatMessageItem> fromMessages(Context context, long userId, Long threadId, List<BMessage> messages,
                                                     SimpleDateFormat format) {
        // Messages for which fromMessage returns null are skipped, so the list can be shorter than
        // the input; an empty input gives an empty list.
        List<ChatMessageItem> items = new ArrayList<ChatMessageItem>();
        for (BMessage m : messages) {
            ChatMessageItem item = fromMessage(m, userId, threadId, format);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    public int getSendState() {
        return sendStatus;
    }

    public void setSendState(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    /**
     * The same as setSendState.
     */
    public void setDeliveredStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    /**
     * The same as setSendState.
     */
    public void setDeliveryStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getUploadProgress() {
        return uploadProgress;
    }

    public void setProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public String getAuthorId() {
        return authorId;
    }

    /**
     * The same as getAuthorId.
     */
    public String getSenderId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    /**
     * The sender's role in the room; 0 for a member.
     */
    public int getAdminFlag() {
        return adminFlag;
    }

    public void setRole(int adminFlag) {
        this.adminFlag = adminFlag;
    }

    /**
     * The time in ms.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public long getMessageId() {
        return id;
    }

    /**
     * The stored message of the row, with the row's send state.
     */
    public BMessage toMessage() {
        // Only a row made by fromMessage holds a message. The row's current send state is written
        // into that same object before it is returned.
        message.setDelivered(sendStatus);
        return message;
    }
}
