// Stand-in for the chat SDK (com.braunster.chatsdk): the properties of BUserConnection.
package com.braunster.chatsdk.dao;

import de.greenrobot.dao.Property;

public class BUserConnectionDao {
    public static class Properties {
        public static final Property OwnerId = new Property(1, Long.class, "ownerId", false, "OWNER_ID");
        public static final Property EntityID = new Property(2, String.class, "entityID", false, "ENTITY_ID");
        public static final Property Type = new Property(3, Integer.class, "type", false, "TYPE");
    }
}
