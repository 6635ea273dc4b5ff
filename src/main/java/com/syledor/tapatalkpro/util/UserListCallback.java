/*
 * Receives user lists: UserInfoFetcher.fetch calls onEmpty for an empty list and onUsersLoaded
 * otherwise.
 */
package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.List;

/**
 * Receives the users of UserInfoFetcher.fetch.
 */
public interface UserListCallback {
    void onUsersLoaded(List<UserBean> users);

    void onMoreUsersLoaded(List<UserBean> users);

    /**
     * There were no users to fill in.
     */
    void onEmpty(List<UserBean> users);
}
