package com.syledor.tapatalkpro.follow;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.ArrayList;

/**
 * Receives a page of FollowListLoader.
 */
public interface FollowListCallback {
    /**
     * users is null when the web API could not be reached.
     */
    void onFollowListLoaded(ArrayList<UserBean> users);
}
