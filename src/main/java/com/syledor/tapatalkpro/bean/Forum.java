/*
 * One node in a tree of sub-forums, holding an id, name, link URL, password flag and a list of
 * children. ForumStatus searches this tree depth first by id.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A sub-forum of a forum, as the forum's API lists it, with its own sub-forums.
 */
public class Forum implements Serializable {
    private String id;
    private String name;
    private String url;
    private boolean protect;
    /**
     * Never null: the list is created here and has no setter, so children are added in place
     * through getChildForums.
     */
    private ArrayList<Forum> childForums = new ArrayList<Forum>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A link forum's target; empty for an ordinary forum.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Whether the forum asks for a password.
     */
    public boolean isProtected() {
        return protect;
    }

    public void setProtected(boolean protect) {
        this.protect = protect;
    }

    public ArrayList<Forum> getChildForums() {
        return childForums;
    }
}
