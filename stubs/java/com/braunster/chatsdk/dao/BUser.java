// Stand-in for the chat SDK (com.braunster.chatsdk): a chat user.
package com.braunster.chatsdk.dao;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.dao.entities.Entity;

import de.greenrobot.dao.Property;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BUser extends Entity {
    private String name;
    private String pictureThumbnail;
    private boolean vip;
    private int role;
    private boolean online;
    private String userRoomsUpdated = "";

    public BUser() {
    }

    /**
     * meta is JSON with "name" and "imageThumbnail".
     */
    public BUser(String entityId, String meta) {
        setEntityID(entityId);
        try {
            JSONObject json = new JSONObject(meta);
            name = json.optString("name", null);
            pictureThumbnail = json.optString("imageThumbnail", null);
        } catch (Exception e) {
            // no meta
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPictureThumbnail() {
        return pictureThumbnail;
    }

    public void setPictureThumbnail(String pictureThumbnail) {
        this.pictureThumbnail = pictureThumbnail;
    }

    public boolean isVip() {
        return vip;
    }

    public void setIsVip(boolean vip) {
        this.vip = vip;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * Stores a connection of the given type (2: blocked) from this user to the other.
     */
    public void connectUser(BUser user, int type) {
        BUserConnection c = new BUserConnection();
        c.ownerId = getId();
        c.setEntityID(user.getEntityID());
        c.type = type;
        DaoCore.a(c);
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /**
     * The stored threads the user is linked to (BLinkData).
     */
    public List<BThread> getThreads() {
        List<BThread> list = new ArrayList<BThread>();
        for (BThread t : DaoCore.all(BThread.class)) {
            if (DaoCore.a(BLinkData.class, new Property[]{BLinkDataDao.Properties.UserId, BLinkDataDao.Properties.ThreadId},
                    getId(), t.getId()) != null) {
                list.add(t);
            }
        }
        return list;
    }

    /**
     * The mark of the user's last change of rooms; "" until one is set.
     */
    public String getUserRoomsUpdated() {
        return userRoomsUpdated;
    }

    public void setUserRoomsUpdated(String userRoomsUpdated) {
        this.userRoomsUpdated = userRoomsUpdated;
    }
}
