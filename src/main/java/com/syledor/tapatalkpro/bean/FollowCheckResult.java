/*
 * Mutable holder filled through setters by whoever parses the answer; nothing here reads JSON.
 */
package com.syledor.tapatalkpro.bean;

import java.util.ArrayList;

/**
 * The answer of a user-profiles request: status, description and one profile per known user.
 */
public class FollowCheckResult {
    private boolean status;
    private String description;
    private ArrayList<ProfilesCheckFollowBean> users;

    /**
     * Returns the stored status flag, which is false until setStatus runs, and says nothing about
     * whether users was filled.
     */
    public boolean isSuccess() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * null when the answer had no "users" array.
     */
    public ArrayList<ProfilesCheckFollowBean> getProfiles() {
        return users;
    }

    public void setUsers(ArrayList<ProfilesCheckFollowBean> users) {
        this.users = users;
    }
}
