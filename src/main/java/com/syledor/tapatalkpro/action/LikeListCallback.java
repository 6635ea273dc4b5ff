/*
 * The two methods arrive as separate calls on one implementer, which also implements
 * ActionCallback; onLikeListLoaded gets the raw JSONObject for the caller to read.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.FollowCheckResult;

import org.json.JSONObject;

/**
 * Receives the user profiles of loadUserProfileData (mode 4), then the response's like list.
 */
public interface LikeListCallback extends ActionCallback {
    /**
     * result is null while offline.
     */
    void onFollowListLoaded(FollowCheckResult result);

    void onLikeListLoaded(JSONObject likeList);
}
