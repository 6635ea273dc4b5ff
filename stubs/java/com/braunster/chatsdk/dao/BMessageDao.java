// Stand-in for the chat SDK (com.braunster.chatsdk): the properties of BMessage.
package com.braunster.chatsdk.dao;

import de.greenrobot.dao.Property;

public class BMessageDao {
    public static class Properties {
        public static final Property Type = new Property(1, Integer.class, "type", false, "TYPE");
        public static final Property ThreadId = new Property(2, Long.class, "threadId", false, "THREAD_ID");
    }
}
