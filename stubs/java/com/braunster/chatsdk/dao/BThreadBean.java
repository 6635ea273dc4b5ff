// Stand-in for the chat SDK (com.braunster.chatsdk): the room data a screen is opened with.
package com.braunster.chatsdk.dao;

import java.io.Serializable;

public class BThreadBean implements Serializable {
    private String rid;
    private Long id;
    private String type;
    private String name;
    private String creator;
    private long role;

    public static BThreadBean creatFromThread(BThread thread) {
        BThreadBean bean = new BThreadBean();
        bean.rid = thread.getEntityID();
        bean.id = thread.getId();
        bean.type = thread.getType();
        bean.name = thread.getName();
        bean.creator = thread.getCreatorEntityId();
        bean.role = thread.getRole() == null ? 0 : thread.getRole();
        return bean;
    }

    public String getRid() {
        return rid;
    }

    public Long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getCreator() {
        return creator;
    }

    public long getRole() {
        return role;
    }
}
