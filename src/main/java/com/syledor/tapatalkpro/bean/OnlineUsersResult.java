/*
 * Built with the outcome and the online total first. Callers then add users to the list that
 * getUsers returns, which starts empty and is never null.
 */
package com.syledor.tapatalkpro.bean;

import java.util.ArrayList;

/**
 * A forum API answer of who is online: the users of the page asked for (all of them where the forum
 * does not page) and how many are online.
 */
public class OnlineUsersResult {
    private boolean success;
    /**
     * Can exceed users.size() when only one page of users was fetched.
     */
    private int totalCount;
    private ArrayList<UserBean> users = new ArrayList<UserBean>();

    public OnlineUsersResult(boolean success, int totalCount) {
        this.success = success;
        this.totalCount = totalCount;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public ArrayList<UserBean> getUsers() {
        return users;
    }
}
