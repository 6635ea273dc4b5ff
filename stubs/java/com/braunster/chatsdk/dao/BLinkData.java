// Stand-in for the chat SDK (com.braunster.chatsdk): a user's membership of a thread.
package com.braunster.chatsdk.dao;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.dao.entities.Entity;

public class BLinkData extends Entity {
    Long userId;
    Long threadId;
    private Integer role;
    private Long joinDate;

    /**
     * Links the user to the thread with a join date (ms) and role, or updates the link.
     */
    public static BLinkData a(BUser user, BThread thread, long joinDate, int role) {
        BLinkData link = DaoCore.a(BLinkData.class, new de.greenrobot.dao.Property[]{BLinkDataDao.Properties.UserId,
                BLinkDataDao.Properties.ThreadId}, user.getId(), thread.getId());
        if (link == null) {
            link = new BLinkData();
            link.userId = user.getId();
            link.threadId = thread.getId();
        }
        link.joinDate = joinDate;
        link.role = role;
        return DaoCore.c(link);
    }

    /**
     * The role.
     */
    public Integer c() {
        return role;
    }

    /**
     * The join date (ms).
     */
    public Long d() {
        return joinDate;
    }
}
