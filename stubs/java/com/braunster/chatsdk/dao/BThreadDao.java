// Stand-in for the chat SDK (com.braunster.chatsdk): the properties of BThread.
package com.braunster.chatsdk.dao;

import de.greenrobot.dao.Property;

public class BThreadDao {
    public static class Properties {
        public static final Property CreationDate = new Property(1, java.util.Date.class, "creationDate", false, "CREATION_DATE");
    }
}
