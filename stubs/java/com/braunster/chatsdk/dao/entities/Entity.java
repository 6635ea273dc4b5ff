// Stand-in for the chat SDK (com.braunster.chatsdk): the base of its stored entities.
package com.braunster.chatsdk.dao.entities;

import java.io.Serializable;

/**
 * A stored entity: DaoCore gives it its id; the entity id is its name on the chat server.
 */
public abstract class Entity implements Serializable {
    Long id;
    String entityID;

    public Long getId() {
        return id;
    }

    public String getEntityID() {
        return entityID;
    }

    public void setEntityID(String entityID) {
        this.entityID = entityID;
    }
}
