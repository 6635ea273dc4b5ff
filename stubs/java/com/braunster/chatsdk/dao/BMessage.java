// Stand-in for the chat SDK (com.braunster.chatsdk): a chat message.
package com.braunster.chatsdk.dao;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.dao.entities.Entity;

import java.util.Date;

/**
 * type 0 text, 2 image, 10-12 tips; delivered 0 sent, 1 sending, 2 failed; status 1 recalled.
 */
public class BMessage extends Entity {
    private String text;
    Long threadId;
    Integer type = 0;
    private BUser sender;
    private Integer delivered = 0;
    Date date;
    private String senderName;
    private String resourcesPath;
    private String imageThumbnail;
    Boolean isRead = false;
    private Integer status = 0;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Long getThreadId() {
        return threadId;
    }

    public void setThreadId(Long threadId) {
        this.threadId = threadId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public BUser getSender() {
        return sender;
    }

    public void setSender(BUser sender) {
        this.sender = sender;
    }

    public Integer getDelivered() {
        return delivered;
    }

    public void setDelivered(Integer delivered) {
        this.delivered = delivered;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getResourcesPath() {
        return resourcesPath;
    }

    public void setResourcesPath(String resourcesPath) {
        this.resourcesPath = resourcesPath;
    }

    public String getImageThumbnail() {
        return imageThumbnail;
    }

    public void setImageThumbnail(String imageThumbnail) {
        this.imageThumbnail = imageThumbnail;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setThread(BThread thread) {
        this.threadId = thread.getId();
    }

    /**
     * The stored thread of the message, or null.
     */
    public BThread getThread() {
        for (BThread t : DaoCore.all(BThread.class)) {
            if (t.getId().equals(threadId)) {
                return t;
            }
        }
        return null;
    }
}
