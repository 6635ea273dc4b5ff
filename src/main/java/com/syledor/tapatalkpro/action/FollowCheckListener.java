package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.FollowCheckResult;

/**
 * Receives the user profiles of loadUserProfileData (mode 4).
 */
public interface FollowCheckListener extends ActionCallback {
    /**
     * result is null on failure or while offline.
     */
    void onFollowCheckResult(FollowCheckResult result);
}
