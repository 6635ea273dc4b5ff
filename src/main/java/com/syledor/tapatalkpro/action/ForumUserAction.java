/*
 * Thin static forwards to UserProfileAction under other names. Every argument and the callback
 * pass through unchanged, so behavior and callback timing are whatever UserProfileAction gives.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

/**
 * Follows and unfollows of forum users, under the names the experts list calls them.
 */
public final class ForumUserAction {

    /**
     * The same as UserProfileAction.requestFollowCheck: the viewer stops following the user.
     */
    public static void sendRequest(Context context, String forumId, String uid, String auid, FollowStatusCallback callback) {
        UserProfileAction.requestFollowCheck(context, forumId, uid, auid, callback);
    }

    /**
     * The same as UserProfileAction.requestProfileCheck: the viewer follows the user.
     */
    public static void sendNamedRequest(Context context, String forumId, String uid, String auid, String forumUsername,
                                        int type, String auUsername, SimpleResultCallback callback) {
        // forumUsername, type and auUsername are passed only to requestProfileCheck; sendRequest
        // needs none of them.
        UserProfileAction.requestProfileCheck(context, forumId, uid, auid, forumUsername, type, auUsername, callback);
    }
}
