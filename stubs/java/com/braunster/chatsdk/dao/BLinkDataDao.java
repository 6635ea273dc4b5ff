// Stand-in for the chat SDK (com.braunster.chatsdk): the properties of BLinkData.
package com.braunster.chatsdk.dao;

import de.greenrobot.dao.Property;

public class BLinkDataDao {
    public static class Properties {
        public static final Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        public static final Property ThreadId = new Property(2, Long.class, "threadId", false, "THREAD_ID");
    }
}
