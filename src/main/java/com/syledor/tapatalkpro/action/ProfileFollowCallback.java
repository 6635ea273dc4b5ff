/*
 * A single call delivers a boolean status together with a ProfilesCheckFollowBean; implementers
 * also implement ActionCallback.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;

/**
 * Receives the result of checkFollowing, which sendRequest handles as mode 3.
 */
public interface ProfileFollowCallback extends ActionCallback {
    void onProfileFollow(boolean status, ProfilesCheckFollowBean profile);
}
