// Stand-in for the chat SDK (com.braunster.chatsdk): a chat room.
package com.braunster.chatsdk.dao;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.dao.entities.Entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * type "1to1", "group" or "invitegroup"; role 0 member, else moderator.
 */
public class BThread extends Entity {
    /** Messages in a page of getMessagesForThreadForEntityID. */
    static final int PAGE_SIZE = 20;

    private String type;
    private String name;
    private String logo;
    private Integer role = 0;
    Date creationDate;
    private Date readTime;
    private String creatorEntityId;
    private boolean chatInvite;
    private long roomMemberCount;
    private boolean notChangeName;
    private boolean deleted;
    private Date deleteTime;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public Integer getRole() {
        return role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public void setReadTime(Date readTime) {
        this.readTime = readTime;
    }

    public String getCreatorEntityId() {
        return creatorEntityId;
    }

    public void setCreatorEntityId(String creatorEntityId) {
        this.creatorEntityId = creatorEntityId;
    }

    public void setChatInvite(boolean chatInvite) {
        this.chatInvite = chatInvite;
    }

    public long getRoomMemberCount() {
        return roomMemberCount;
    }

    public void setRoomMemberCount(long roomMemberCount) {
        this.roomMemberCount = roomMemberCount;
    }

    public boolean getNotChangeName() {
        return notChangeName;
    }

    public void setNotChangeName(boolean notChangeName) {
        this.notChangeName = notChangeName;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDeleteTime(Date deleteTime) {
        this.deleteTime = deleteTime;
    }

    /**
     * At most limit messages of this thread by date, order 1 newest first.
     */
    public List<BMessage> getMessagesWithOrder(int order, int limit) {
        List<BMessage> list = byDate(getId(), 0);
        if (order == 1) {
            Collections.reverse(list);
        }
        return list.subList(0, Math.min(limit, list.size()));
    }

    /**
     * The messages of others than the signed-in user not yet read.
     */
    public List<BMessage> getUnReadMessages() {
        BUser viewer = com.braunster.chatsdk.network.d.a().b().a();
        List<BMessage> list = new ArrayList<BMessage>();
        for (BMessage m : byDate(getId(), 0)) {
            if (!Boolean.TRUE.equals(m.isRead) && (viewer == null || !viewer.getEntityID().equals(m.getSender().getEntityID()))) {
                list.add(m);
            }
        }
        return list;
    }

    /**
     * Page page (0: the newest) of the thread's messages dated from sinceDate (ms) on, oldest first. The screen's own
     * tips (type 10-12, stored while it shows them) take no place in the pages.
     */
    public static List<BMessage> getMessagesForThreadForEntityID(Long threadId, long sinceDate, int page) {
        List<BMessage> list = byDate(threadId, sinceDate);
        list.removeIf(m -> m.type != null && m.type >= 10);
        int end = Math.max(0, list.size() - page * PAGE_SIZE);
        return new ArrayList<BMessage>(list.subList(Math.max(0, end - PAGE_SIZE), end));
    }

    private static List<BMessage> byDate(Long threadId, long sinceDate) {
        List<BMessage> list = new ArrayList<BMessage>();
        for (BMessage m : DaoCore.all(BMessage.class)) {
            if (threadId != null && threadId.equals(m.threadId) && m.date != null && m.date.getTime() >= sinceDate) {
                list.add(m);
            }
        }
        Collections.sort(list, new Comparator<BMessage>() {
            @Override
            public int compare(BMessage a, BMessage b) {
                return a.date.compareTo(b.date);
            }
        });
        return list;
    }

    public boolean getChatInvite() {
        return chatInvite;
    }

    /**
     * The stored users linked to the thread (BLinkData).
     */
    public List<BUser> getUsers() {
        List<BUser> list = new ArrayList<BUser>();
        for (BUser u : DaoCore.all(BUser.class)) {
            if (u.getThreads().contains(this)) {
                list.add(u);
            }
        }
        return list;
    }
}
