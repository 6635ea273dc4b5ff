// Stand-in for the chat SDK (com.braunster.chatsdk): a connection from one user to another.
package com.braunster.chatsdk.dao;

import com.braunster.chatsdk.dao.entities.Entity;

public class BUserConnection extends Entity {
    Long ownerId;
    Integer type;
}
